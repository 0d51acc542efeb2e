package app.writer;

/** The text core of the page and file writers: lines into a buffer. */
public abstract class LineWriter {
    private final StringBuilder buffer = new StringBuilder();

    protected void reset() {
        buffer.setLength(0);
    }

    protected void writeLine(String line) {
        // Every line ends with '\n', the last one too.
        buffer.append(line).append('\n');
    }

    // The line indented by two spaces per level
    protected void writeIndented(int level, String line) {
        for (int i = 0; i < level; i++) {
            buffer.append("  ");
        }
        writeLine(line);
    }

    /**
     * Does not clear the buffer; call reset before writing a new text.
     */
    public String build() {
        return buffer.toString();
    }
}
