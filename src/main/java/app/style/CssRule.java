package app.style;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.TextUtils;

/** A style rule: CSS properties by name. */
public class CssRule {
    private final Map<String, String> properties = new LinkedHashMap<>();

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
