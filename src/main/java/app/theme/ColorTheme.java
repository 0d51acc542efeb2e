package app.theme;

/** A colour theme (Normal, Dark, ...) that the user may choose when it is visible. */
public class ColorTheme {
    /**
     * StyleValue falls back to values stored under this name, so theme values must use the same
     * spelling.
     */
    public static final String DEFAULT_NAME = "Normal";

    private final String name;
    /**
     * False until set, so a new theme starts hidden.
     */
    private boolean visible;

    public ColorTheme(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    private boolean isDefault;

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
