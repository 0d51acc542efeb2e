package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.book.Library;

/** The program's data: the library of modules and the SQLite database that quizzes and annotations use. */
public class QuizDao {
    public static final String DATABASE_NAME = "reader.db";

    private final Context context;
    private final Library library;
    private SQLiteDatabase database;

    public QuizDao(Context context, Library library) {
        this.context = context.getApplicationContext();
        this.library = library;
    }

    public Library getLibrary() {
        return library;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        return database;
    }
}
