/*
 * Maps the definition's expiry text to an expiry kind.
 */
package config;

/** When the app expires. */
public enum ExpiryType {
    NONE("none"),
    FIXED_DATE("fixed-date"),
    DAYS_AFTER_INSTALL("days-after-install");

    private final String value;

    ExpiryType(String value) {
        this.value = value;
    }

    public static ExpiryType fromString(String value) {
        for (ExpiryType item : values()) {
            if (item.value.equalsIgnoreCase(value)) {
                return item;
            }
        }
        // Unknown or null text means no expiry, so "never" gives NONE.
        return NONE;
    }
}
