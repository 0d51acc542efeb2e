package app.resource;

/**
 * A named item of a {@link NamedList} (a side note of a book) with its text content, if loaded.
 */
public class StyleItem {
  private String name;
  private String value;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getContent() {
    return value;
  }

  public boolean isAvailable() {
    return value != null;
  }
}
