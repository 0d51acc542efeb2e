/*
 * Lists text alignments, each carrying its lowercase string form, and fills a static map from
 * string form to constant at class initialization.
 */
package app.resource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TextAlign {
    CENTER("center"), LEFT("left"), RIGHT("right");

    private final static Map valueMap = new HashMap();

    static {
        // populate enumeration map for quick decoding of string values
        for (TextAlign type : EnumSet.allOf(TextAlign.class)) {
            // The constants are created before this static block runs, so each value is already
            // set when it is put in the map.
            valueMap.put(type.getValue(), type);
        }
    }

    TextAlign(String theValue) {
        this.value = theValue;
    }

    private String value;

    public String getValue() {
        return value;
    }
}
