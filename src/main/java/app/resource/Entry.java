/*
 * Holds one media entry's URL, labels, timing and source key, and derives a code from its URL on
 * demand. `getCode` caches the match, and `setUrl` clears that cache so the next call scans the
 * new URL. `run` passes the entry to a `Callback`, sending an I/O failure to its error handler.
 */
package app.resource;

import app.util.TextUtils;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Entry {
  /**
   * Six letters or digits, one of C, O, N, P or S, a 1 or 2, then DA with an optional "16" or
   * "-opus16" suffix, matched case-insensitively.
   */
  private static final Pattern codePattern =
      Pattern.compile(
          "[A-Z0-9]{6}[CONPS][12]DA(16|-opus16)?", Pattern.CASE_INSENSITIVE);

  private String url;
  private String language;
  private String label;
  private String title;
  private String description = null;
  private long duration;
  private String sourceKey = "";
  private String cachedCode;
  private int volume = 100;
  private long length;
  private boolean flagged = false;

  public Entry() {
    duration = 0;
    cachedCode = null;
  }

  public String getSourceKey() {
    return sourceKey;
  }

  // the first character of the source key selects the source type
  public SourceType getSourceType() {
    // An empty key gives NONE instead of looking up a type.
    return (sourceKey.length() > 0) ? SourceType.fromValue(sourceKey.substring(0, 1)) : SourceType.NONE;
  }

  /**
   * The pattern is searched anywhere in the URL's base name, and the first match is returned. With
   * no match the cache stays null, so each call scans the name again.
   */
  public String getCode() {
    String result = null;

    if (cachedCode != null) {
      result = cachedCode;
    } else {
      String name = TextUtils.getBaseName(url);
      Matcher matcher = codePattern.matcher(name);
      if (matcher.find()) {
        result = matcher.group(0);
      }
      cachedCode = result;
    }
    return result;
  }

  public String getLabel() {
    return label;
  }

  public long getDuration() {
    return duration;
  }

  public String getLanguage() {
    return language;
  }

  public String getUrl() {
    return url;
  }

  public String getDescription() {
    return description;
  }

  public String getTitle() {
    return title;
  }

  public int getVolume() {
    return volume;
  }

  public boolean hasLabel() {
    return TextUtils.isNotBlank(label);
  }

  public boolean hasUrl() {
    return TextUtils.isNotBlank(url);
  }

  public boolean hasTitle() {
    return TextUtils.isNotBlank(title);
  }

  public boolean isFlagged() {
    return flagged;
  }

  public void setLength(long n) {
    length = n;
  }

  public void setSourceKey(String s) {
    sourceKey = s;
  }

  public void setLabel(String s) {
    label = s;
  }

  public void setDuration(long n) {
    duration = n;
  }

  public void setLanguage(String s) {
    language = s;
  }

  public void setUrl(String s) {
    url = s;
    // The cached code came from the old URL, so it is cleared and `getCode` rebuilds it.
    cachedCode = null;
  }

  public void setTitleOrUrl(String tag, boolean forTitle) {
    if (forTitle) title = tag;
    else setUrl(tag);
  }

  public void setFlagged(boolean v) {
    flagged = v;
  }

  public void setDescription(String s) {
    description = s;
  }

  public void setVolume(int n) {
    // Only the top is capped: 150 becomes 100, while negative values pass through unchanged.
    volume = Math.min(n, 100);
  }

  /**
   * An IOException from `onSuccess` goes to `onError`. Any other exception, including one from
   * `onError`, is printed, and the result then stays CONTINUE.
   */
  public Outcome run(Callback callback, CallbackContext context) {
    Outcome result = Outcome.CONTINUE;
    try {
      try {
        result = callback.onSuccess(this, context);
      } catch (IOException e) {
        result = callback.onError(this, context, e);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}
