/*
 * STAND-IN for the outside licence server that FontManager.checkLicense asks whether this copy
 * of the app may run. It is not the real server: nothing is sent anywhere and every request is
 * refused, so the licence check stays in force.
 */
package app.host;

public final class LicenceServer {

    private LicenceServer() {
    }

    /** Whether the server grants a licence to the package; the stand-in always refuses. */
    public static boolean isLicensed(String packageName, String appName) {
        return false;
    }
}
