/*
 * Holds the per-language settings the app reads: a code fixed at construction, a role, an enabled
 * flag, a font family, a text direction and a text scale. It also holds a feature set and an
 * abbreviation store, each created once and changed in place through its getter. The defaults are
 * enabled, left-to-right and 100 percent.
 */
package app.language;

import app.resource.ItemStore;
import app.resource.Attributes2;
import app.resource.TextDirection;

/** A language (writing system) of the app: code, role, font and direction. */
public class Language {
    private final String code;
    private LanguageType type;
    private boolean enabled = true;
    private String fontFamily;
    private TextDirection direction = TextDirection.LEFT_TO_RIGHT;
    /**
     * A scale of 100 means normal size; 150 would be half again as large.
     */
    private int textScale = 100;

    public Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public LanguageType getType() {
        return type;
    }

    public void setType(LanguageType type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public TextDirection getDirection() {
        return direction;
    }

    public void setDirection(TextDirection direction) {
        this.direction = direction;
    }

    /** Font size relative to the normal size, in percent. */
    public int getTextScale() {
        return textScale;
    }

    public void setTextScale(int textScale) {
        this.textScale = textScale;
    }

    /**
     * Final and returned directly, so callers change a language's features by editing this object,
     * never by replacing it.
     */
    private final Attributes2 features = new Attributes2();
    private final ItemStore abbreviations = new ItemStore();
    private boolean indexed;
    private String keyboardId;

    public Attributes2 getFeatures() {
        return features;
    }

    public ItemStore getAbbreviations() {
        return abbreviations;
    }

    public void setIndexed(boolean indexed) {
        this.indexed = indexed;
    }

    public void setKeyboardId(String keyboardId) {
        this.keyboardId = keyboardId;
    }
}
