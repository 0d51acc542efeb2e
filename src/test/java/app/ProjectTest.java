/*
 * Checks how a Project turns its AppSettings into a preference group of settings items, and how it
 * derives APK file names and expands placeholders from its names and versions. Each test builds
 * its own Project, fills settings flags, languages, audio sources or names through setters, then
 * reads the derived group or strings and compares them with fixed expected values. The first two
 * tests show which items the group holds, in what order and with which values and defaults, and
 * which items are dropped when there is no real choice. The third shows the file-name rules and
 * what placeholders become when a value is unknown or unset.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.preferences.FontSelection;
import app.preferences.PreferenceGroup;
import app.resource.Attributes2;
import app.resource.AudioDownloadMode;
import app.resource.FileInfo;
import app.resource.SourceType;
import app.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ProjectTest {

    @Test
    public void settingsGroupIsBuiltFromTheSettingsFlags() {
        // A fresh Project per test, so the flags and languages set here do not reach the other
        // tests.
        Project project = new Project();
        AppSettings settings = project.getAppSettings();
        Attributes2 flags = settings.getSettings();
        // A flag named "settings-" plus a key gives an item under that key without the prefix,
        // e.g. "settings-app-layout-direction" becomes "app-layout-direction" in the expected keys
        // below.
        flags.putBoolean("settings-app-layout-direction", true);
        flags.putBoolean("settings-interface-language", true);
        flags.putBoolean("settings-keep-screen-on", true);
        flags.putBoolean("settings-audio-access-method", true);
        flags.putBoolean("settings-audio-download-mode", true);
        flags.putBoolean("settings-share-usage-data", true); // usage data not offered: no item
        settings.addLanguage("en");
        // Disabled, so "fr" must not show up among the language labels or values checked below.
        settings.addLanguage("fr").setEnabled(false);
        settings.addLanguage("de");
        // The current language is what the language item offers as its default value.
        settings.getLanguageSettings().setCurrent("de");
        FileInfo source = new FileInfo("s1");
        // A source of type DOWNLOAD lets the audio items appear; the next test adds a source with
        // no type set and gets no item.
        source.setType(SourceType.DOWNLOAD);
        settings.getAudioSources().add(source);
        settings.setDownloadMode(AudioDownloadMode.AUTOMATIC);

        PreferenceGroup group = project.getSettingsGroup();

        // Keys are collected by index so that assertArrayEquals checks their order as well as
        // which keys are present.
        String[] keys = new String[group.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = group.get(i).getKey();
        }
        // Five items from six flags: the usage-data flag gives none.
        assertArrayEquals(new String[]{"app-layout-direction", "interface-language", "keep-screen-on",
                "audio-access-method", "audio-download-mode"}, keys);

        FontSelection layout = group.find("app-layout-direction");
        assertEquals("Settings_Layout_Direction", layout.getTitle());
        // By default the layout direction follows the interface language, one of the four values
        // listed next.
        assertEquals("interface-language", layout.getDefaultValue());
        assertArrayEquals(new String[]{"ltr", "rtl", "interface-language", "text"}, layout.getValues());

        // only enabled languages, no empty slots
        FontSelection language = group.find("interface-language");
        assertEquals("de", language.getDefaultValue());
        // Each label is "Language_" plus the code, and the disabled "fr" leaves no gap: two
        // labels, not three.
        assertArrayEquals(new String[]{"Language_en", "Language_de"}, language.getLabels());
        assertArrayEquals(new String[]{"en", "de"}, language.getValues());

        // the download item is stored under the key AppSettings reads, starting from its value
        FontSelection download = group.find("audio-download-mode");
        // The default comes from the mode set on AppSettings: AUTOMATIC gives "automatic".
        assertEquals("automatic", download.getDefaultValue());
        assertArrayEquals(new String[]{"always-prompt", "automatic", "automatic-if-wifi"}, download.getValues());
        // Turning the flag on shows the item, but its checkbox still starts unchecked.
        assertFalse(group.find("keep-screen-on").isDefaultChecked());
    }

    @Test
    public void settingsGroupLeavesOutWhatTheAppCannotOffer() {
        Project project = new Project();
        AppSettings settings = project.getAppSettings();
        settings.getSettings().putBoolean("settings-interface-language", true);
        settings.getSettings().putBoolean("settings-audio-access-method", true);
        settings.addLanguage("en"); // a single language: nothing to choose
        settings.getAudioSources().add(new FileInfo("assets-only")); // no downloadable source
        // Each flag has just one option behind it here, so the group is empty.
        assertEquals(0, project.getSettingsGroup().size());
    }

    @Test
    public void apkNameHasVersionAndAbiSuffixAndPlaceholdersExpand() {
        Project project = new Project();
        project.getAppNames().put("default", "My Bible");
        project.setVersionName("2.1");
        project.setProgramVersion("12.3");

        // The space in the app name becomes an underscore and the version name is added after a
        // hyphen: "My Bible" with "2.1" gives "My_Bible-2.1.apk".
        assertEquals("My_Bible-2.1.apk", project.getApkName());
        // The ABI is shortened before it is inserted: "armeabi-v7a" gives "arm", "arm64-v8a" gives
        // "arm64", and "x86" stays as it is.
        assertEquals("My_Bible-2.1-arm.apk", project.getApkNameWithSuffix("armeabi-v7a"));
        assertEquals("My_Bible-2.1-arm64.apk", project.getApkNameWithSuffix("arm64-v8a"));
        assertEquals("My_Bible-2.1-x86.apk", project.getApkNameWithSuffix("x86"));

        project.setApkAppendVersion(false);
        assertEquals("My_Bible.apk", project.getApkName());
        project.setApkName("reader.apk");
        // An explicit name keeps no ".apk" before the suffix: "reader.apk" with "armeabi-v7a"
        // gives "reader-arm.apk".
        assertEquals("reader-arm.apk", project.getApkNameWithSuffix("armeabi-v7a"));

        // a label that is not plain ASCII gives way to the app name, else to "app"
        Project other = new Project();
        other.getAppNames().put("default", "Библия");
        other.setApkAppendVersion(false);
        assertEquals("app.apk", other.getApkName());
        other.setAppName("bible");
        assertEquals("bible.apk", other.getApkName());

        // Known placeholders take the project's values, and an unknown one expands to nothing, so
        // "[%unknown%]" becomes "[]".
        assertEquals("My Bible 2.1 12.3 SAB []",
                project.expandPlaceholders("%app-name% %version-name% %program-version% %program-type% [%unknown%]"));
        // No program version was set on this project, so its placeholder expands to an empty
        // string and only "v" is left.
        assertEquals("v", other.expandPlaceholders("v%program-version%"));
    }
}
