/*
 * Lists the playback repeat modes, each paired with the lowercase text getValue returns.
 */
package playback;

/** How audio playback repeats. */
public enum RepeatMode {
    OFF("off"), ONE("one"), ALL("all");

    private final String value;

    RepeatMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
