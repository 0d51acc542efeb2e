package app.preferences;

import java.util.ArrayList;

/** The user's settings menu: its items in order. */
public class PreferenceGroup extends ArrayList<FontSelection> {
    public FontSelection add(PreferenceType type) {
        FontSelection item = new FontSelection(type);
        add(item);
        return item;
    }

    public FontSelection find(String key) {
        for (FontSelection item : this) {
            if (key.equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }

    /** Removes the item with that key; false when there is none. */
    public boolean remove(String key) {
        return remove(find(key));
    }
}
