/*
 * Maps the definition's side and corner words, such as "top-left", to positions.
 */
package config;

/** Where a border image goes. */
public enum BorderPosition {
    TOP("top"),
    BOTTOM("bottom"),
    LEFT("left"),
    RIGHT("right"),
    TOP_LEFT("top-left"),
    TOP_RIGHT("top-right"),
    BOTTOM_LEFT("bottom-left"),
    BOTTOM_RIGHT("bottom-right");

    private final String value;

    BorderPosition(String value) {
        this.value = value;
    }

    /**
     * Matches ignoring case, so "Top-Left" gives TOP_LEFT; unknown or null text gives null.
     */
    public static BorderPosition fromString(String value) {
        for (BorderPosition item : values()) {
            if (item.value.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return null;
    }
}
