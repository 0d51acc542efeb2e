/*
 * Maps the definition's resizing text to a mode.
 */
package config;

/** How an image is resized. */
public enum ResizingMode {
    NONE("none"),
    AUTO_RESIZING("auto"),
    CUSTOM_RESIZING("custom");

    private final String value;

    ResizingMode(String value) {
        this.value = value;
    }

    /**
     * Matching ignores case, so "Auto" gives AUTO_RESIZING; unknown or null text gives NONE.
     */
    public static ResizingMode fromString(String value) {
        for (ResizingMode item : values()) {
            if (item.value.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return NONE;
    }
}
