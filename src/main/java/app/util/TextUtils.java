/*
 * Static text helpers with no shared state. Several build on each other: firstInt and lastInt cut
 * out a run of digits and pass it to digitsToInt, and compareVersions reads each matched group
 * with digitsToInt. getBaseName, getExtension and removeExtension all take the file name from
 * getFileName first. Most helpers return their input or a neutral value on null. The rest expect a
 * non-null string.
 */
package app.util;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Static text helpers. */
public final class TextUtils {

    /**
     * The private constructor prevents instances, since every member is static.
     */
    private TextUtils() {
    }

    /**
     * trim drops every character up to and including the space, so a text of only spaces, tabs or
     * line breaks counts as blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * Unlike isBlank, a text of spaces is not empty here.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * A null text, or one no longer than length, is returned unchanged. A negative length cuts to
     * "" through Math.max.
     */
    public static String truncate(String s, int length) {
        return s != null && s.length() > length ? s.substring(0, Math.max(0, length)) : s;
    }

    /**
     * Only the three Unicode mark categories (non-spacing, spacing combining, enclosing) count.
     */
    public static boolean isMark(char ch) {
        int type = Character.getType(ch);
        return type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK
                || type == Character.ENCLOSING_MARK;
    }

    /** Replaces each literal \\uXXXX by its character. */
    public static String unescapeUnicode(String s) {
        if (s == null || !s.contains("\\u")) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            if (s.startsWith("\\u", i) && i + 6 <= s.length() && s.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                // Each escape yields one UTF-16 unit, so a character outside the basic plane needs
                // two escapes in a row.
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(s.charAt(i++));
            }
        }
        return sb.toString();
    }

    /** Style code without backslash and level number: "\\s1" gives "s". */
    public static String normalizeCode(String code) {
        if (code == null) {
            return "";
        }
        // The text is trimmed, one leading backslash is removed, then the trailing digits. For
        // example " \\ip2 " gives "ip", and null gives "".
        return code.trim().replaceFirst("^\\\\", "").replaceFirst("\\d+$", "");
    }

    public static boolean startsWithDigit(String s) {
        return s != null && !s.isEmpty() && Character.isDigit(s.charAt(0));
    }

    public static boolean isDigits(String s) {
        // Character.isDigit also accepts non-ASCII decimal digits, not only 0 to 9.
        return s != null && !s.isEmpty() && s.chars().allMatch(Character::isDigit);
    }

    public static boolean containsLetter(String s) {
        return s != null && s.chars().anyMatch(Character::isLetter);
    }

    public static boolean containsNonAscii(String s) {
        return s != null && s.chars().anyMatch(c -> c > 127);
    }

    public static String keepDigitsAndMinus(String s) {
        // Every minus sign is kept wherever it stands: "a-1b2" gives "-12".
        return s == null ? "" : s.replaceAll("[^0-9-]", "");
    }

    public static String removeRtlMarks(String s) {
        // Removes the left-to-right, right-to-left and Arabic letter marks, the embedding and
        // override controls U+202A to U+202E, and the isolates U+2066 to U+2069.
        return s == null ? null : s.replaceAll("[\u200E\u200F\u061C\u202A-\u202E\u2066-\u2069]", "");
    }

    /** The number at the start of the text (after an optional minus), 0 when there is none. */
    public static int digitsToInt(String s) {
        if (s == null) {
            return 0;
        }
        // Reading stops at the first non-digit after the optional minus. "-12ab" gives -12, while
        // "ab" and "-" give 0.
        s = s.trim();
        int i = s.startsWith("-") ? 1 : 0;
        int value = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            value = value * 10 + Character.digit(s.charAt(i++), 10);
        }
        return s.startsWith("-") ? -value : value;
    }

    /** The digits of the first run of digits at or after from ("" when none). */
    public static String extractDigitRun(String s, int from) {
        // s must not be null, since firstInt checks for null before calling. For ("v1.25", 2), the
        // start skips '.' at index 2 and the run covers indexes 3 to 4, giving "25".
        int start = from;
        while (start < s.length() && !Character.isDigit(s.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return s.substring(start, end);
    }

    /** The first number in the text, 0 when there is none. */
    public static int firstInt(String s) {
        // extractDigitRun skips the minus sign as a non-digit, so "x-5" gives 5, not -5.
        return s == null ? 0 : digitsToInt(extractDigitRun(s, 0));
    }

    /** The last number in the text, 0 when there is none. */
    public static int lastInt(String s) {
        if (s == null) {
            return 0;
        }
        // The scan walks back over trailing non-digits, then back over the digits. "a12b34c" gives
        // 34, and "-7" gives 7.
        int end = s.length();
        while (end > 0 && !Character.isDigit(s.charAt(end - 1))) {
            end--;
        }
        int start = end;
        while (start > 0 && Character.isDigit(s.charAt(start - 1))) {
            start--;
        }
        return digitsToInt(s.substring(start, end));
    }

    public static String removeBom(String s) {
        // Only a byte order mark in the first position is removed.
        return s != null && s.startsWith("\uFEFF") ? s.substring(1) : s;
    }

    /**
     * Only "true" or "false", in any case and after trimming, are recognized. "yes", "1", "" and
     * null give the default.
     */
    public static boolean parseBooleanOr(String s, boolean defaultValue) {
        if (s != null && s.trim().equalsIgnoreCase("true")) {
            return true;
        }
        if (s != null && s.trim().equalsIgnoreCase("false")) {
            return false;
        }
        return defaultValue;
    }

    /** Resolves Java/JSON escapes: \\n \\t \\r \\b \\f \\" \\' \\\\ \\/ and \\uXXXX. */
    public static String unescapeJava(String s) {
        if (s == null || s.indexOf('\\') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash that ends the text has nothing to escape, so it is kept as is.
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (i + 5 <= s.length() && s.substring(i + 1, i + 5).matches("[0-9a-fA-F]{4}")) {
                        sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                        i += 4;
                        break;
                    }
                    sb.append(n);
                    break;
                // Any other escaped character is kept without its backslash. This covers \\" \\'
                // \\\\ and \\/, and also turns an unknown "\\q" into "q".
                default: sb.append(n);
            }
        }
        return sb.toString();
    }

    /** Splits at each separator, keeping empty parts. */
    public static List<String> split(String s, char separator) {
        List<String> result = new ArrayList<>();
        if (s == null) {
            return result;
        }
        int start = 0;
        // Every separator ends a part, so "a,,b" gives [a, "", b], "," gives ["", ""], "" gives
        // [""], and null gives an empty list.
        for (int i = s.indexOf(separator); i >= 0; i = s.indexOf(separator, start)) {
            result.add(s.substring(start, i));
            start = i + 1;
        }
        result.add(s.substring(start));
        return result;
    }

    public static List<String> splitLines(String s) {
        // Accepts \r\n, \n or a lone \r. The -1 limit keeps trailing empty lines ("a\n" gives
        // ["a", ""]), and the result is a changeable ArrayList.
        return s == null ? new ArrayList<String>() : new ArrayList<>(java.util.Arrays.asList(s.split("\r?\n|\r", -1)));
    }

    public static String join(List<String> parts, String separator) {
        return String.join(separator, parts);
    }

    public static String padRight(String s, int width) {
        // A text already as wide as width or wider is returned whole, not cut.
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < width) {
            sb.append(' ');
        }
        return sb.toString();
    }

    public static String padLeftZeros(String s, int width) {
        StringBuilder sb = new StringBuilder();
        // The zeros fill up to width, so ("7", 3) gives "007". A longer text gets none.
        for (int i = s.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    public static String zeroPadInt(int value, int width) {
        // The minus sign takes one place of the width: (-5, 3) gives "-05".
        return value < 0 ? "-" + padLeftZeros(Integer.toString(-value), width - 1)
                : padLeftZeros(Integer.toString(value), width);
    }

    /** "123456" with n = 2 gives "12 34 56". */
    public static String insertSpaceEvery(String s, int n) {
        StringBuilder sb = new StringBuilder();
        // The last group may be shorter: ("12345", 2) gives "12 34 5". n must be at least 1, since
        // with 0 the index never advances.
        for (int i = 0; i < s.length(); i += n) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(s, i, Math.min(s.length(), i + n));
        }
        return sb.toString();
    }

    public static String capitalize(String s) {
        // Only the first character changes. The rest is kept as is.
        return isEmpty(s) ? s : s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    public static String collapseSpaces(String s) {
        // Any run of whitespace, line breaks included, becomes one space. The ends are not
        // trimmed.
        return s == null ? null : s.replaceAll("\\s+", " ");
    }

    public static String removeAccents(String s) {
        // NFD splits accented letters into a base letter plus combining marks, which are then
        // dropped, so "é" gives "e".
        return s == null ? null : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public static String stripTrailingPunctuation(String s) {
        // Removes any trailing mix of punctuation and whitespace: "Hello, world!! " gives "Hello,
        // world".
        return s == null ? null : s.replaceAll("[\\p{P}\\s]+$", "");
    }

    /**
     * The replacement runs again until the text stops changing. Two spaces to one turns four
     * spaces into two and then one. A replacement that always produces a new match never ends, and
     * s must not be null.
     */
    public static String replaceAllRepeatedly(String s, String regex, String replacement) {
        String previous;
        do {
            previous = s;
            s = s.replaceAll(regex, replacement);
        } while (!s.equals(previous));
        return s;
    }

    /** True when the first character with a strong direction is right-to-left. */
    public static boolean isRightToLeft(String s) {
        // Weak and neutral characters such as digits, spaces and punctuation are skipped, so the
        // first letter with a strong direction decides. A null text, an empty text or one of only
        // neutrals gives false.
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                byte d = Character.getDirectionality(s.charAt(i));
                if (d == Character.DIRECTIONALITY_RIGHT_TO_LEFT || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                    return true;
                }
                if (d == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                    return false;
                }
            }
        }
        return false;
    }

    /** Compares two versions part by part, each part being a number group of the pattern (empty = 0). */
    public static int compareVersions(String a, String b, Pattern pattern) {
        Matcher ma = pattern.matcher(a);
        Matcher mb = pattern.matcher(b);
        boolean foundA = ma.find();
        boolean foundB = mb.find();
        // Only the first match of each text is used. A text that does not match, or a group that
        // took no part (whose null digitsToInt reads as 0), counts as 0. With
        // (\\d+)\\.(\\d+)(?:\\.(\\d+))?, "1.2" against "1.2.1" compares 1=1, 2=2, then 0<1, giving
        // a negative result.
        for (int g = 1; g <= pattern.matcher("").groupCount(); g++) {
            int diff = Integer.compare(foundA ? digitsToInt(ma.group(g)) : 0, foundB ? digitsToInt(mb.group(g)) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /** Removes repeated entries in place, keeping the first of each. */
    public static <T> void removeDuplicates(List<T> list) {
        // Equality uses equals and hashCode. The list must support clear and addAll, which a
        // fixed-size list does not.
        LinkedHashSet<T> unique = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(unique);
    }

    /** The part after the last '/' (the whole text when there is none). */
    public static String lastPathSegment(String url) {
        // With no '/', lastIndexOf gives -1 and the whole text is kept. A trailing '/' gives "",
        // and null also gives "".
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }

    /** The file name without its folders. */
    public static String getFileName(String path) {
        // Both '/' and '\\' count as folder separators, so "C:\\dir/a.txt" gives "a.txt".
        return path == null ? null : path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /** The file name without folders and extension. */
    public static String getBaseName(String path) {
        // Only the last dot is removed: "dir/a.b.txt" gives "a.b".
        return removeExtension(getFileName(path));
    }

    /** The extension after the file name's last dot ("" when none). */
    public static String getExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        // Only a dot in the file name counts, so "v1.2/readme" has no extension. ".bashrc" gives
        // "bashrc".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The path without the file name's extension. */
    public static String removeExtension(String path) {
        if (path == null) {
            return null;
        }
        String ext = getExtension(path);
        // A path ending in "." has an empty extension but still loses the dot: "name." gives
        // "name". "dir.x/readme" stays whole.
        return ext.isEmpty() && !path.endsWith(".") ? path : path.substring(0, path.length() - ext.length() - 1);
    }
}
