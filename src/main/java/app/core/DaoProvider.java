package app.core;

import app.book.Book;
import app.control.AppController;

/** What the Application gives the screens: the reader session, its data access and its controller. */
public interface DaoProvider {

    AppController getController();

    Book getBook();

    QuizDao getQuizDao();
}
