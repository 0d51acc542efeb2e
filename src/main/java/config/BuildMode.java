/*
 * Maps the definition's build mode text to a value.
 */
package config;

/** How the app is built. */
public enum BuildMode {
    DEBUG("debug"),
    RELEASE("release");

    private final String value;

    BuildMode(String value) {
        this.value = value;
    }

    public static BuildMode fromString(String value) {
        for (BuildMode item : values()) {
            if (item.value.equalsIgnoreCase(value)) {
                return item;
            }
        }
        // Any unknown or null text counts as a release build.
        return RELEASE;
    }
}
