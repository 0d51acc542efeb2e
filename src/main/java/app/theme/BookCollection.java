package app.theme;

import java.util.ArrayList;

/** A named set of colours (StyleValue by name). */
public class BookCollection extends ArrayList<StyleValue> {
    private final String name;

    public BookCollection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public StyleValue find(String name) {
        for (StyleValue value : this) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        return null;
    }

    /** The colour's value in the theme; "" when there is no such colour. */
    public String getValue(String name, String theme) {
        StyleValue value = find(name);
        return value != null ? value.getValue(theme) : "";
    }

    /** The colour of that name, added when missing. */
    public StyleValue add(String name) {
        StyleValue value = find(name);
        if (value == null) {
            value = new StyleValue(name);
            add(value);
        }
        return value;
    }
}
