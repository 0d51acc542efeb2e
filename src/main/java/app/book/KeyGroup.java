package app.book;

import java.util.ArrayList;

/** Books shown under one key book (hidden or split books). */
public class KeyGroup extends ArrayList<BookContent> {
    private final String name;
    private final String key;

    public KeyGroup(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return this.name;
    }

    public String getKey() {
        return this.key;
    }
}
