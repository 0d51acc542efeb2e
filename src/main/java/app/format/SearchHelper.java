package app.format;

import app.book.Book;
import app.book.BookContent;
import app.book.LabeledPageReference;
import app.book.Module;
import app.book.PageReference;
import app.html.HtmlWriter;
import app.util.TextUtils;

/** The search results as a web page: the page, then one entry for each hit added by its script. */
public class SearchHelper extends HtmlWriter {
    private final Book book;

    public SearchHelper(Book book) {
        this.book = book;
    }

    /** How a hit's place reads: the book's short title (else its id), then chapter:verse. */
    public static String formatReference(Module module, PageReference reference) {
        // Without a module, or without a non-blank short title, the reference's own name is shown.
        // E.g. "LMP 2:3", or "LMP 2" when there are no verses.
        BookContent entry = module != null ? module.findEntryByKey(reference.getName()) : null;
        String title = entry != null && TextUtils.isNotBlank(entry.getShortTitle()) ? entry.getShortTitle() : reference.getName();
        String verses = reference.formatRanges();
        return title + " " + reference.getStartPage() + (TextUtils.isNotBlank(verses) ? ":" + verses : "");
    }

    /** The empty results page; its addSearchResult(html) adds an entry to the list. */
    public String getResultsPage(Module module) {
        startPage();
        writeDocType();
        writeHtmlStart();
        writeHeadStart();
        // The script is defined in the head, and 'beforeend' appends, so the entries keep the
        // order of the calls.
        appendLine("<script>function addSearchResult(html) {"
            + " document.getElementById('results').insertAdjacentHTML('beforeend', html); }</script>");
        writeHeadEnd();
        writeBodyStart("body-search-results");
        // Right-to-left modules set the direction on the list only.
        appendLine("<div id=\"results\"" + (module != null && module.isRightToLeft() ? " dir=\"rtl\"" : "") + "></div>");
        writeBodyEnd();
        writeHtmlEnd();
        return getHtml();
    }

    /** One hit as HTML: a link R-(index) with its place and its text. */
    public String getResultEntry(LabeledPageReference result, Module module, int index) {
        // result.getText() is written as it is, so it must already be HTML. Index 3 gives the link
        // "R-3".
        return "<div class=\"search-result\"><a href=\"R-" + index + "\"><span class=\"search-ref\">"
            + formatReference(module, result.getPageRef()) + "</span></a> "
            + "<span class=\"search-text\">" + result.getText() + "</span></div>";
    }
}
