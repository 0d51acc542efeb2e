package quiz;

import static app.PageViews.page;
import static app.PageViews.send;
import static app.PageViews.tap;
import static app.PageViews.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.MainActivity;
import app.PageViews;
import app.R;
import app.host.BaseApplication;

/** The quiz books of the shipped definition's drawer: questions and score, the locked page and the keypad, kept in reader.db. */
@RunWith(RobolectricTestRunner.class)
public class QuizScreenTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PageViews.idle();
    }

    private BaseApplication app() {
        return (BaseApplication) activity.getApplication();
    }

    // the next start: the definition read again (a new library and quiz storage, the same database), a new activity
    private void restart() throws Exception {
        app().loadDefinition(app().getAssets().open("app-definition.xml"));
        start();
    }

    private Fragment screen() {
        // The screen currently shown in the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    // a link of the quiz page, as its web view hands it on
    private void link(String name) {
        send(screen(), "file:///android_asset/" + name);
    }

    private Quiz quiz(String id) {
        return app().getBook().findBookContent("quizzes", id).getQuiz();
    }

    // the n-th question shown is on the page, and is answered right or wrong: the script the page runs
    private String answer(String id, int n, boolean right) {
        Question question = quiz(id).getQuestion(n);
        // Only the first 20 characters are compared, since the page may write the text out
        // differently after that (QuizTest shows a space written as &nbsp;). The text needs at
        // least 20 characters, or substring throws.
        assertTrue(page(screen()).contains(question.getText().substring(0, 20)));
        // A wrong answer is the next index, wrapping round: with 3 answers and index 2 right, it
        // is 0.
        int index = right ? question.getCorrectIndex() : (question.getCorrectIndex() + 1) % question.getAnswers().size();
        link("Q-ANSWER-" + index);
        // The script run for the answer is the one the web view evaluated last.
        return shadowOf(webView(screen().getView())).getLastEvaluatedJavascript();
    }

    // a first answer counts (a second one to the same question does not); after the last question the score page and its comment;
    // back from the quiz, the current module stays demo's
    @Test
    public void answersShowRightOrWrongThenTheScoreIsShownAndSaved() throws InterruptedException {
        tap(activity, "Lamp-Lighter Quiz");
        for (int n = 1; n <= 3; n++) {
            // The first answer is wrong for question 1 and right for questions 2 and 3. The
            // opposite second answer does not change this, so the score is 2 of 3.
            String script = answer("QZ1", n, n > 1);
            assertTrue(script, script.startsWith("changeAnswerColor('answer-") && script.contains(n > 1 ? "'green');" : "'red');"));
            if (quiz("QZ1").getQuestion(n).hasDefaultHint()) {
                assertTrue(script, script.endsWith("showExplanationAndNextButton(\"Look at verse 3 of the first page.\");"));
            }
            answer("QZ1", n, n == 1);
            link("Q-NEXT");
        }
        String html = page(screen());
        assertTrue(html, html.contains("<span class=\"quiz-score\">2</span>") && html.contains("out of 3 questions right.")
                && html.contains("<div class=\"quiz-score-commentary\">Well done!</div>"));

        Cursor rows = app().getQuizDao().getDatabase().rawQuery("SELECT book, action, score FROM quiz", null);
        // One row only: the score is saved once, when the quiz ends, with action S.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("QZ1 S 2", rows.getString(0) + " " + rows.getString(1) + " " + rows.getInt(2));
        rows.close();
        PageViews.assertDemoBooksCurrentAfterBack(activity);
    }

    // QZ2 opens after QZ1: locked until QZ1 is passed; the score read back at the next start opens it
    @Test
    public void secondQuizIsLockedUntilTheFirstIsPassedAlsoAfterARestart() throws Exception {
        tap(activity, "Lamp-Lighter Quiz 2");
        String html = page(screen());
        // The locked page names the quiz to finish first and has no answer links.
        assertTrue(html, html.contains("<div class=\"quiz-locked-name\">Lamp-Lighter Quiz</div>") && !html.contains("Q-ANSWER"));

        tap(activity, "Lamp-Lighter Quiz");
        for (int n = 1; n <= 3; n++) {
            answer("QZ1", n, true);
            link("Q-NEXT");
        }
        // QZ2 opens after this only if QZ1's score is read back from the database.
        restart();
        tap(activity, "Lamp-Lighter Quiz 2");
        answer("QZ2", 1, true);
        assertTrue(quiz("QZ1").isDone());
        // The score read back is 3, all three right.
        assertEquals(3, quiz("QZ1").getMaxAttempt());
    }

    // QZ3's keypad opens for the quiz's own code only (none set: never); the unlock is kept for the next start
    @Test
    public void keypadRefusesAWrongCodeAndOpensForTheRightOne() throws Exception {
        tap(activity, "Teachers' Quiz");
        assertTrue(page(screen()).contains("\"Q-UNLOCK-\""));
        // the keypad's image keys carry their words, and its pictures show
        assertTrue(page(screen()).contains("> Delete</button>") && page(screen()).contains("> OK</button>"));
        PageViews.assertPicturesShow(activity, page(screen()));
        // 1234 is a wrong code; the keypad stays.
        link("Q-UNLOCK-1234");
        quiz("QZ3").getSettings().setValue("access-code", "");
        link("Q-UNLOCK-");
        assertTrue(page(screen()).contains("\"Q-UNLOCK-\""));
        assertFalse(quiz("QZ3").isShowAnswers());

        // The code cleared above was only in memory; the new start reads the definition again.
        restart();
        tap(activity, "Teachers' Quiz");
        assertTrue(page(screen()).contains("\"Q-UNLOCK-\""));
        link("Q-UNLOCK-4719");
        answer("QZ3", 1, true);
        // After the next start the question page shows at once, with no keypad.
        restart();
        tap(activity, "Teachers' Quiz");
        answer("QZ3", 1, true);
    }
}
