package app.style;

import java.util.ArrayList;

/** A style sheet: styles by name, with group headings (styles without a name) between them. */
public class StyleSet extends ArrayList<ButtonStyle> {

    public ButtonStyle find(String name) {
        for (ButtonStyle style : this) {
            // Group headings are named "", so find("") returns the first heading.
            if (style.getName().equals(name)) {
                return style;
            }
        }
        return null;
    }

    public ButtonStyle addStyle(String name, String description, String css, String category) {
        ButtonStyle style = new ButtonStyle(name);
        style.setDescription(description);
        style.setProperties(css);
        style.setCategory(category);
        add(style);
        return style;
    }

    public ButtonStyle addGroup(String description) {
        ButtonStyle group = new ButtonStyle("");
        group.setDescription(description);
        add(group);
        return group;
    }

    /** One style with the properties of each given style in turn (later ones win); null when all are null. */
    public static ButtonStyle merge(ButtonStyle... styles) {
        // The first non-null style starts the result through new ButtonStyle(style), and later
        // ones put their properties over it key by key. merge(null, a, b) gives a's properties,
        // with b's replacing those under the same key.
        ButtonStyle merged = null;
        for (ButtonStyle style : styles) {
            if (style != null) {
                if (merged == null) {
                    merged = new ButtonStyle(style);
                } else {
                    merged.getProperties().putAll(style.getProperties());
                }
            }
        }
        return merged;
    }
}
