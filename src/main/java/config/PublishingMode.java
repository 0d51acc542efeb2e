/*
 * Maps the definition's publishing target text to a mode.
 */
package config;

/** Where the app is published. */
public enum PublishingMode {
    NONE("none"),
    GOOGLE_PLAY("google-play"),
    WEBSITE("website");

    private final String value;

    PublishingMode(String value) {
        this.value = value;
    }

    public static PublishingMode fromString(String value) {
        for (PublishingMode item : values()) {
            if (item.value.equalsIgnoreCase(value)) {
                return item;
            }
        }
        // Unknown or null text means the app is not published, so "store" gives NONE.
        return NONE;
    }
}
