package app.resource;

/** Where the user-account database lives: at the top level or under the app. */
public enum UsersLocation {
    TOP_LEVEL("top-level"), APP_LEVEL("app");

    private final String value;

    UsersLocation(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The location with that value; APP_LEVEL for any other. */
    public static UsersLocation fromValue(String value) {
        return TOP_LEVEL.value.equals(value) ? TOP_LEVEL : APP_LEVEL;
    }
}
