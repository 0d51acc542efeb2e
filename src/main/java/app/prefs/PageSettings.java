package app.prefs;

import app.language.Language;
import app.style.StyleSet;
import app.theme.BookCollection;
import app.util.TextUtils;

/** How the app's HTML pages look now: the style sheet, colours and theme, and the interface language. */
public class PageSettings {
    private final ReaderSettings settings;

    public PageSettings(ReaderSettings settings) {
        this.settings = settings;
    }

    /** The font family of the interface language ("" when it names none). */
    public String getFontFamily() {
        // Never returns null: a language without a family gives "", so the result can go straight
        // into a page.
        String family = getLanguage().getFontFamily();
        return family != null ? family : "";
    }

    /** The text direction of the interface language: "rtl" or "ltr". */
    public String getDirection() {
        Language language = getLanguage();
        // A language with no direction counts as left to right, so only one marked right to left
        // gives "rtl".
        return language.getDirection() != null && language.getDirection().isRightToLeft() ? "rtl" : "ltr";
    }

    /** The font size of the contents pages in px (0 when the settings give none). */
    public int getFontSize() {
        return settings.getContentsFontSize();
    }

    public StyleSet getStyleSheet() {
        return settings.getStyles();
    }

    public BookCollection getColors() {
        return settings.getColors();
    }

    public String getThemeName() {
        return settings.getThemeName();
    }

    public boolean isDarkTheme() {
        return settings.isDarkTheme();
    }

    /** The current interface language (a plain one of its code when the definition describes none). */
    public Language getLanguage() {
        Language language = settings.getInterfaceLanguage();
        // With no described language, a plain one is built from the current code, or "en" when
        // that code is blank; a new one on every call.
        if (language == null) {
            String code = settings.getLanguageSettings().getCurrent();
            language = new Language(TextUtils.isNotBlank(code) ? code : "en");
        }
        return language;
    }
}
