/*
 * A list of border images that also carries their shared width and height.
 */
package config;

import java.util.ArrayList;

/** The border images of the app definition and their size. */
public class BorderImages extends ArrayList<BorderImage> {
    private int width;
    private int height;

    /**
     * Creates, appends and returns the image, so the caller can then set its file name.
     */
    public BorderImage add(BorderPosition position, BorderOrientation orientation) {
        BorderImage image = new BorderImage(position, orientation);
        add(image);
        return image;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
