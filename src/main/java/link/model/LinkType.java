/*
 * Names each kind of link with a string value and maps values back to constants.
 */
package link.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LinkType {

    NONE("none"),
    CUSTOM_URI("custom"),
    URL("url"),
    BRANCH_LINK_DOMAIN("branch-link");

    /**
     * Filled once when the class loads, so each lookup is a single map read.
     */
    private final static Map valueMap = new HashMap();

    static {
        for (LinkType t: EnumSet.allOf(LinkType.class))
            valueMap.put(t.getValue(), t);
    }

    private String value;

    LinkType(String value) {
        this.value = value;
    }

    /**
     * Yields null for a null value or for any string matching no value exactly.
     */
    public static LinkType fromValue(String value) {
        if (value != null)
            return (LinkType)valueMap.get(value);
        return null;
    }

    public String getValue() {
        return value;
    }
}
