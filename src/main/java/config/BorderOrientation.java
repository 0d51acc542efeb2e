/*
 * Maps the definition's orientation words to enum values.
 */
package config;

/** How a border image is turned. */
public enum BorderOrientation {
    NORMAL("normal"),
    FLIP_HORIZONTAL("flip-horizontal"),
    FLIP_VERTICAL("flip-vertical"),
    ROTATE("rotate");

    private final String value;

    BorderOrientation(String value) {
        this.value = value;
    }

    /**
     * Case is ignored; unknown or null text gives null rather than NORMAL.
     */
    public static BorderOrientation fromString(String value) {
        for (BorderOrientation item : values()) {
            if (item.value.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return null;
    }
}
