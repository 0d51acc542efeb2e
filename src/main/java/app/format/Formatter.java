package app.format;

import java.util.List;

import app.book.Module;
import app.book.PageReference;

/** Turns the text of a book's markers into what a search shows. */
public interface Formatter {

    /** The reading text of a marker's value: notes and cross references left out. */
    String formatValue(String value);

    /** The references written in the text (e.g. "LMP 2:3; SNG 1"), of the module's books. */
    List<PageReference> findReferences(String text, Module module, boolean existingOnly);

    /** The text without inline markers, its spaces collapsed. */
    String toPlainText(String text);

    /** The text as HTML: characters escaped, the match marks (b, u) kept. */
    String toHtml(String text);
}
