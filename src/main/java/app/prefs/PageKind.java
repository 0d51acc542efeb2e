/*
 * Two page kinds, main and notes, each carry a string value; the static lookup map converts those
 * values back into constants.
 */
package app.prefs;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum PageKind
{
    MAIN("main"),
    NOTES("notes");

    private static final Map lookup = new HashMap();
    private final String value;

    private PageKind(String value)
    {
        this.value = value;
    }

    static
    {
        Iterator it = EnumSet.allOf(PageKind.class).iterator();
        while (it.hasNext())
        {
            PageKind type = (PageKind) it.next();
            lookup.put(type.getValue(), type);
        }
    }

    public static PageKind fromValue(String value)
    {
        // Null or an unknown string gives null; "notes" gives NOTES.
        return value != null ? (PageKind) lookup.get(value) : null;
    }

    public String getValue()
    {
        return value;
    }
}
