package app.audio;

import android.os.Build;

/** What the device's audio playback can do. */
public final class AudioSupport {

    private AudioSupport() {
    }

    /** The playback speed can be changed from Android 6 (MediaPlayer.setPlaybackParams) on. */
    public static boolean isSpeedChangeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
