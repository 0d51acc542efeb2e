/*
 * Holds one font family's data: a title, a font name, a color key and a list of items. Each value
 * is stored and returned as given, with no checks.
 */
package ui.popup;

import java.util.ArrayList;
import java.util.List;

public class FontFamily {

    private String title;
    private String fontName;
    /**
     * Starts as an empty raw list rather than null. setItems replaces it outright, and getItems
     * hands back this same list, so changes a caller makes to it show up here.
     */
    private List items = new ArrayList();
    private String colorKey;

    public List getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public String getFontName() {
        return fontName;
    }

    public String getColorKey() {
        return colorKey;
    }

    public void setItems(List mItems) {
        items = mItems;
    }

    public void setTitle(String mTitle) {
        title = mTitle;
    }

    public void setFontName(String mFontName) {
        fontName = mFontName;
    }

    public void setColorKey(String key) {
        this.colorKey = key;
    }
}
