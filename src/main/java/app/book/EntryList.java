/*
 * Holds a module's books in order, with lookups by id (ignoring case) and by type; each lookup
 * returns the first match, or null.
 */
package app.book;

import java.util.ArrayList;

/** The books of a module. */
public class EntryList extends ArrayList<BookContent> {
    public BookContent findById(String id) {
        for (BookContent entry : this) {
            if (entry.getBookId().equalsIgnoreCase(id)) {
                return entry;
            }
        }
        return null;
    }

    public BookContent findByType(BookType type) {
        for (BookContent entry : this) {
            if (entry.getType() == type) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Same as add(index, entry): the book at that index and those after it move up one place.
     */
    public void insert(int index, BookContent entry) {
        add(index, entry);
    }
}
