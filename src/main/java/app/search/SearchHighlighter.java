package app.search;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.book.Book;
import app.book.BookContent;
import app.book.Chapter;
import app.book.LabeledPageReference;
import app.book.Module;
import app.book.PageReference;
import app.book.Token;
import app.resource.SearchQuery;
import app.util.Strings;
import app.util.TextUtils;

import app.format.ElementType;
import app.format.NoteStore;

import app.format.Formatter;

/**
 * Runs the book's search query over verses and pages and sends highlighted snippets to the
 * listener. setBook must be called before search().
 */
public class SearchHighlighter {
  private Book book;
  private String searchingLabel;
  private String foundLabel;
  private List<AccentReplacement> accentRules;
  private int maxSnippetLength;
  private String sentenceEnders;

  private boolean cancelled = false;
  private Pattern pattern = null;
  private Pattern accentPattern = null;

  private final SearchCallback listener;

  /** You must listen for search results from the system */
  public SearchHighlighter(SearchCallback listener) {
    this.listener = listener;
  }

  /** Truncate overly-long snippets so they display reasonably well */
  private String snippet(String value) {
    // Longer text is cut back to the sentences holding the highlights. For "Intro. See
    // <b><u>x</u></b> now. More", it keeps " See <b><u>x</u></b> now." The result may still be
    // longer than the limit.
    if (value.length() > maxSnippetLength) {
      // Calculate leading start
      String startTag = "<b><u>";
      String endTag = "</u></b>";
      int startPos = value.indexOf(startTag);
      int endPos = value.lastIndexOf(endTag) + endTag.length();

      int from = 0;
      boolean done = false;
      // Index 0 is never tested, so with no earlier sentence ender, from stays 0. With no
      // highlight, indexOf gives -1 and the loop is skipped.
      while (!done && (startPos > 0)) {
        if (sentenceEnders.indexOf(value.charAt(startPos)) >= 0) {
          from = startPos + 1;
          done = true;
        } else {
          startPos--;
        }
      }

      // Calculate trailing end
      int to = value.length();
      done = false;
      // With no highlight, lastIndexOf gives -1, so the forward scan starts at index 7.
      while (!done && (endPos < value.length())) {
        if (sentenceEnders.indexOf(value.charAt(endPos)) >= 0) {
          to = endPos + 1;
          done = true;
        } else {
          endPos++;
        }
      }
      return value.substring(from, to);
    }
    return value;
  }

  private void loadAccentRules() {
    String accentSource = book.getApplication().getSettings().getString("search-accents-to-remove");

    // Extract the nice character mappings
    Pattern rulePattern = Pattern.compile("(\\S|(?:\\\\u[0-9a-fA-F]{4}))>(\\S|(?:\\\\u[0-9a-fA-F]{4}))", 0);
    Matcher ruleMatcher = rulePattern.matcher(accentSource);
    accentRules = new ArrayList<AccentReplacement>();
    while (ruleMatcher.find()) {
      String from = TextUtils.unescapeUnicode(ruleMatcher.group(1));
      String to = TextUtils.unescapeUnicode(ruleMatcher.group(2));
      accentRules.add(new AccentReplacement(from, to));
    }

    // Extract the remaining regex-glob
    rulePattern = Pattern.compile("(?<!>)\\\\u[0-9a-fA-F]{4}(?!>)", 0);
    ruleMatcher = rulePattern.matcher(accentSource);
    StringBuilder builder = new StringBuilder();
    while (ruleMatcher.find()) {
      builder.append(ruleMatcher.group(0));
    }
    String others = builder.toString();
    if (TextUtils.isNotBlank(others)) {
      accentPattern = Pattern.compile("[" + others + "]");
    }
  }

  /**
   * Compile the pattern for the search text, and also load any character
   * search where accents should be ignored.
   *
   * @return true if the search can continue.
   */
  private boolean compilePattern(SearchQuery query) {
    // Load the labels
    Strings strings = Strings.INSTANCE;
    this.searchingLabel = strings.getString("Search_Searching");
    this.foundLabel = strings.getString("Search_Number_Found");

    boolean found = true;
    try {
      // An invalid query pattern ends the search before any listener event.
      pattern = Pattern.compile(query.getPattern(), query.getFlags());
    } catch (PatternSyntaxException ex) {
      found = false;
    }
    if (found) {
      loadAccentRules();
      if (!query.isAccentSensitive()) {
        // The text is searched without its accents: so is the query
        pattern = Pattern.compile(stripAccents(query.getPattern()), query.getFlags());
      }
    }
    return found;
  }

  /** Is the search to be cancelled at the next opportunity? */
  private boolean isCancelled() {
    return cancelled;
  }

  private String stripAccents(String value) {
    String result = value;

    // Character Groups
    if (accentPattern != null) {
      // Group characters are deleted before the rules run, so a rule whose source is also in the
      // group never fires.
      result = accentPattern.matcher(value).replaceAll("");
    }

    // Character Rules
    if (accentRules != null) {
      for (AccentReplacement miniRule : accentRules) {
        result = result.replace(miniRule.from, miniRule.to);
      }
    }
    return result;
  }

  private String renderVerseText(Token verse, Formatter filter) {
    // The caller filters out section headings and comments
    String text = verse.getValue();

    text = filter.formatValue(text);

    return text;
  }

  /**
   * Searches the verses named by the query's reference.
   */
  private void searchVerses(SearchQuery query, Formatter filter) {
    // Scan the reference field and obtain parsed set
    List<PageReference> references = filter.findReferences(query.getReference(), book.getModule(), true);
    for (PageReference reference : references) {
      // Scan verses...
      Module module = book.getModule();
      BookContent entry = module.findEntryByKey(reference.getName());
      listener.onBook(module, entry);

      Chapter chapter = entry.findPage(reference.getStartPage());
      if (chapter != null) {
        listener.onChapter(module, entry, chapter);

        // Default to the page's first verse when no range start is given
        if (!reference.hasFirstRangeStart()) {
          // Without a range start, the page's first verse is used.
          reference.addRange(chapter.getFirstVerse());
        }

        if (chapter.containsVerseMatch(reference.formatRanges())) {
          AbstractCollection<Token> paragraphContent = book.getTokensInRange(
            chapter, reference.getFirstRangeStart(), reference.getFirstRangeEnd());
          NoteStore noteStore = book.getApplication().getNoteStore();

          // Filter out any nested annotation text (section headings, comments)
          StringBuilder result = new StringBuilder();
          for (Token contentToken : paragraphContent) {
            AbstractCollection<ElementType> tags = noteStore.getTypes(contentToken.getType());
            if ((!tags.contains(ElementType.SECTION_HEADING))
              && (!tags.contains(ElementType.COMMENT))
              && contentToken.hasValue()) {
              result.append(filter.toPlainText(this.renderVerseText(contentToken, filter)));
            }
          }

          // Truncate overly-long snippets
          String value = snippet(result.toString());
          LabeledPageReference labelled = new LabeledPageReference(reference, value);
          listener.onResult(labelled);
          // Counts one hit per matching reference, whereas emitMatches counts each match.
          query.countHit();
        }
      }
    }
  }

  private void searchChapter(SearchQuery query, Formatter filter, BookContent entry, Chapter page) {
    NoteStore noteStore = book.getApplication().getNoteStore();
    @SuppressWarnings("unchecked")
    Collection<Token> content = page.getTokens();

    // Track the most recent verse number
    String lastVerseNumber = "";
    // Text before the page's first verse number is reported with a verse number of "".
    for (Iterator<Token> i = content.iterator(); i.hasNext();) {
      Token contentToken = i.next();
      AbstractCollection<ElementType> tags = noteStore.getTypes(contentToken.getType());
      if (tags.contains(ElementType.VERSE_NUMBER)) {
        lastVerseNumber = contentToken.getName();
      }
      if ((!tags.contains(ElementType.SECTION_HEADING))
        && (!tags.contains(ElementType.COMMENT))
        && contentToken.hasValue()) {
        String html = renderVerseText(contentToken, filter);
        emitMatches(html, query, filter, entry, page, lastVerseNumber);
      }
      // Cancellation is checked only after a whole token has been searched.
      if (isCancelled()) {
        break;
      }
    }
  }

  /** Searches a page that carries its original HTML text */
  private void searchHtmlText(SearchQuery query, BookContent entry, Chapter page) {
    String html = page.getOriginalText();

    // Strip the HTML tags, and everything before the closing head tag
    Matcher htmlStrip = Pattern.compile("</?([A-Za-z]*(\\s+[-a-z]+=\".*?\")*)>").matcher(html);
    StringBuffer resultBuffer = new StringBuffer(html.length());
    while (htmlStrip.find()) {
      String fragment = htmlStrip.group(0);
      if (fragment.equals("</head>")) {
        // Clears the text gathered so far. appendReplacement then adds only the text between the
        // previous tag and </head>.
        resultBuffer.setLength(0);
      }
      htmlStrip.appendReplacement(resultBuffer, "");
    }
    htmlStrip.appendTail(resultBuffer);
    // No formatter is used and no verse number is given for raw HTML pages.
    emitMatches(resultBuffer.toString(), query, null, entry, page, "");
  }

  /** Runs the search pattern over the text and reports any match */
  private void emitMatches(String html, SearchQuery query, Formatter filter, BookContent entry, Chapter page, String lastVerseNumber) {
    // Search
    if (!query.isAccentSensitive()) {
      html = stripAccents(html);
    }
    Matcher matcher = pattern.matcher(html);
    StringBuffer replaceSb = null;
    while (matcher.find()) {
      if (replaceSb == null) {
        replaceSb = new StringBuffer(html.length());
      }
      // Render any matches
      String replaceText = null;
      if (query.hasContext()) {
        // With context, the pattern must define groups 1–3 (before, match, after); otherwise it
        // must define group 1. If a group is missing, group() throws.
        replaceText = matcher.group(1) + "<b><u>" + matcher.group(2) + "</u></b>" + matcher.group(3);
      } else {
        replaceText = "<b><u>" + matcher.group(1) + "</u></b>";
      }
      // Keeps '$' and '\' in the matched text literal in the replacement.
      replaceText = Matcher.quoteReplacement(replaceText);
      matcher.appendReplacement(replaceSb, replaceText);
      query.countHit();
    }
    // One result per text, and only when at least one match was found; every match in it is
    // highlighted.
    if (replaceSb != null) {
      matcher.appendTail(replaceSb);
      String value = replaceSb.toString();

      // Format the text through the filter after matching
      if (filter != null) {
        value = filter.toHtml(filter.toPlainText(value));
      }

      // Truncate overly-long snippets so they display reasonably well
      value = snippet(value);
      PageReference reference = new PageReference(
        entry.getBookId(), page.getNumber(), lastVerseNumber);
      LabeledPageReference labelled = new LabeledPageReference(reference, value);

      // Run the callback
      listener.onResult(labelled);
    }
  }

  /** Calculate pattern, etc; emit results through callback */
  public void search() {
    // Extract the search criteria
    SearchQuery query = book.getSearchQuery();

    // Compile everything we can before starting
    if (!compilePattern(query)) {
      // Bail out
      return;
    }

    // Snippet limits
    Formatter filter = listener.getFormatter();
    // snippet() reads these values, so they must be set before any search below.
    this.maxSnippetLength = 100;
    this.sentenceEnders = ".?!";

    // Event: search verses
    searchVerses(query, filter);

    // Then search the rest of the entities
    Module module = book.getModule();
    for (BookContent entry : module.getEntries()) {
      // Report an empty result before each entry
      listener.onResult(null);

      // Search
      boolean entryIsNew = false;
      // Only entries with no content yet get onBook here, and only those are reset after their
      // pages are searched.
      if (!entry.hasAnyContent()) {
        // Event: search entry
        listener.onBook(module, entry);
        entryIsNew = true;
      }

      // Cancellation stops the search between pages, and searchChapter also checks it between
      // tokens.
      for (int i = 0; (!isCancelled() && (i < entry.getPages().size())); i++) {
        Chapter page = entry.getPages().get(i);

        // Event: search page
        listener.onChapter(module, entry, page);

        if (page.hasOriginalText()) {
          searchHtmlText(query, entry, page);
        } else {
          searchChapter(query, filter, entry, page);
        }
      }

      if (entryIsNew) {
        entry.reset();
      }
    }
  }

  public void setBook(Book book) {
    this.book = book;
  }

  /**
   * Takes effect at the next token or page boundary, not immediately.
   */
  public void setCancelled(boolean value) {
    this.cancelled = value;
  }

  protected class AccentReplacement {
    String from;
    String to;

    AccentReplacement(String from, String to) {
      this.from = from;
      this.to = to;
    }

  }

}
