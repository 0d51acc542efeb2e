package app.html;

import app.util.Strings;

/** The one base of the HTML page writers: the page's buffer, its frame and small element builders. */
public abstract class HtmlWriter {

    /**
     * One buffer per writer: each page starts with startPage, or it is appended after the previous
     * page.
     */
    protected StringBuilder buffer = new StringBuilder();
    protected OutputFormat format = OutputFormat.APP;

    /** The interface text for the key, in the current interface language. */
    public static String getString(String key) {
        return Strings.INSTANCE.getString(key);
    }

    protected void startPage() {
        // Only the page buffer is cleared here; cssBuffer keeps what was written in it.
        buffer.setLength(0);
    }

    protected void appendLine(String line) {
        // Every line ends in '\n', including the last one of the page.
        buffer.append(line).append('\n');
    }

    protected void writeDocType() {
        appendLine("<!DOCTYPE html>");
    }

    protected void writeHtmlStart() {
        appendLine("<html>");
    }

    protected void writeHeadStart() {
        appendLine("<head>");
        appendLine("<meta charset=\"utf-8\">");
        appendLine("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
    }

    protected void writeHeadEnd() {
        appendLine("</head>");
    }

    protected void writeBodyStart(String cls) {
        appendLine("<body class=\"" + cls + "\">");
    }

    protected void writeBodyEnd() {
        appendLine("</body>");
    }

    protected void writeHtmlEnd() {
        appendLine("</html>");
    }

    public String getHtml() {
        return buffer.toString();
    }

    protected StringBuilder getBuffer() {
        return buffer;
    }

    public OutputFormat getFormat() {
        return format;
    }

    protected String div(String cls, String text) {
        return divStart(cls) + text + divEnd();
    }

    protected String divStart(String cls) {
        return "<div class=\"" + cls + "\">";
    }

    protected String divStartWithId(String cls, String id) {
        return "<div class=\"" + cls + "\" id=\"" + id + "\">";
    }

    protected String divWithId(String cls, String id, String text) {
        return divStartWithId(cls, id) + text + divEnd();
    }

    protected String divEnd() {
        return "</div>";
    }

    protected String span(String cls, String text) {
        return "<span class=\"" + cls + "\">" + text + "</span>";
    }

    /**
     * Kept apart from the page buffer, so style rules can be built while the page is being
     * written.
     */
    private final StringBuilder cssBuffer = new StringBuilder();

    /** The buffer that each style rule is written in (ButtonStyle.render) before it joins the page. */
    protected StringBuilder getCssBuffer() {
        return cssBuffer;
    }

    /** The selector that the base CSS of a page applies to. */
    protected String getStyleContext() {
        return "body";
    }

    /** Writes the base rule of the page: its font family and text direction (each left out when blank). */
    protected void writeBaseCss(String fontFamily, String selector, String direction, StringBuilder out) {
        // E.g. ("Serif", "body", "rtl") gives "body { font-family: Serif; direction: rtl; }\n";
        // with both values blank it gives "body { }\n".
        out.append(selector).append(" {");
        if (fontFamily != null && !fontFamily.trim().isEmpty()) {
            out.append(" font-family: ").append(fontFamily).append(';');
        }
        if (direction != null && !direction.trim().isEmpty()) {
            out.append(" direction: ").append(direction).append(';');
        }
        out.append(" }\n");
    }
}
