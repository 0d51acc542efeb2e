package quiz2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.book.Book;
import app.book.BookContent;
import app.host.BaseApplication;

/** Scores kept and read back: see quiz.QuizScreenTest; here the database that cannot be written. */
@RunWith(RobolectricTestRunner.class)
public class QuizStorageTest {

    // the score stays in memory, the call says it failed
    @Test
    public void aScoreThatCannotBeWrittenStaysInMemory() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        Book book = app.getBook();
        BookContent qz1 = book.findBookContent("quizzes", "QZ1");
        QuizStorage storage = app.getQuizStorage();
        assertTrue(storage.saveScore(book.getLibrary().findModule("quizzes"), qz1, 2));
        // With the database closed, the next save cannot be written.
        app.getQuizDao().getDatabase().close();
        assertFalse(storage.saveScore(book.getLibrary().findModule("quizzes"), qz1, 3));
        // The new best score, 3, is kept in memory all the same.
        assertEquals(3, qz1.getQuiz().getMaxAttempt());
    }
}
