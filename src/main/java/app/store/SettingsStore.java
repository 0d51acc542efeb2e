package app.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Where the program keeps what must outlive a restart: the app's default SharedPreferences. */
public class SettingsStore {
    private final SharedPreferences preferences;

    public SettingsStore(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
