package app.theme;

import java.util.List;
import java.util.ArrayList;
import color.ColorMapping;
import java.util.LinkedHashMap;
import java.util.Map;

/** A named colour with a value per colour theme. */
public class StyleValue {
    private final String name;
    /**
     * LinkedHashMap keeps the themes in the order they were first set, and getMappings follows
     * that order.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public StyleValue(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The value for the theme, else the default theme's, else "". */
    public String getValue(String theme) {
        String value = values.get(theme);
        if (value == null) {
            value = values.get(ColorTheme.DEFAULT_NAME);
        }
        return value != null ? value : "";
    }

    public void setValue(String theme, String value) {
        values.put(theme, value);
    }

    public void copyFrom(StyleValue other) {
        // Clears first, so themes that only this value had are dropped; the name stays.
        values.clear();
        values.putAll(other.values);
    }

    // The value of each theme, to be set one by one
    public List<ColorMapping> getMappings() {
        List<ColorMapping> mappings = new ArrayList<>();
        for (String theme : values.keySet()) {
            mappings.add(new ColorMapping(this, theme));
        }
        return mappings;
    }
}
