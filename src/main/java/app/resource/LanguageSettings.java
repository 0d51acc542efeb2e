package app.resource;

import java.util.LinkedHashMap;

/** Translation mappings: the texts of each key per language, and the current interface language. */
public class LanguageSettings extends LinkedHashMap<String, ItemStore> {
    private String current = "";

    /** The mapping of that key, added when missing. */
    public ItemStore add(String key) {
        ItemStore item = get(key);
        if (item == null) {
            item = new ItemStore();
            put(key, item);
        }
        return item;
    }

    public ItemStore find(String key) {
        return get(key);
    }

    /** The key's text in the current language (else its default text); "" when the key is unknown. */
    public String getMessage(String key) {
        ItemStore item = get(key);
        String text = item != null ? item.getText(current) : null;
        return text != null ? text : "";
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    // The text of a mapping in one language, null when there is none
    public String getText(String key, String lang) {
        ItemStore item = get(key);
        return item != null ? item.get(lang) : null;
    }

    public void setText(String key, String lang, String text) {
        add(key).put(lang, text);
    }

    public boolean hasLanguage(String lang) {
        for (ItemStore item : values()) {
            if (item.containsKey(lang)) {
                return true;
            }
        }
        return false;
    }
}
