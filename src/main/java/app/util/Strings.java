package app.util;

import app.resource.LanguageSettings;

/** The one lookup of interface texts by key (the app definition's translation mappings). */
public final class Strings {
    public static final Strings INSTANCE = new Strings();

    private Strings() {
    }

    /** The text for the key, or the key itself when no text is known. */
    public String getString(String key) {
        String text = null;
        if (mappings != null && mappings.find(key) != null) {
            text = mappings.find(key).getText(mappings.getCurrent());
        }
        return text != null ? text : key;
    }

    private LanguageSettings mappings;

    /** The app definition's translation mappings, read in their current language. */
    public void setMappings(LanguageSettings mappings) {
        this.mappings = mappings;
    }
}
