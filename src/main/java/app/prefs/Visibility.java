/*
 * Three visibility levels, each with a string value; a static map filled at class load lets
 * fromValue turn a value string back into its level.
 */
package app.prefs;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum Visibility
{
    NORMAL("normal"),
    SMALL("small"),
    HIDDEN("hidden");

    private static final Map lookup = new HashMap();
    private final String value;

    private Visibility(String value)
    {
        this.value = value;
    }

    static
    {
        // EnumSet.allOf iterates in declaration order, so the map is filled with NORMAL, then
        // SMALL, then HIDDEN.
        Iterator it = EnumSet.allOf(Visibility.class).iterator();
        while (it.hasNext())
        {
            Visibility type = (Visibility) it.next();
            lookup.put(type.getValue(), type);
        }
    }

    public static Visibility fromValue(String value)
    {
        // Gives null for null or unmatched strings, so callers must handle a missing level
        // themselves.
        return value != null ? (Visibility) lookup.get(value) : null;
    }

    public String getValue()
    {
        return value;
    }
}
