package app.resource;

/** How audio is reached: streamed or downloaded. */
public enum AudioAccessMethod {
    STREAM("stream"), DOWNLOAD("download");

    private final String value;

    AudioAccessMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
