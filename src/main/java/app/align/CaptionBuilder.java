/*
 * Turns chapter tokens into labeled text segments and copies them into a section's cues.
 * fillLevels calls buildSegments, which runs collectSegments over one chapter or every chapter of
 * a single-file book. collectSegments groups token text by verse, breaks it at phrase-end
 * punctuation with splitIntoSegments, and turns the lines into labeled entries with addSegments.
 * Cues are then matched to segments by label, and phrase cues are cut word by word with
 * splitPhrase. segmentIndex is shared state: it numbers segments and is reset per chapter and per
 * verse, and the character sets are built once from the settings in the constructor.
 */
package app.align;

import segment.SegmentBase;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.resource.TransformChain;

import app.book.BookContent;
import app.book.Chapter;
import app.book.Cue;
import app.book.CueList;
import app.book.EntryLevel;
import app.book.PlaybackItem;
import app.book.Token;

import app.util.TextUtils;

import app.format.ElementType;
import app.format.NoteStore;

import xml.XmlAttributes;

public class CaptionBuilder extends SegmentBase {
  
  private final AlignSettings settings;
  private final NoteStore styleMap;
  
  private String punctuation;
  private String closingQuotes;
  private String typographicClosers;
  private String closingBrackets;
  // A dot, hyphen, apostrophe or closing apostrophe (single quote)
  private String wordJoiners;
  // A dot, comma, colon, hyphen or semicolon
  private String numberJoiners;

  /**
   * Counts the lines labeled so far in the current verse or chapter, so indexed labels continue
   * across calls until collectSegments resets it.
   */
  private int segmentIndex = 0;


/**
 * A single line becomes one entry under the label, and the label becomes "." if the line carries
 * the invisible marker. At verse level the lines are trimmed, their markers dropped, and joined
 * with spaces into one entry. Otherwise each line is its own entry. With word splitting or a blank
 * label, labels are indexed by segmentIndex, so label "3" and two lines give indexedLabel("3",
 * labelFor(0)) and then labelFor(1). Without it, only the verse's first line keeps the label and
 * the rest get "".
 */
private void addSegments(LabeledTextList segments, String label, List lines) {
  if (lines.isEmpty()) return;
  String newLabel, text;
  if (lines.size() == 1) {
    text = (String)lines.get(0);
    if (text.endsWith("#.#")) {
      text = TextUtils.truncate(text, text.length() - 3);
      label = ".";
    }
    text = text.trim();
  }
  else if (settings.getLevel() == EntryLevel.VERSE_LEVEL) {
    StringBuilder buffer = new StringBuilder();
    for (Iterator iter = lines.iterator(); iter.hasNext(); ) {
      text = (String)iter.next();
      text = text.trim();
      if (text.endsWith("#.#")) {
        text = TextUtils.truncate(text, text.length() - 3);
      }
      if (buffer.length() > 0) 
        buffer.append(" ");
      buffer.append(text);
    }
    text = buffer.toString();
  }
  else { // not verse level
    for (Iterator iter = lines.iterator(); iter.hasNext(); ) {
      text = (String)iter.next();
      if (text.endsWith("#.#")) {
        text = TextUtils.truncate(text, text.length() - 3);
        newLabel = ".";
      }
      else {
        if (settings.isWordSplitting() || TextUtils.isBlank(label)) {
          newLabel = Cue.indexedLabel(label, indexLabel(segmentIndex));
          segmentIndex++;
        }
        else {
          if (segmentIndex == 0) newLabel = label;
          else newLabel = "";
          segmentIndex++;
        }
      }
      text = text.trim();
      segments.addEntry(newLabel, text);
    }
    // The per-line branch has already added its entries, so it must not fall through to the single
    // add below.
    return;
  }
  segments.addEntry(label, text);
}

/**
 * The segments are changed in place with the document's transform chain, starting at position 0.
 * Nothing happens when no document is set.
 */
private void normalizeTexts(List segments) {
  TransformChain audioMap = settings.getAudioMap();
  if (audioMap != null) {
    for (Iterator iter = segments.iterator(); iter.hasNext(); ) {
      LabeledText seg = (LabeledText)iter.next();
      String text = seg.getText();
      seg.setText(audioMap.apply(text, 0));
    }
  }
}
  
  private LabeledTextList buildFromChapter(Chapter chapter) {
    LabeledTextList segments = new LabeledTextList();
    collectSegments(segments, chapter, "");
    return segments;
  }

  /**
   * Each chapter's original text is its base label, so labels from different chapters of one book
   * stay apart.
   */
  private LabeledTextList buildFromBook(BookContent bcont) {
    LabeledTextList segments = new LabeledTextList();
    for (Chapter chapter: bcont.getPages())
      collectSegments(segments, chapter, chapter.getOriginalText());
    return segments;
  }

  public CaptionBuilder(AlignSettings options, NoteStore styleDefs) {
    settings = options;
    styleMap = styleDefs;
    initCharSets();
  }

  private NoteStore getStyles() {
    return styleMap;
  }
  
  private String indexLabel(int i) {
    return CueList.labelFor(i);
  }

  /**
   * Shares one sentence's text among the cues with the same key and ordinal. count is the number
   * of the current word. Looking one character ahead, a new word starts when a non-word stretch is
   * followed by a word character, and a split point comes at the end of each word. When word count
   * ends and the next cue's part number is count+1, the buffered text goes to the current cue. For
   * example, "Hi there now" with parts 1 and 3 gives "Hi there" and "now". Once no next cue is
   * left, the rest of the text goes to the last cue.
   */
  private void splitPhrase(PlaybackItem section, Cue cue, String text) {
    CueList modCues = section.getCues().findCuesFor(cue.getKey(), cue.getOrdinal());
    StringBuilder buffer = new StringBuilder();
    Cue curCue = modCues.get(0);
    Cue nextCue = modCues.getAt(1);
    boolean outer = false;
    int count = 1, idx = 1;
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      buffer.append(ch);
      if (nextCue == null) continue;
      boolean inner = isInnerPunctuation(text, i + 1, wordJoiners, numberJoiners);
      boolean split = false;
      if (inner) {
        if (outer) {
          count++;
          outer = false;
        }
      }
      else if (!outer) {
        outer = true;
        split = true;
      }
      if (split && count == nextCue.getPartNumber().intValue() - 1) {
        curCue.setText(buffer.toString().trim());
        buffer.setLength(0);
        idx++;
        curCue = nextCue;
        nextCue = modCues.getAt(idx);
      }
    }
    if (curCue != null) {
      curCue.setText(buffer.toString().trim());
    }
  }
  
  /**
   * This reads the settings, so the constructor must assign them first. Only the phrase-end set is
   * configurable.
   */
  private void initCharSets() {
    punctuation = normalizeText(settings.getPhraseEndChars());
    closingQuotes = "\u2019\u201D\u00BB\u203A\"";
    typographicClosers = "\u2019\u201D\u00BB\u203A";
    closingBrackets = ")]";
    wordJoiners = ".-'\u2019";
    numberJoiners = ".,:-;";
  }
  
  /**
   * True when the character at idx is a letter, digit or mark, a word joiner with letters on both
   * sides, or a number joiner with digits on both sides. It is false past the end and for a joiner
   * at either edge. A character in both sets is tested only as a word joiner.
   */
  public static boolean isInnerPunctuation(String text, int idx, String wordJoiners, String numberJoiners) {
    if (idx >= text.length()) return false;
    char ch = text.charAt(idx);
    if (Character.isLetterOrDigit(ch) || TextUtils.isMark(ch)) return true;
    if (wordJoiners.indexOf(ch) >= 0) {
      if ((idx > 0) && (idx < text.length() - 1)) {
        char before = text.charAt(idx - 1);
        char after = text.charAt(idx + 1);
        return Character.isLetter(before) && Character.isLetter(after);
      }
    }
    else if (numberJoiners.indexOf(ch) >= 0) {
      if ((idx > 0) && (idx < text.length() - 1)) {
        char before = text.charAt(idx - 1);
        char after = text.charAt(idx + 1);
        return Character.isDigit(before) && Character.isDigit(after);
      }
    }
    return false;
  }
  
  private boolean isClosingBracket(char ch) {
    return closingBrackets.indexOf(ch) >= 0;
  }
  
  private boolean isClosingQuote(char ch) {
    return closingQuotes.indexOf(ch) >= 0;
  }
  
  private boolean isClosingTypographicQuote(char ch) {
    return typographicClosers.indexOf(ch) >= 0;
  }
  
  private boolean isPunctuation(char ch) {
    return punctuation.indexOf(ch) >= 0;
  }

  /**
   * Spaces in the configured string are dropped, and a literal backslash-s becomes a real space,
   * so a space can still be a phrase end. Unicode escapes are then unescaped.
   */
  public static String normalizeText(String text) {
    text = text.replace(" ", "");
    text = text.replace("\\s", " ");
    text = TextUtils.unescapeUnicode(text);
    return text;
  }

  /**
   * Each character is copied into the buffer. Breaks are tested only outside ignored tags, after
   * the first character and before the last four, so a short tail stays with the final line.
   */
  private void splitIntoSegments(String text, List lines, String end) {
    // end is "" or "#.#"
    int idx, len = text.length();
    StringBuilder buffer = new StringBuilder(text.length());
    boolean inXml = false;
    for (idx = 0; idx < len; idx++) {
      char ch = text.charAt(idx);
      buffer.append(ch);
      if (ch == '<' && !inXml) {
        // Start of a tag whose markup is skipped
        if (idx < len - 1) {
          char next = text.charAt(idx + 1);
          if (Character.isLetter(next)) {
            String tag = XmlAttributes.readTagName(text, idx);
            inXml = XmlAttributes.isIgnoredTag(tag);
          }
        }
      }
    
      else if (ch == '>' && inXml) {
        // The closing of XML markup
        inXml = false;
      }

      else if (!inXml && idx > 0 && idx < len - 4) {
        boolean breakHere = isPunctuation(ch);
        // Skip numeric expressions 1.000, 2,00, 1,2345 etc.
        if (breakHere) {
          // A separator between digits, or between a digit and a space plus a digit, does not
          // break: "1,000" and "2, 3" stay whole.
          if (ch == ',' || ch == ':' || ch == ';' || ch == '.') {
            if (Character.isDigit(text.charAt(idx - 1))) {
              char next1 = text.charAt(idx + 1);
              char next2 = text.charAt(idx + 2);
              if (Character.isDigit(next1) ||
                (next1 == ' ' && Character.isDigit(next2)))
                breakHere = false;
            }
          }
          if (ch == '!' || ch == '?') {
            if (Character.isLetter(text.charAt(idx + 1))) {
              breakHere = false;
            }
          }
        }

        if (breakHere) {
          // A space that ends a phrase is taken off the segment. Stepping back lets the closer and
          // space steps below look at it again.
          if (ch == ' ') {
            buffer.setLength(buffer.length() - 1);
            idx--;
          }
          else if (ch == '\u0591') {
            // Hebrew accent: the following letters stay in this segment
            while (idx < len - 1) {
              char next = text.charAt(idx + 1);
              if (Character.isAlphabetic(next)) {
                buffer.append(text.charAt(++idx));
              }
              else break;
            }
          }

          // Append following closing quotes, brackets, punctuation and tag ends
          if (idx < len - 1) {
            char next1 = (idx < len-1 ? text.charAt(idx + 1) : 0);
            char next2 = (idx < len-2 ? text.charAt(idx + 2) : 0);
            while ((idx < len - 1) 
              && (isClosingQuote(next1) || 
                  isClosingBracket(next1) || 
                 (next1 != ' ' && isPunctuation(next1)) ||
                  next1 == '>' || 
                 (next1 == ' ' && (isClosingTypographicQuote(next2) || 
                                   isClosingBracket(next2) || next2 == '>')))) {
              buffer.append(next1);
              if (next1 == ' ') {
                buffer.append(next2);
                idx += 2;
              }
              else {
                idx++;
              }
              next1 = (idx < len-1 ? text.charAt(idx + 1) : 0);
              next2 = (idx < len-2 ? text.charAt(idx + 2) : 0);
            }
          }

          // Skip following spaces
          while (idx < len - 1) {
            if (text.charAt(idx + 1) == ' ') idx++;
            else break;
          }
          
          if (buffer.length() > 0) {
            // end is the invisible marker or empty, so every line of an invisible token carries it
            // for addSegments.
            buffer.append(end);
            lines.add(buffer.toString());
            buffer.setLength(0);
          }
        }
      }
    }
    if (buffer.length() > 0) {
      buffer.append(end);
      lines.add(buffer.toString());
    }
  }
  
  private void collectSegments(LabeledTextList segments, 
                               Chapter chapter, 
                               String originalLabel) {
    List segmentedLines = new ArrayList();
    // The start index limits the Aeneas transform to this chapter's entries when buildFromBook
    // calls this for each chapter in turn.
    int first = segments.size();
    segmentIndex = 0;
    String curLabel = originalLabel, text;
    int hIdx = 1;
    for (Iterator iter = chapter.getTokens().iterator(); iter.hasNext(); ) {
      Token token = (Token)iter.next();
      String style = token.getType();
      text = token.getValue();
      AbstractCollection styleTypes = getStyles().getTypes(style);
      boolean normal = true;
      String added = "";
      if (styleTypes.contains(ElementType.INVISIBLE)) {
        // Invisible text is marked with #.#
        added = "#.#";
      }
      if (styleTypes.contains(ElementType.VERSE_NUMBER)) {
				// Put the previous verse in the list
				addSegments(segments, curLabel, segmentedLines);
        // Prepare to collect the next verse
				curLabel = token.getName();
				segmentedLines.clear();
        segmentIndex = 0;
      }
      else if (styleTypes.contains(ElementType.SECTION_HEADING)) {
        String sty = TextUtils.normalizeCode(style);
        if (settings.isSectionHeadings() && (sty.equals("s") || sty.equals("is"))) {
          // Heading may occur in middle of the section.
          addSegments(segments, curLabel, segmentedLines);
          segmentedLines.clear();
          // The label is the base label, the normalized style and a running count, so a chapter
          // with an empty base label gets "s1", then "s2".
          segments.addEntry(originalLabel + sty + hIdx, text.trim());
          hIdx++;
        }
        normal = false;
      }

      // Heading tokens never reach the line splitter, whether or not they were added as entries
      // above.
      if (normal && TextUtils.isNotBlank(text)) {
        // Skip headings and empty text
        text = purePlainText(token.getValue());
        text = text.trim();
        splitIntoSegments(text, segmentedLines, added);
      }
    }
    addSegments(segments, curLabel, segmentedLines);
    if (settings.isAeneas()) {
      // Only Aeneas output gets the transform chain applied to its texts.
      normalizeTexts(segments.subList(first, segments.size()));
    }
  }

  /**
   * A single-file book is segmented as a whole, so the chapter argument is used only otherwise.
   */
  public LabeledTextList buildSegments(BookContent bcont, Chapter chapter) {
    if (bcont.isSingleFile()) 
      return buildFromBook(bcont);
    else 
      return buildFromChapter(chapter);
  }
  
  public void fillLevels(BookContent bcont, Chapter chapter) {
    PlaybackItem section = bcont.getSectionOf(chapter);
    if (section == null || !section.hasCues()) return;
    LabeledTextList segments = buildSegments(bcont, chapter);
    // Cues are normalized before any text is assigned.
    section.getCues().normalize();
    for (Iterator iter = section.getCues().iterator(); iter.hasNext(); ) {
      Cue cue = (Cue)iter.next();
      String text = "";
      switch (cue.getLevel()) {
      case VERSE_LEVEL:
        StringBuilder buffer = new StringBuilder();
        for (Iterator i = segments.iterator(); i.hasNext(); ) {
          LabeledText lt = (LabeledText)i.next();
          // A verse cue gets every segment whose label starts with a digit and reduces, as digits
          // and minus signs, to the cue's key. The texts are joined with spaces.
          if (TextUtils.startsWithDigit(lt.getLabel())) {
            String key = TextUtils.keepDigitsAndMinus(lt.getLabel());
            if (cue.getKey().equals(key)) {
              if (buffer.length() > 0) buffer.append(" ");
              buffer.append(lt.getText());
            }
          }
        }
        cue.setText(buffer.toString());
        break;
      case HEADING_LEVEL:
        LabeledText lt = segments.findByLabel(cue.getLabel());
        if (lt != null) text = lt.getText();
        cue.setText(text);
        break;
      case PHRASE_LEVEL:
        if (!cue.isPhrase()) {
          lt = segments.findByLabel(cue.getLabel());
          if (lt != null) text = lt.getText();
          cue.setText(text);
        }
        else { // phrase
          // Only a phrase cue with no text yet starts a split. splitPhrase fills its siblings too,
          // so later cues of the same sentence are skipped.
          if (TextUtils.isBlank(cue.getText())) {
            LabeledText sent = segments.findByLabel(cue.getKey() + cue.getOrdinal());
            if (sent != null) {
              splitPhrase(section, cue, sent.getText());
            }
          }
        }
        break;
      default:
        break;
      }
    }
  }

}
