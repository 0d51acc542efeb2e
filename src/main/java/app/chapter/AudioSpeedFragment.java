/*
 * Settings screen that takes the inherited preference group and hides the audio-speed entry when
 * audio speed changes are unsupported.
 */
package app.chapter;

import app.audio.AudioSupport;
import app.preferences.PreferenceGroup;
import app.ui.dialog.SettingsFragment;

public class AudioSpeedFragment extends SettingsFragment {

  @Override
  protected void setupSettings() {
    PreferenceGroup preferences = getSettings();
    if (! AudioSupport.isSpeedChangeSupported()) {
      // Only this key is removed, and all other preferences stay in the group.
      preferences.remove("audio-speed");
    }
  }
  
}
