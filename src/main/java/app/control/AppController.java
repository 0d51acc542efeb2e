package app.control;

/** The running program as the book screens reach it through the Application (DaoProvider.getController). */
public interface AppController {
}
