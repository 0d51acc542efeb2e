package app.style;

/** How a style is written as CSS: one line, or a line per property. */
public enum RenderMode {
    MULTI_LINE, SINGLE_LINE
}
