package app.ui;

import app.preferences.FontSelection;

/**
 * Event interface for font selection changes
 */
public interface OnFontChangedListener {
    /**
     * Signal a new font selection
     *
     * @param selection The new font selection
     */
    void onFontSelected(FontSelection selection);
}
