package app.preferences;

/** The kind of a user setting. */
public enum PreferenceType {
    LIST, CHECKBOX, TIME
}
