package app.prefs;

/** The last step of setting up: the text sizes from the body styles. */
public final class FinalSetup {
    private FinalSetup() {
    }

    public static void apply(ReaderSettings settings) {
        settings.setFontSizesFromSettings();
    }
}
