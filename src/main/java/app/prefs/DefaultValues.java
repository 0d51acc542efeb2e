/*
 * Static helpers that seed a ReaderSettings with three colour themes and four layout and audio
 * values, and an Attributes2 with the search-option flags.
 */
package app.prefs;

import app.resource.Attributes2;
import app.resource.AudioAccessMethod;
import app.resource.AudioDownloadMode;
import app.resource.Direction;
import app.theme.ColorTheme;

/** The values a reader app has before its definition is read. */
public final class DefaultValues {
    /**
     * Only static methods; no instances.
     */
    private DefaultValues() {
    }

    public static void apply(ReaderSettings settings) {
        settings.addTheme(ColorTheme.DEFAULT_NAME, true);
        settings.addTheme("Sepia");
        settings.addTheme("Dark", true);
        // Each setting is stored as its enum's string value, so audio-download-mode becomes
        // "always-prompt".
        Attributes2 values = settings.getSettings();
        values.put("app-layout-direction", Direction.FROM_INTERFACE_LANGUAGE.getValue());
        values.put("audio-access-method", AudioAccessMethod.STREAM.getValue());
        values.put("audio-download-mode", AudioDownloadMode.ALWAYS_PROMPT.getValue());
        values.put("chapter-number-format", DropCapMode.DROP_CAP.getValue());
    }

    /** The search options: both shown, both off. */
    public static void applyAttributes(Attributes2 attributes) {
        // Each option has a -show flag and a -default flag.
        attributes.putBoolean("search-whole-words-show", true);
        attributes.putBoolean("search-whole-words-default", false);
        attributes.putBoolean("search-accents-show", true);
        attributes.putBoolean("search-accents-default", false);
    }
}
