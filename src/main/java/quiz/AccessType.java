/*
 * Maps each access type to a string value and back, using a lookup table filled once when the enum
 * class loads.
 */
package quiz;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum AccessType {
    DEFAULT("default"),
    AFTER("after"),
    CODE("code");

    private final String value;
    private static final Map lookup = new HashMap();

    static {
        for (AccessType type : EnumSet.allOf(AccessType.class))
            lookup.put(type.getValue(), type);
    }

    AccessType(String value) {
        this.value = value;
    }

    public static AccessType fromValue(String value) {
        // Unknown or null strings yield null rather than throwing.
        return value != null ? (AccessType) lookup.get(value) : null;
    }

    public String getValue() {
        return value;
    }
}
