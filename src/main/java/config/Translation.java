package config;

import app.resource.ItemStore;

/** The text of one language in a store of texts, set when the parser reaches the end of the element. */
public class Translation {
    private final ItemStore store;
    private final String lang;

    public Translation(ItemStore store, String lang) {
        this.store = store;
        this.lang = lang;
        store.put(lang, "");
    }

    public void setText(String text) {
        store.put(lang, text);
    }
}
