/*
 * Four text-direction constants, each with a string form; fromValue looks a string up in a table
 * filled from all constants when the class loads.
 */
package app.resource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Direction {
  LEFT_TO_RIGHT("ltr"),
  RIGHT_TO_LEFT("rtl"),
  FROM_INTERFACE_LANGUAGE("interface-language"),
  FROM_TEXT("text");

  private static final Map lookup = new HashMap();

  static {
    for (Direction d : EnumSet.allOf(Direction.class)) {
      lookup.put(d.getValue(), d);
    }
  }

  private String value;

  Direction(String val) {
    value = val;
  }

  public static Direction fromValue(String v) {
    // Null, or any string other than the four values, returns null instead of throwing.
    return (v != null) ? (Direction) lookup.get(v) : null;
  }

  public String getValue() {
    return value;
  }
}
