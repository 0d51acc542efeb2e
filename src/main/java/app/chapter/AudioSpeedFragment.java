package app.chapter;

import app.audio.AudioSupport;
import app.settings.SettingsGroup;
import app.ui.dialog.SettingsFragment;

public class AudioSpeedFragment extends SettingsFragment {

  @Override
  protected void setupSettings() {
    SettingsGroup preferences = getSettings();
    if (! AudioSupport.isSpeedChangeSupported()) {
      preferences.remove("audio-speed");
    }
  }
  
}
