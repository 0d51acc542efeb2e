/*
 * Parses a range text with one anchored pattern into a start, an end and the letters after the
 * start, which are kept as the name. Text that fails the pattern leaves start and end at -1 and
 * keeps the trimmed text as the name. A start of -1 marks a range without numbers: containsPage
 * and overlaps answer false, and format returns the name alone.
 */
package app.book;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One verse range of a reference, such as "3-5", "7" or "4a". */
public class SubRange {
    /**
     * "4a-6b" gives start 4, name "a" and end 6; letters after the end are matched but dropped.
     */
    private static final Pattern RANGE = Pattern.compile("^\\s*(\\d+)([a-z]*)(?:\\s*-\\s*(\\d+)[a-z]*)?\\s*$");

    private int start;
    private int end;
    private String name;

    public SubRange(String text) {
        setRange(text);
    }

    public void setRange(String text) {
        this.start = -1;
        this.end = -1;
        this.name = "";
        Matcher matcher = RANGE.matcher(text == null ? "" : text);
        if (matcher.find()) {
            this.start = Integer.parseInt(matcher.group(1));
            this.name = matcher.group(2);
            this.end = matcher.group(3) != null ? Integer.parseInt(matcher.group(3)) : this.start;
        } else if (text != null) {
            this.name = text.trim();
        }
    }

    public void setEnd(String text) {
        // Takes the first run of digits anywhere in the text, so "v12b" gives 12 and text with no
        // digits gives -1.
        Matcher matcher = Pattern.compile("\\d+").matcher(text == null ? "" : text);
        this.end = matcher.find() ? Integer.parseInt(matcher.group()) : -1;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public boolean hasName() {
        return !this.name.isEmpty();
    }

    public boolean containsPage(int page) {
        return this.start >= 0 && page >= this.start && page <= Math.max(this.start, this.end);
    }

    public boolean overlaps(SubRange other) {
        if (this.start < 0 || other.start < 0) {
            return false;
        }
        return this.start <= Math.max(other.start, other.end) && other.start <= Math.max(this.start, this.end);
    }

    public String format() {
        if (this.start < 0) {
            return this.name;
        }
        String result = this.start + this.name;
        if (this.end > this.start) {
            result += "-" + this.end;
        }
        return result;
    }
}
