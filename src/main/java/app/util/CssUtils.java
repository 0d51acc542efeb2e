package app.util;

/** Cleans values taken from style and definition files. */
public final class CssUtils {

    private CssUtils() {
    }

    /** The text trimmed, with runs of white space made one space. */
    public static String normalize(String value) {
        return value == null ? null : value.trim().replaceAll("\\s+", " ");
    }

    /** A file name without surrounding quotes, with forward slashes. */
    public static String normalizeFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        return fileName.trim().replaceAll("^['\"]|['\"]$", "").replace('\\', '/');
    }
}
