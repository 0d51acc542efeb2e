package video;

/** Where a video or picture goes relative to its reference. */
public enum PlacementPosition {
    BEFORE("before"),
    AFTER("after");

    private final String value;

    PlacementPosition(String value) {
        this.value = value;
    }

    public static PlacementPosition fromString(String value) {
        for (PlacementPosition item : values()) {
            if (item.value.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return AFTER;
    }
}
