package app.layout;

/** How the reading panes are laid out. */
public enum PaneMode {
    /**
     * Ordinals follow this order, so a value added other than at the end shifts them.
     */
    SINGLE_PANE, TWO_PANE, VERSE_BY_VERSE
}
