package app.host;

import android.app.Activity;

import app.settings.AppBuildConfig;

/** What holds the program's configuration (the activity or the Application); fragments read it here. */
public interface AppModelHost {

    AppBuildConfig getAppModel();

    /** The configuration of the activity, else of its Application; null when neither holds one. */
    static AppBuildConfig of(Activity activity) {
        if (activity instanceof AppModelHost) {
            return ((AppModelHost) activity).getAppModel();
        }
        if (activity != null && activity.getApplication() instanceof AppModelHost) {
            return ((AppModelHost) activity.getApplication()).getAppModel();
        }
        return null;
    }
}
