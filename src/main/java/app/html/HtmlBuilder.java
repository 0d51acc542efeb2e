package app.html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.book.ChapterMetadata;
import app.book.PageReference;

/** Builds the HTML page of a text (the about page): links to book references become R-n links. */
public class HtmlBuilder extends HtmlWriter {
    // href="LMP.2.3" or "LMP 2:3-5": a book code, a chapter and maybe verses
    private static final Pattern REFERENCE_LINK =
        Pattern.compile("href=\"([A-Z0-9]{3}[ .]\\d+(?:[.:][0-9,-]+)?)\"");

    /** The page of the text; each reference link is kept in the metadata, its link being R-(its index). */
    public String buildPage(String text, ChapterMetadata metadata) {
        Matcher matcher = REFERENCE_LINK.matcher(text);
        StringBuffer body = new StringBuffer();
        while (matcher.find()) {
            // The index that addAndGetIndex returns names the link, so each R-n link and the
            // reference stored at n stay paired.
            int index = metadata.getReferenceLinks().addAndGetIndex(new PageReference(matcher.group(1)));
            // The replacement holds only the quote, "R-" and digits, so it has no $ or \ that
            // appendReplacement would read as group syntax.
            matcher.appendReplacement(body, "href=\"R-" + index + "\"");
        }
        matcher.appendTail(body);
        // A text that is already a whole page is returned with its links changed but gets no
        // second frame.
        if (body.indexOf("<html") >= 0) {
            return body.toString();
        }
        startPage();
        writeDocType();
        writeHtmlStart();
        writeHeadStart();
        writeHeadEnd();
        writeBodyStart("body-about");
        appendLine(body.toString());
        writeBodyEnd();
        writeHtmlEnd();
        return getHtml();
    }
}
