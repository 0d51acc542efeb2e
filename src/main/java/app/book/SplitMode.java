/*
 * Converts between split-mode constants and their hyphenated string values, using a lookup table
 * filled once when the enum class loads.
 */
package app.book;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SplitMode
{
    NONE("none"),
    SINGLE_FILE("single-file"),
    FILE_PER_PAGE("file-per-page"),
    FILE_PER_PHRASE("file-per-phrase");

    private final String value;

    /**
     * Keyed by each constant's string value, so fromValue needs one hash lookup.
     */
    private static final Map valueMap = new HashMap();

    static
    {
        for (SplitMode e : EnumSet.allOf(SplitMode.class))
        {
            valueMap.put(e.getValue(), e);
        }
    }

    private SplitMode(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return this.value;
    }

    // from given string return a valid SplitMode, or null if not a valid split mode.
    public static SplitMode fromValue(String value)
    {
        SplitMode result = null;
        
        if (value != null)
        {
            // Matching is exact: "file-per-page" gives FILE_PER_PAGE, but "File-Per-Page" or any
            // unknown string gives null.
            return (SplitMode)valueMap.get(value);
        }
        
        return result;
    }
}
