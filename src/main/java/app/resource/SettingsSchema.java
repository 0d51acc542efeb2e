package app.resource;

/** The schema of the build's settings. */
public class SettingsSchema {
}
