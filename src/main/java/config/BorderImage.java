package config;

/** An image drawn on one side or corner of the page border. */
public class BorderImage {
    private final BorderPosition position;
    private final BorderOrientation orientation;
    private String filename;

    public BorderImage(BorderPosition position, BorderOrientation orientation) {
        this.position = position;
        this.orientation = orientation;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
