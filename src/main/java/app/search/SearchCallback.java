package app.search;

import app.book.BookContent;
import app.book.Chapter;
import app.book.LabeledPageReference;
import app.book.Module;

import app.format.Formatter;

/**
 * Receives search progress and results. onResult is also called with null before each module entry
 * is searched.
 */
public interface SearchCallback {

  /** Provided so each result returned can be cleaned up */
  public Formatter getFormatter();

  /** An entry is about to be searched */
  public void onBook(Module module, BookContent entry);

  /** A chapter of the entry is about to be searched */
  public void onChapter(Module module, BookContent entry, Chapter chapter);

  /** Fired on each matched line */
  public void onResult(LabeledPageReference result);

}
