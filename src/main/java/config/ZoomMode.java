/*
 * Maps the definition's zoom text to a mode.
 */
package config;

/** How an image may be zoomed. */
public enum ZoomMode {
    NONE("none"),
    ZOOM("zoom"),
    FIT("fit");

    private final String value;

    ZoomMode(String value) {
        this.value = value;
    }

    public static ZoomMode fromString(String value) {
        for (ZoomMode item : values()) {
            if (item.value.equalsIgnoreCase(value)) {
                return item;
            }
        }
        // Unknown or null text gives NONE, so "pan" gives NONE.
        return NONE;
    }
}
