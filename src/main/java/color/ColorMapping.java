package color;

import app.theme.StyleValue;

/** The value of a named colour in one colour theme. */
public class ColorMapping {
    private final StyleValue color;
    private final String theme;

    public ColorMapping(StyleValue color, String theme) {
        this.color = color;
        this.theme = theme;
    }

    public void setValue(String value) {
        color.setValue(theme, value);
    }
}
