package css;

import java.util.LinkedHashMap;
import java.util.Map;

/** The properties of an inline style attribute ("name: value; ..."). */
public class CssStyle {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public CssStyle(String inlineStyle) {
        for (String declaration : inlineStyle.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) {
                this.values.put(declaration.substring(0, colon).trim().toLowerCase(), declaration.substring(colon + 1).trim());
            }
        }
    }

    /** The property's value; null when the style does not set it. */
    public String getValue(String name) {
        return this.values.get(name.toLowerCase());
    }
}
