/*
 * Pairs each marker style with its string value; a map filled once in the static block lets
 * fromValue find a style from that value.
 */
package app.prefs;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum MarkerStyle
{
    DEFAULT("default"),
    END_OF_AYAH("end-of-ayah");

    private static final Map lookup = new HashMap();
    private final String value;

    private MarkerStyle(String value)
    {
        this.value = value;
    }

    static
    {
        Iterator it = EnumSet.allOf(MarkerStyle.class).iterator();
        while (it.hasNext())
        {
            MarkerStyle type = (MarkerStyle) it.next();
            lookup.put(type.getValue(), type);
        }
    }

    public static MarkerStyle fromValue(String value)
    {
        // Returns null rather than a default for null or unmatched input, so "end-of-ayah" gives
        // END_OF_AYAH but "END-OF-AYAH" gives null.
        return value != null ? (MarkerStyle) lookup.get(value) : null;
    }

    public String getValue()
    {
        return value;
    }
}
