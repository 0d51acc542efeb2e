package app.settings;

/** How parts of the app behave beyond what the user sets (AppSettings.getAdvanced()). */
public class AdvancedSettings {

    private final Dialogs dialogs = new Dialogs();

    public Dialogs getDialogs() {
        return dialogs;
    }

    /** The message dialogs. */
    public static class Dialogs {

        /** The app redraws a tapped checkbox of a message page (its changeCheckbox script). */
        public boolean isCheckboxSyncEnabled() {
            return true;
        }
    }
}
