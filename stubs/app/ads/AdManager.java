/*
 * STAND-IN for the outside ad network behind the app's interstitial ads. It is not the network:
 * nothing is loaded or shown, and stop() has nothing to stop. BaseActivity reaches it as
 * getAdHelper() (expiry stops the ads) and BaseApplication.getAdManager() (showInterstitial).
 */
package app.ads;

import android.app.Activity;

import app.settings.AppBuildConfig;

public class AdManager {

    /** Prepares an interstitial for the activity; the stand-in prepares nothing. */
    public void init(Activity activity, AppBuildConfig config) {
    }

    /** Shows the prepared interstitial; the stand-in shows nothing. */
    public void show() {
    }

    /** Stops showing ads; the stand-in shows none. */
    public void stop() {
    }
}
