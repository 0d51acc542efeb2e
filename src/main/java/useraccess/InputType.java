/*
 * Lists the supported input kinds, each tied to a short string, and maps those strings back to
 * constants through a static table filled once when the class loads.
 */
package useraccess;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum InputType {
    TEXT("text"),
    NUMBER("number"),
    EMAIL_ADDRESS("email"),
    TELEPHONE_NUMBER("tel"),
    URL("url"),
    DROPDOWN_LIST("list");

    private static final Map LOOKUP = new HashMap();
    static {
        for (InputType type : EnumSet.allOf(InputType.class))
            LOOKUP.put(type.getValue(), type);
    }

    private String value;
    InputType(String value) {
        this.value = value;
    }

    /**
     * Returns null for a null or unknown string.
     */
    public static InputType fromValue(String value) {
        return value != null ? (InputType)LOOKUP.get(value) : null;
    }

    public String getValue() {
        return this.value;
    }
}
