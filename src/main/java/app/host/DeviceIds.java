package app.host;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import app.util.TextUtils;

/**
 * The ids of this device that the security modes check: its serial number where the system lets
 * the app read it (Android 9 and older, with the phone-state permission), then its Android id.
 */
public class DeviceIds {
    public static final int PERMISSION_REQUEST = 200;
    private static final String PERMISSION = Manifest.permission.READ_PHONE_STATE;

    private final Context context;

    public DeviceIds(Context context) {
        this.context = context.getApplicationContext();
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public List<String> getIds() {
        List<String> ids = new ArrayList<>();
        if (requiresPermission() && ContextCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            try {
                addId(ids, Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL);
            } catch (SecurityException e) {
                // not readable: the Android id remains
            }
        }
        addId(ids, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return ids;
    }

    private static void addId(List<String> ids, String id) {
        if (TextUtils.isNotBlank(id) && !Build.UNKNOWN.equals(id)) {
            ids.add(id);
        }
    }

    public boolean hasIds() {
        return !getIds().isEmpty();
    }

    // From Android 10 on, no permission opens the serial number to an ordinary app
    public boolean requiresPermission() {
        return Build.VERSION.SDK_INT < 29;
    }

    public boolean hasPermission(PermissionHelper helper) {
        return helper.isGranted(PERMISSION);
    }

    public void requestPermission(PermissionHelper helper) {
        helper.request(PERMISSION, PERMISSION_REQUEST);
    }
}
