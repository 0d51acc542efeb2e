package app.resource;

import java.util.LinkedHashMap;

import app.util.TextUtils;

/** Texts by language key, with a text under DEFAULT_KEY for languages that have none. */
public class ItemStore extends LinkedHashMap<String, String> {
    public static final String DEFAULT_KEY = "default";
    public static final String VALUE_KEY = "value";

    /** The key's text, else the default key's, else the fallback text. */
    public String getText(String key) {
        String text = get(key);
        if (TextUtils.isBlank(text)) {
            text = get(DEFAULT_KEY);
        }
        return TextUtils.isBlank(text) ? getFallbackText() : text;
    }

    /** The default key's text (else the fallback text). */
    public String getText() {
        return getText(DEFAULT_KEY);
    }

    /** The first text stored under a language key, else the value key's; null when there is none. */
    public String getFallbackText() {
        for (java.util.Map.Entry<String, String> entry : entrySet()) {
            if (!VALUE_KEY.equals(entry.getKey()) && TextUtils.isNotBlank(entry.getValue())) {
                return entry.getValue();
            }
        }
        return get(VALUE_KEY);
    }

    public boolean hasText(String key) {
        return TextUtils.isNotBlank(get(key));
    }

    public boolean hasItems() {
        return !isEmpty();
    }
}
