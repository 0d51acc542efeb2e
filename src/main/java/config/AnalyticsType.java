/*
 * Maps the definition's analytics text values to kinds.
 */
package config;

/** Kinds of analytics provider in the app definition. */
public enum AnalyticsType {
    FIREBASE("firebase"),
    FCBH_DIGEST("fcbh-digest");

    private final String value;

    AnalyticsType(String value) {
        this.value = value;
    }

    /**
     * Matches ignoring case, so "Firebase" gives FIREBASE.
     */
    public static AnalyticsType fromString(String value) {
        for (AnalyticsType item : values()) {
            if (item.value.equalsIgnoreCase(value)) {
                return item;
            }
        }
        // Unknown or null text gives null, so callers must check.
        return null;
    }
}
