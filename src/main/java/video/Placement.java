package video;

/** Where a video or picture is shown: before or after a reference, with a caption. */
public class Placement {
    private final PlacementPosition position;
    private final String reference;
    private String caption;

    public Placement(PlacementPosition position, String reference) {
        this.position = position;
        this.reference = reference;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
