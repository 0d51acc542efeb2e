package app.style;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.TextUtils;

/** A style rule: CSS properties by name. */
public class CssRule {
    private final Map<String, String> properties = new LinkedHashMap<>();

    public CssRule() {
    }

    /** The rule of an inline style attribute ("name: value; ..."). */
    public CssRule(String inlineStyle) {
        for (String declaration : inlineStyle.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) {
                properties.put(declaration.substring(0, colon).trim().toLowerCase(), declaration.substring(colon + 1).trim());
            }
        }
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    /** All properties, in the order they were set. */
    public Map<String, String> getProperties() {
        return properties;
    }

    /** The property's leading number ("12px" gives 12), 0 when unset. */
    public int getInt(String name) {
        return TextUtils.digitsToInt(getProperty(name));
    }
}
