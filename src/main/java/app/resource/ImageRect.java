package app.resource;

/** The start and end rectangles of a moving picture (pan and zoom). */
public class ImageRect {
    private String initialRect;
    private String finalRect;

    public String getInitialRect() {
        return initialRect;
    }

    public void setInitialRect(String initialRect) {
        this.initialRect = initialRect;
    }

    public String getFinalRect() {
        return finalRect;
    }

    public void setFinalRect(String finalRect) {
        this.finalRect = finalRect;
    }
}
