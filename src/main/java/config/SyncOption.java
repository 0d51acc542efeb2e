package config;

/** What the publishing step does with audio or video files. */
public enum SyncOption {
    NONE("none"),
    UPLOAD("upload"),
    DOWNLOAD("download");

    private final String value;

    SyncOption(String value) {
        this.value = value;
    }

    public static SyncOption fromString(String value) {
        for (SyncOption item : values()) {
            if (item.value.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return NONE;
    }
}
