package app.resource;

/**
 * A named item of a {@link NamedList} (a side note of a book) with its text content, if loaded.
 */
public class StyleItem {
  private String name;
  private String content;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getContent() {
    return content;
  }

  /**
   * True once content is set to anything non-null, so an empty string still counts as available.
   */
  public boolean isAvailable() {
    return content != null;
  }
}
