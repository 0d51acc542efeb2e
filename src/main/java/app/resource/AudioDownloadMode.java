package app.resource;

/** When audio files are downloaded. */
public enum AudioDownloadMode {
    ALWAYS_PROMPT("always-prompt"), AUTOMATIC("automatic"), AUTOMATIC_IF_WIFI("automatic-if-wifi");

    private final String value;

    AudioDownloadMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The mode with that value; ALWAYS_PROMPT for any other. */
    public static AudioDownloadMode fromValue(String value) {
        for (AudioDownloadMode mode : values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        return ALWAYS_PROMPT;
    }
}
