/*
 * Keeps key groups in order and finds a group by name or key (ignoring case) or by a book it
 * contains. Each search walks the list and returns the first match, or null.
 */
package app.book;

import java.util.ArrayList;

public class KeyGroups extends ArrayList<KeyGroup> {
    public KeyGroup findByName(String name) {
        for (KeyGroup group : this) {
            if (group.getName().equalsIgnoreCase(name)) {
                return group;
            }
        }
        return null;
    }

    public KeyGroup findByKey(String key) {
        for (KeyGroup group : this) {
            if (group.getKey().equalsIgnoreCase(key)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Uses the group's list contains, so matching follows BookContent's equals.
     */
    public KeyGroup findGroupOf(BookContent entry) {
        for (KeyGroup group : this) {
            if (group.contains(entry)) {
                return group;
            }
        }
        return null;
    }

    /**
     * True when the book is in any group, found by the same linear search.
     */
    public boolean containsEntry(BookContent entry) {
        return findGroupOf(entry) != null;
    }
}
