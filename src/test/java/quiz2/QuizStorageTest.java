package quiz2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.book.Book;
import app.book.BookContent;
import app.book.Module;
import app.core.QuizDao;
import app.host.BaseApplication;

@RunWith(RobolectricTestRunner.class)
public class QuizStorageTest {

    @Test
    public void scoresAndUnlocksAreReadBackAtTheNextStart() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        Book book = app.getBook();
        Module module = book.getLibrary().findModule("quizzes");
        BookContent qz1 = book.findBookContent("quizzes", "QZ1");
        QuizDao dao = app.getQuizDao();
        QuizStorage storage = new QuizStorage(app, book);
        storage.load();
        assertTrue(storage.saveScore(module, qz1, 2));
        assertTrue(storage.saveUnlock(module, book.findBookContent("quizzes", "QZ3")));

        // the next start reads the definition again: a new library, the same database file
        app.loadDefinition(app.getAssets().open("app-definition.xml"));
        Book next = app.getBook();
        assertNotSame(book, next);
        BookContent again = next.findBookContent("quizzes", "QZ1");
        assertFalse(again.getExtraData().hasAttempts());
        new QuizStorage(app, next).load();
        assertEquals(2, again.getExtraData().getMaxAttempt());
        assertTrue(again.getExtraData().isDone());
        assertFalse(again.getExtraData().isShowAnswers());
        assertTrue(next.findBookContent("quizzes", "QZ3").getExtraData().isShowAnswers());

        // a database that cannot be written: the score stays in memory, the call says it failed
        dao.getDatabase().close();
        assertFalse(storage.saveScore(module, qz1, 3));
        assertEquals(3, qz1.getExtraData().getMaxAttempt());
    }
}
