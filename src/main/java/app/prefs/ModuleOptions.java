package app.prefs;

import app.resource.Attributes2;

/** Default values of the options every module has. */
public final class ModuleOptions {
    private ModuleOptions() {
    }

    public static void register(Attributes2 options) {
        options.setValue("footnote-caller-type", CallerType.LETTERS.getValue());
        options.setValue("crossref-caller-type", CallerType.SYMBOLS.getValue());
    }
}
