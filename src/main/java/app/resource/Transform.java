package app.resource;

/**
 * One text change of a {@link TransformChain}: every match of a regular expression
 * is replaced by the replacement text (which may name groups as $1).
 */
public class Transform {
  private String find;
  private String replace = "";
  private boolean enabled = true;

  public Transform(String expression) {
    this.find = expression;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setFind(String expression) {
    this.find = expression;
  }

  public void setReplace(String replacement) {
    this.replace = (replacement != null) ? replacement : "";
  }

  /**
   * Applies the change to the value; a maxLength above 0 cuts the result to that length.
   */
  public String apply(String value, int maxLength) {
    if (value == null || find == null || find.isEmpty())
      return value;
    String result = value.replaceAll(find, replace);
    if (maxLength > 0 && result.length() > maxLength)
      result = result.substring(0, maxLength);
    return result;
  }

  private final ItemStore names = new ItemStore();

  public void setName(String lang, String name) {
    names.put(lang != null ? lang : ItemStore.DEFAULT_KEY, name);
  }
}
