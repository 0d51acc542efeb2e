/*
 * Sets up the reader session at start: onCreate opens the settings store and device ids, then
 * streams the definition asset named by StartupConfig into loadDefinition, which builds the
 * Project, its Library, Book, QuizDao and QuizStorage. The class is its own AppController and
 * answers the DaoProvider and AppModelHost calls from its fields, so getBook, getQuizDao and
 * getAppModel give null until loadDefinition has succeeded. It also counts resumed activities to
 * tell whether the program is in the foreground, and keeps one pending permission request code, -1
 * when there is none.
 */
package app.host;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.Project;
import app.ads.AdManager;
import app.book.Book;
import app.book.Library;
import app.control.AppController;
import app.core.DaoProvider;
import app.core.QuizDao;
import app.definition.AppDefinitionReader;
import app.prefs.ReaderSettings;
import app.resource.ExpiryConfig;
import app.resource.KeyValueStore;
import app.settings.AppBuildConfig;
import app.store.SettingsStore;
import app.util.StartupConfig;
import app.util.TextUtils;
import quiz2.QuizStorage;

/**
 * The program's Application: at start it reads the app definition into a Project and holds the
 * reader session (Book, Library, database), the device ids, a pending permission request and
 * whether an activity of the program is in the foreground.
 */
public class BaseApplication extends Application implements DaoProvider, AppModelHost, AppController {
    private final StartupConfig startupConfig = new StartupConfig();
    private final DeviceManager deviceManager = new DeviceManager();
    private final AdManager adManager = new AdManager();
    private SettingsStore settingsStore;
    private DeviceIds deviceIds;
    private Project project;
    private Book book;
    private QuizDao quizDao;
    private QuizStorage quizStorage;
    private int pendingRequest = -1;
    private int resumedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the definition is read, because loadDefinition hands this store's
        // preferences to the settings.
        settingsStore = new SettingsStore(this);
        deviceIds = new DeviceIds(this);
        try (InputStream in = getAssets().open(startupConfig.getDefinitionAsset())) {
            loadDefinition(in);
        } catch (IOException e) {
            // Start-up cannot go on without a Project, so the checked error becomes an unchecked
            // one.
            throw new IllegalStateException("The app definition cannot be read", e);
        }
    }

    /** Reads an app definition and opens the library of books for it; the activity started next uses it. */
    public void loadDefinition(InputStream in) throws IOException {
        Project project = AppDefinitionReader.read(in);
        // This cast throws ClassCastException if the definition's settings are of another type.
        ReaderSettings settings = (ReaderSettings) project.getAppSettings();
        settings.setSharedPrefs(new KeyValueStore(settingsStore.getPreferences()));
        ExpiryConfig expiry = settings.getDisplayConfig();
        // The expiry page is read only when it is enabled and has a filename; a failed read ends
        // loadDefinition with an IOException before any field has changed.
        if (expiry.isEnabled() && TextUtils.isNotBlank(expiry.getFilename())) {
            expiry.setMessage(readAsset(expiry.getFilename()));
        }
        // The fields are assigned only after the Library is built, so an IOException from its
        // asset scan leaves the previous session in place.
        Library library = new Library(getAssets(), settings.getNoteStore());
        this.project = project;
        this.book = new Book(settings, library);
        this.quizDao = new QuizDao(this, library);
        // the session's quiz scores and unlocks: read from the database once, when a quiz first opens
        this.quizStorage = new QuizStorage(this, book);
    }

    // The text of an asset file (the page shown on expiry)
    private String readAsset(String name) throws IOException {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            // The bytes are gathered first and decoded once, so a UTF-8 character split across two
            // reads still decodes whole.
            return out.toString("UTF-8");
        }
    }

    @Override
    public AppBuildConfig getAppModel() {
        return project;
    }

    @Override
    public AppController getController() {
        return this;
    }

    @Override
    public Book getBook() {
        return book;
    }

    @Override
    public QuizDao getQuizDao() {
        return quizDao;
    }

    public QuizStorage getQuizStorage() {
        return quizStorage;
    }

    public DeviceIds getDeviceIds() {
        return deviceIds;
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    public SettingsStore getSettingsStore() {
        return settingsStore;
    }

    public StartupConfig getStartupConfig() {
        return startupConfig;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    /** The program's activity of that simple name ("ImageViewer"), as the manifest declares it; null if none. */
    public Class findActivityClass(String activityName) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    // "ImageViewer" matches "app.ui.ImageViewer" but not "app.ui.MyImageViewer";
                    // the first match in the returned array wins.
                    if (activity.name.endsWith("." + activityName)) {
                        return Class.forName(activity.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // A failed lookup gives null, the same as no match.
            return null;
        }
        return null;
    }

    public boolean isInForeground() {
        return resumedActivities > 0;
    }

    public void onActivityResumed() {
        resumedActivities++;
    }

    public void onActivityPaused() {
        // Clamped at zero: an unmatched pause leaves the count at 0, and one later resume makes
        // isInForeground true again.
        resumedActivities = Math.max(0, resumedActivities - 1);
    }

    public void setPendingRequest(int requestCode) {
        pendingRequest = requestCode;
    }

    public boolean hasPendingRequest() {
        // Any code from 0 up counts as pending; -1, which clearPendingRequest sets, means none.
        return pendingRequest >= 0;
    }

    public int getPendingRequest() {
        return pendingRequest;
    }

    public void clearPendingRequest() {
        pendingRequest = -1;
    }
}
