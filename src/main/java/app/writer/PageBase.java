package app.writer;

import java.util.List;

import app.html.HtmlWriter;
import app.util.TextUtils;

/** HtmlWriter with the page frame and the small builders of the user-access pages. */
public abstract class PageBase extends HtmlWriter {
    private static final String ASSET_URL = "file:///android_asset/";

    protected void beginHtml() {
        startPage();
        writeDocType();
        writeHtmlStart();
    }

    protected void beginHead() {
        writeHeadStart();
    }

    // Device ids and codes are digits: they must not turn into phone links
    protected void writeMetaTags() {
        appendLine("<meta name=\"format-detection\" content=\"telephone=no\">");
    }

    // Relative image and link names resolve to the app's assets
    protected void writeLinks() {
        appendLine("<base href=\"" + ASSET_URL + "\">");
    }

    protected void endHead() {
        writeHeadEnd();
    }

    // A page with a header or a navigation bar writes it in these; the user pages have none
    protected void writeHeader() {
    }

    protected void writeNavigation() {
    }

    protected void beginPage(String cls) {
        writeBodyStart(cls);
    }

    protected void endPage() {
        writeBodyEnd();
    }

    protected void endHtml() {
        writeHtmlEnd();
    }

    protected void writeLine(String line) {
        appendLine(line);
    }

    public String build() {
        return getHtml();
    }

    // Each line of the text in a span of the class (the text as it is when the class is blank)
    protected String wrapText(String text, String cls) {
        if (TextUtils.isBlank(cls)) {
            return text;
        }
        List<String> lines = TextUtils.splitLines(text);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            sb.append(i > 0 ? "\n" : "").append(span(cls, lines.get(i)));
        }
        return sb.toString();
    }

    protected String resolveImage(String name) {
        return name.contains(":") ? name : ASSET_URL + (name.startsWith("/") ? name.substring(1) : name);
    }

    protected String labeledLine(String cls, String text) {
        return div(cls, text);
    }

    protected String translate(String key) {
        return getString(key);
    }

    // Opens a div of the class; the caller closes it
    protected String styleBlock(String cls) {
        return divStart(cls);
    }

    protected String lineBreak() {
        return "<br>";
    }
}
