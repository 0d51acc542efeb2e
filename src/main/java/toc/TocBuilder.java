package toc;

/** Builds the table of contents of one book. */
public class TocBuilder {
    private final String bookId;

    /**
     * Only keeps the book id; nothing is built here.
     */
    public TocBuilder(String bookId) {
        this.bookId = bookId;
    }
}
