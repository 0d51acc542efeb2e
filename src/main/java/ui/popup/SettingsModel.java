/*
 * Holds popup settings: the font families plus an alignment value and two slider visibility flags.
 * addFamily builds a FontFamily from its arguments and appends it to the shared list.
 */
package ui.popup;

import java.util.ArrayList;
import java.util.List;

public class SettingsModel {

    private final List families = new ArrayList();
    /**
     * Alignment starts at 0 and is stored without any range check.
     */
    private int alignment = 0;
    private boolean showSizeSlider = true;
    private boolean showSpacingSlider = false;

    /**
     * There is no check for a duplicate title or a null argument, so repeated calls append
     * repeated families in call order.
     */
    public void addFamily(String title, String fontName, List items, String colorKey) {
        FontFamily family = new FontFamily();
        family.setTitle(title);
        family.setItems(items);
        family.setFontName(fontName);
        family.setColorKey(colorKey);
        getFamilies().add(family);
    }

    public List getFamilies() {
        return families;
    }

    public int getAlignment() {
        return alignment;
    }

    /**
     * This is true once addFamily has run, or once a caller has added to the list from
     * getFamilies.
     */
    public boolean hasFamilies() {
        return !getFamilies().isEmpty();
    }

    public boolean isShowSizeSlider() {
        return showSizeSlider;
    }

    public boolean isShowSpacingSlider() {
        return showSpacingSlider;
    }

    public void setShowSizeSlider(boolean showTextSizeSlider) {
        this.showSizeSlider = showTextSizeSlider;
    }

    public void setAlignment(int value) {
        this.alignment = value;
    }

    public void setShowSpacingSlider(boolean showLineSpacingSlider) {
        this.showSpacingSlider = showLineSpacingSlider;
    }
}
