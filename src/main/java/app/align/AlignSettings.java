/*
 * Holds the options that steer caption alignment, with defaults set by the constructor and,
 * through fromSettings, overwritten from a book's settings attributes. CaptionBuilder reads the
 * level, phrase-end characters, heading and word-splitting switches and the transform chain from
 * here while building segments. Word splitting is derived rather than stored alone: the forced
 * switch or a TAB or AENEAS export format turns it on. The document must be set before getAudioMap
 * can return a chain.
 */
package app.align;

import java.util.List;

import app.book.Book;
import app.book.BookContent;
import app.book.EntryLevel;
import app.book.Module;
import app.resource.Attributes2;
import app.resource.TransformChain;

public class AlignSettings {

  private boolean sectionHeadings = false;
  private boolean forceWordSplitting = false;

  private Book document = null;
  private Module taskSettings = null;
  private BookContent source = null;
  private List items = null;
  
  /* Common settings */
  
  private ExportFormat format = ExportFormat.NONE;
  private EntryLevel level = EntryLevel.PHRASE_LEVEL;
  private String phraseEndChars = "";
  private String languageCode = "eo";
  private String extra = "";
  private JobMode taskMode = JobMode.MULTIPLE_TASKS;
  private StorageLocation storage = StorageLocation.APP_DATA;
  private String outputDir = "";
  
  private final SegmentRule sentenceRule = new SegmentRule();            
  private final SegmentRule phraseRule = new SegmentRule();
  private final SegmentRule verseRule = new SegmentRule();
  private final SegmentRule headingRule = new SegmentRule();
  
  private TimingMode splitMode;                  
  private double splitPercent;
  
public String getPhraseEndChars() {
  return phraseEndChars;
}

/**
 * The chain comes from the document's content, so it is null until setDocument or fromSettings
 * supplies a book; callers then skip the transform.
 */
public TransformChain getAudioMap() {
  if (document != null) {
    return document.getContent().getTransformChain();
  }
  return null;
}

public EntryLevel getLevel() {
  return level;
}

public boolean isAeneas() {
  return format == ExportFormat.AENEAS;
}

/**
 * True when forced, or for the TAB and AENEAS formats whatever the forced switch says.
 */
public boolean isWordSplitting() {
  return forceWordSplitting || 
    format == ExportFormat.TAB || format == ExportFormat.AENEAS;
}
  
public boolean isSectionHeadings() {
  return sectionHeadings;
}

public void setSource(BookContent content) {
  source = content;
}

public void setForceWordSplitting(boolean value) {
  forceWordSplitting = value;
}


public void setSectionHeadings(boolean value) {
  sectionHeadings = value;
}

public void setDocument(Book book) {
  document = book;
}

public void setPhraseEndChars(String value) {
  phraseEndChars = value;
}

/** The options as the app definition's features set them, for captions of the session's books. */
public static AlignSettings fromSettings(Book book) {
  AlignSettings options = new AlignSettings();
  Attributes2 values = book.getSettings().getSettings();
  options.document = book;
  // Missing keys fall back to an empty phrase-end set and the "none" format code.
  options.phraseEndChars = values.getString("audio-phrase-end-chars", "");
  options.format = ExportFormat.fromCode(values.getString("audio-phrase-format", "none"));
  // Only the exact value "verse" selects verse level; any other value gives phrase level.
  options.level = values.getString("audio-highlight-level").equals("verse") ? EntryLevel.VERSE_LEVEL : EntryLevel.PHRASE_LEVEL;
  options.sectionHeadings = values.getBoolean("audio-phrase-headings");
  return options;
}

  /**
   * Sentence rules default to 6 to 12 with margin 6 and phrase rules to 3 to 6 with margin 3, both
   * auto-detected. Verse and heading rules apply no length limit, and timing splits at 50 percent.
   */
  public AlignSettings() {
    sentenceRule.setMode(LengthMode.AUTO_DETECT);
    sentenceRule.setMinimum(6);
    sentenceRule.setMaximum(12);
    sentenceRule.setMargin(6);
    phraseRule.setMode(LengthMode.AUTO_DETECT);
    phraseRule.setMinimum(3);
    phraseRule.setMaximum(6);
    phraseRule.setMargin(3);
    verseRule.setMode(LengthMode.NONE);
    headingRule.setMode(LengthMode.NONE);
    splitMode = TimingMode.PERCENT_50;
    splitPercent = 50.0;
  }
  
}
