/*
 * Describes one scored match as a mutable bean holding a percent, an optional title and subtitle,
 * start and end offsets, and an enabled flag that starts true. The offsets and the enabled flag
 * play no part in isSameAs or toString.
 */
package app.search;

/**
 * Title, subtitle and percentage of a match, with start and end offsets.
 */
public class MatchScore {
  private String title;
  private int percent;
  private int startOffset;
  private int endOffset;
  private String subtitle;
  private boolean enabled = true;

  public MatchScore() {
  }

  /**
   * Percent must be equal. Title and subtitle are compared only when set on this side, so a null
   * field here matches anything: a null title against "Ch 2" still counts as the same.
   */
  public boolean isSameAs(MatchScore other) {
    boolean result = true;

    result = result && (percent == other.getPercent());

    if (title != null) {
      result = result && (title.equals(other.getTitle()));
    }
    if (subtitle != null) {
      result = result && (subtitle.equals(other.getSubtitle()));
    }
    return result;
  }

  public String getTitle() {
    return title;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public int getEndOffset() {
    return endOffset;
  }

  public int getPercent() {
    return percent;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setTitle(String value) {
    this.title = value;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void setEndOffset(int endOffset) {
    this.endOffset = endOffset;
  }

  public void setPercent(int percent) {
    this.percent = percent;
  }

  public void setStartOffset(int startOffset) {
    this.startOffset = startOffset;
  }

  @Override
  public String toString() {
    // Null parts are skipped, so title "Intro" with no subtitle and 40 percent gives "Intro, 40%".
    String result = "";
    if (title != null) {
      result = result + title + ", ";
    }
    if (subtitle != null) {
      result = result + subtitle + ", ";
    }
    result = result + Integer.toString(percent) + "%";
    return result;
  }

  /** A disabled entry with the given title and zero percent */
  public MatchScore(String label) {
    super();
    // The subtitle is empty rather than null, so isSameAs compares it and toString prints it,
    // giving "Label, , 0%".
    this.subtitle = "";
    this.title = label;
    this.percent = 0;
    this.enabled = false;
  }

}
