/*
 * Maps the content kinds image and text to string values and back, using a static map that is
 * built once when the class loads.
 */
package app.prefs;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum ContentType
{
    IMAGE("image"),
    TEXT("text");

    private static final Map lookup = new HashMap();
    private final String value;

    private ContentType(String value)
    {
        this.value = value;
    }

    static
    {
        Iterator it = EnumSet.allOf(ContentType.class).iterator();
        while (it.hasNext())
        {
            ContentType type = (ContentType) it.next();
            lookup.put(type.getValue(), type);
        }
    }

    public static ContentType fromValue(String value)
    {
        // Matching is exact and case-sensitive: "image" gives IMAGE, while "Image", an unknown
        // string or null gives null.
        return value != null ? (ContentType) lookup.get(value) : null;
    }

    public String getValue()
    {
        return value;
    }
}
