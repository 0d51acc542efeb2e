/*
 * Holds one video's settings, filled in through setters, with a placement list created once per
 * video so callers add placements to the list getPlacements returns.
 */
package video;

/** A video of the app definition: source, size, thumbnail, title and places. */
public class Video {
    /**
     * Final and created here, so getPlacements never returns null and always returns the same
     * list.
     */
    private final Placements placements = new Placements();
    private String id;
    private String source;
    private int width;
    private int height;
    private int thumbnailFrame;
    private String thumbnail;
    private String title;
    private String onlineUrl;
    private String filename;

    public Placements getPlacements() {
        return placements;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Stores the frame number as given; no range check is made against the video.
     */
    public void setThumbnailFrame(int frame) {
        this.thumbnailFrame = frame;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnlineUrl(String url) {
        this.onlineUrl = url;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
