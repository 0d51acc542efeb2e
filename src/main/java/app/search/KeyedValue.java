/*
 * Pairs a key, set only by the constructor, with a value that stays null until setValue is called
 * and can be replaced later.
 */
package app.search;

import app.util.TextUtils;

/** A key with an optional value */
public class KeyedValue {
  private String key;
  private String value;

  public KeyedValue(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  public boolean hasValue() {
    return TextUtils.isNotBlank(value);
  }

  public void setValue(String value) {
    this.value = value;
  }

}
