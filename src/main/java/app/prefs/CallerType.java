/*
 * Maps caller styles to one-character option values; fromValue accepts that value or the
 * constant's name in any case, so "1" or "numbers" gives NUMBERS, and any other input gives null.
 */
package app.prefs;

/** How footnote and cross-reference callers are shown (module options *-caller-type). */
public enum CallerType {
    LETTERS("a"), NUMBERS("1"), SYMBOLS("*"), NONE("-");

    private final String value;

    CallerType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public static CallerType fromValue(String value) {
        for (CallerType type : values()) {
            if (type.value.equals(value) || type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
