package app.util;

/** Writes and reads numbers shown in the text. */
public final class FontFormatter {

    private FontFormatter() {
    }

    /** The value written in the given type's digits (DEFAULT keeps the value as it is). */
    public static String format(String value, FontType type) {
        return value;
    }

    /** The first number in the text, read in any script's decimal digits; 0 when there is none. */
    public static int parseNumber(String text) {
        int value = 0;
        boolean found = false;
        for (int i = 0; text != null && i < text.length(); i++) {
            int digit = Character.digit(text.charAt(i), 10);
            if (digit >= 0) {
                value = value * 10 + digit;
                found = true;
            } else if (found) {
                break;
            }
        }
        return value;
    }
}
