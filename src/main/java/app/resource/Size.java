/*
 * Two size constants with string forms; fromValue maps "normal" or "large" back to a constant
 * through a table built when the class loads.
 */
package app.resource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Size {
  NORMAL("normal"),
  LARGE("large");

  private static final Map lookup = new HashMap();

  static {
    for (Size s : EnumSet.allOf(Size.class)) {
      lookup.put(s.getValue(), s);
    }
  }

  private final String value;

  Size(String v) {
    value = v;
  }

  public static Size fromValue(String v) {
    // Null or any other string, including "Large", returns null.
    return (v != null) ? (Size) lookup.get(v) : null;
  }

  public String getValue() {
    return value;
  }
}
