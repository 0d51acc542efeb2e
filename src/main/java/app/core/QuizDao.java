package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.Project;
import app.book.BookContent;
import app.book.Chapter;
import app.book.Library;
import app.book.Module;
import app.format.TextFormatter;
import app.host.AppModelHost;
import app.html.HtmlBuilder;
import app.settings.AppBuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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

    /** The formatter that turns book text into what a search shows. */
    public TextFormatter getTextFormatter() {
        return new TextFormatter();
    }

    /** A search reaches a book: its content is loaded when not yet read. */
    public void onSearchBook(Module module, BookContent book) {
        if (!book.hasAnyContent()) {
            library.getContentLoader().loadContent(module, book);
        }
    }

    /** A search reaches a page of a book: the book is loaded when its pages are not yet read. */
    public void onSearchChapter(Module module, BookContent book, Chapter page, boolean display) {
        if (page.getTokens().isEmpty() && !book.hasAnyContent()) {
            library.getContentLoader().loadContent(module, book);
        }
    }

    /** The about page of the app definition (its file among the assets); "" when there is none. */
    public String getAboutText() {
        AppBuildConfig config = context instanceof AppModelHost ? ((AppModelHost) context).getAppModel() : null;
        String fileName = config instanceof Project ? ((Project) config).getAbout().getFilename() : null;
        if (fileName == null || !((Project) config).getAbout().isEnabled()) {
            return "";
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** Builds the HTML pages of texts such as the about page. */
    public HtmlBuilder getHtmlBuilder() {
        return new HtmlBuilder();
    }

    public java.util.List<Module> getModules() {
        return library.getModules();
    }

    /** The app definition's settings (features, styles, colours). */
    public app.settings.AppSettings getConfiguration() {
        return ((AppModelHost) context).getAppModel().getAppSettings();
    }
}
