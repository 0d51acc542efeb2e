/*
 * Names three font scopes by string value; the static block indexes each constant by that value so
 * fromValue can turn text back into a constant.
 */
package app.prefs;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum FontScope
{
    ALL_FONTS("all"),
    SELECTED_FONTS("selected"),
    BOOK_COLLECTION_FONTS("book-collection");

    private static final Map lookup = new HashMap();
    private final String value;

    private FontScope(String value)
    {
        this.value = value;
    }

    /**
     * Runs after all constants exist, so each getValue is already set; if two constants shared a
     * value, only the later one would stay in the map.
     */
    static
    {
        Iterator it = EnumSet.allOf(FontScope.class).iterator();
        while (it.hasNext())
        {
            FontScope type = (FontScope) it.next();
            lookup.put(type.getValue(), type);
        }
    }

    public static FontScope fromValue(String value)
    {
        // "book-collection" gives BOOK_COLLECTION_FONTS; null or any other string gives null.
        return value != null ? (FontScope) lookup.get(value) : null;
    }

    public String getValue()
    {
        return value;
    }
}
