/*
 * Wraps the support-library permission calls for one activity: isGranted checks a single
 * permission at once, while request asks the system and the answer arrives later in the activity's
 * onRequestPermissionsResult with that request code.
 */
package app.host;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Checks and requests runtime permissions for an activity; the result comes to its onRequestPermissionsResult. */
public class PermissionHelper {
    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void request(String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
    }
}
