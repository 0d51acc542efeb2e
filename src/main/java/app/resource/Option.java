package app.resource;

/**
 * An option of an {@link OptionList} (e.g. an allowed device): its device name, and the value,
 * label and id it can be found by.
 */
public class Option {
  /**
   * Every field stays null until set; nothing here checks the fields or ties value, label and id
   * together.
   */
  private String deviceName;
  private String value;
  private String label;
  private String id;

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }
}
