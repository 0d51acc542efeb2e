package app.resource;

/**
 * One named setting value of an {@link Attributes2}.
 */
public class Attribute {
  private final String name;
  private String value;

  public Attribute(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Returns the value as a whole number, or 0 when it is not one.
   */
  public int toInt() {
    try {
      return Integer.parseInt(value.trim());
    } catch (RuntimeException e) {
      return 0;
    }
  }
}
