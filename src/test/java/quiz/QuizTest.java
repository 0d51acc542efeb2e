/*
 * Reads the shipped quizzes through the application's Book and its "quizzes" module, and checks
 * what they parse to: questions, hints, commentaries, sounds, shuffling, pass rules and access
 * rules. A second test checks the question page and the locked page that QuizPageWriter renders.
 * setUp runs before each test and looks up the book and the module that both tests use.
 */
package quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.book.Book;
import app.book.BookContent;
import app.book.Module;
import app.core.DaoProvider;

/** The quizzes shipped beside the demo books (books/quizzes/QZ*.quiz), read as the program reads them. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private Book book;
    private Module module;

    @Before
    public void setUp() {
        // The application, cast to DaoProvider, supplies the Book, whose library holds the quizzes
        // module.
        book = ((DaoProvider) RuntimeEnvironment.getApplication()).getBook();
        module = book.getLibrary().findModule("quizzes");
    }

    /**
     * Finds the content by module id and book id.
     */
    private BookContent quiz(String id) {
        return book.findBookContent("quizzes", id);
    }

    @Test
    public void quizFileGivesQuestionsSettingsAndTheModelRules() {
        BookContent qz1 = quiz("QZ1");
        assertTrue(qz1.isQuiz());
        Quiz quiz = qz1.getQuiz();
        assertEquals(3, quiz.getQuestions().size());
        Question first = quiz.getQuestion(1);
        assertEquals("What was the old man called?", first.getText());
        assertEquals("Tobias", first.getCorrectAnswer().getLabel());
        // A wrong answer's hint comes from that answer, and the correct answer has none, so
        // hintFor gives null.
        assertEquals("Mira is the girl.", first.hintFor((Answer) first.getAnswers().get(1)));
        assertNull(first.hintFor(first.getCorrectAnswer()));
        Question second = quiz.getQuestion(2);
        assertEquals("Look at verse 3 of the first page.", second.hintFor((Answer) second.getAnswers().get(0)));
        // The commentary is chosen by score: a score of 2 gives this text.
        assertEquals("Well done!", quiz.getCommentaries().findCommentary(2));
        assertEquals("quiz-right-answer.mp3", quiz.randomSound(true));
        assertEquals("quiz-wrong-answer.mp3", quiz.randomSound(false));

        // shuffle: same questions, numbered again from 1, answers cleared
        List<Object> before = new ArrayList<Object>(quiz.getQuestions());
        // After flagging two questions, countCorrect gives 2; marking the first question answered
        // does not change that count.
        first.setAnswered(true);
        first.setFlagged(true);
        second.setFlagged(true);
        assertEquals(2, quiz.countCorrect());
        // shuffle keeps the same question objects, numbers them again from 1 to 3, and clears the
        // answered and flagged marks, so countCorrect drops to 0.
        quiz.shuffle();
        assertTrue(quiz.getQuestions().containsAll(before));
        for (int n = 1; n <= 3; n++) {
            assertEquals(n, quiz.getQuestion(n).getNumber());
        }
        assertEquals(0, quiz.countCorrect());
        assertFalse(first.isAnswered());

        // QZ2 keeps its order and has its own sound
        Quiz ordered = quiz("QZ2").getQuiz();
        List<Object> order = new ArrayList<Object>(ordered.getQuestions());
        // QZ2's settings keep the question order, so its list is the same after shuffle.
        ordered.shuffle();
        assertEquals(order, new ArrayList<Object>(ordered.getQuestions()));
        assertEquals("lamp-bell.mp3", ordered.randomSound(true));

        // done: without a pass mark, half the questions (3 / 2 = 1); with one (QZ2: 2), that mark
        assertFalse(quiz.isDone());
        // Worked rule: QZ1 has 3 questions and no pass mark, so it needs 3 / 2 = 1 right; an
        // attempt with 0 does not count as done, and one with 1 does.
        quiz.addAttempt(0, new Date());
        assertFalse(quiz.isDone());
        quiz.addAttempt(1, new Date());
        assertTrue(quiz.isDone());
        // QZ2's pass mark is 2, so an attempt with 1 is not enough and one with 2 is.
        ordered.addAttempt(1, new Date());
        assertFalse(ordered.isDone());
        ordered.addAttempt(2, new Date());
        assertTrue(ordered.isDone());

        // QZ1 is open by default, QZ2 opens after QZ1, and QZ3 needs a code.
        assertEquals(AccessType.DEFAULT, quiz.getAccessType());
        assertEquals(AccessType.AFTER, ordered.getAccessType());
        assertEquals("QZ1", ordered.getAccessAfter());
        assertEquals(AccessType.CODE, quiz("QZ3").getQuiz().getAccessType());

        // a question given as an audio or video file
        assertEquals("lamp.mp4", quiz.addQuestion("lamp.mp4").getAudio());
    }

    @Test
    public void questionAndLockedPages() {
        BookContent qz1 = quiz("QZ1");
        Quiz quiz = qz1.getQuiz();
        // The writer is built for one content of the module; its pages are checked as HTML text.
        QuizPageWriter writer = new QuizPageWriter(book, module, qz1);

        // Question 2 gets a non-breaking space before its question mark, links only for answers 0
        // to 2, its number written with a thousands separator, an explanation area and a next
        // link.
        String page = writer.renderQuestionPage(quiz.getQuestion(2));
        assertTrue(page, page.contains("square&nbsp;?"));
        assertTrue(page.contains("'Q-ANSWER-0'") && page.contains("'Q-ANSWER-2'") && !page.contains("'Q-ANSWER-3'"));
        assertTrue(page.contains(">1,000</div>"));
        assertTrue(page.contains("id=\"explanation\""));
        assertTrue(page.contains("'Q-NEXT'"));
        // Question 3's page has no explanation area.
        assertFalse(writer.renderQuestionPage(quiz.getQuestion(3)).contains("id=\"explanation\""));

        // the locked page (shown by quiz.QuizScreenTest): a chain back on itself ends, a done quiz is not named
        BookContent qz2 = quiz("QZ2");
        QuizPageWriter lockedWriter = new QuizPageWriter(book, module, qz2);
        // While QZ1 is not done, QZ2's locked page shows the general message.
        assertTrue(lockedWriter.renderLockedPage(module, qz2).contains("This quiz opens after you finish the one before it."));
        // QZ1 is made to open after QZ2, so the chain loops back on itself; rendering still ends
        // and names QZ2.
        quiz.getSettings().setValue("access-type", "after");
        quiz.getSettings().setValue("access-after", "QZ2");
        assertTrue(lockedWriter.renderLockedPage(module, qz2).contains("<div class=\"quiz-locked-name\">Lamp-Lighter Quiz 2</div>"));
        // With 2 right against QZ1's rule of 1, QZ1 counts as done.
        quiz.addAttempt(2, new Date());
        assertFalse(lockedWriter.renderLockedPage(module, qz2).contains("class=\"quiz-locked-name\""));
    }
}
