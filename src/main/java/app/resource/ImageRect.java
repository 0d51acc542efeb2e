package app.resource;

/** The start and end rectangles of a moving picture (pan and zoom). */
public class ImageRect {
    private String initialRect;
    private String finalRect;

    public void setInitialRect(String initialRect) {
        this.initialRect = initialRect;
    }

    public void setFinalRect(String finalRect) {
        this.finalRect = finalRect;
    }
}
