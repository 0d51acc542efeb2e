/*
 * Two start modes with lowercase string forms; fromValue resolves "manual" or "service" through a
 * table filled when the class loads.
 */
package app.resource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum StartMode {
  MANUAL("manual"),
  SERVICE("service");

  private static final Map lookup = new HashMap();

  static {
    for (StartMode s : EnumSet.allOf(StartMode.class)) {
      lookup.put(s.getValue(), s);
    }
  }

  private String value;

  StartMode(String v) {
    value = v;
  }

  public static StartMode fromValue(String v) {
    // Null or an unmatched string gives null, so callers must handle a missing mode.
    return (v != null) ? (StartMode) lookup.get(v) : null;
  }

  public String getValue() {
    return value;
  }
}
