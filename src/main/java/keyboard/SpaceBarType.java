/*
 * Maps a stored text setting to a space-bar display mode, matching case-insensitively.
 */
package keyboard;

/** What the space bar of an on-screen keyboard shows. */
public enum SpaceBarType {
    NONE("none"),
    LANGUAGE("language"),
    TEXT("text");

    private final String value;

    SpaceBarType(String value) {
        this.value = value;
    }

    public static SpaceBarType fromString(String value) {
        for (SpaceBarType item : values()) {
            if (item.value.equalsIgnoreCase(value)) {
                return item;
            }
        }
        // Any unmatched input, null included, falls back to NONE rather than failing.
        return NONE;
    }
}
