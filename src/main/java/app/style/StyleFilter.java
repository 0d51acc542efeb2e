package app.style;

/** Which styles of the style sheet are not for HTML pages. */
public final class StyleFilter {

    private StyleFilter() {
    }

    /** The styles of the app's own views ("ui.…") are not CSS selectors. */
    public static boolean isExcluded(String selector) {
        return selector != null && selector.startsWith("ui.");
    }
}
