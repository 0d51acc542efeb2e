/*
 * Maps reminder modes to and from their hyphenated string forms, using a static lookup table
 * filled once when the class initializes.
 */
package app.resource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ReminderMode {
  EVERY_TIME("every-time"), NEVER_AGAIN("never-again"), AFTER_DAYS("after-days");

  private final String value;
  private static final Map valueMap = new HashMap();

  static {
    // populate enumeration map for quick decoding of string values
    for (ReminderMode type : EnumSet.allOf(ReminderMode.class)) {
      // Enum constants are built before this static block runs, so getValue already returns each
      // constant's string here.
      valueMap.put(type.getValue(), type);
    }
  }

  ReminderMode(String value) {
    this.value = value;
  }

  /**
   * Exact-match lookup: "after-days" gives AFTER_DAYS, while null input or an unknown or
   * differently cased string such as "Never-Again" returns null.
   */
  public static ReminderMode fromValue(String value) {
    // return reminder mode from value
    if (value != null)
      return (ReminderMode) valueMap.get(value);
    else
      return null;
  }

  public String getValue() {
    return value;
  }
}
