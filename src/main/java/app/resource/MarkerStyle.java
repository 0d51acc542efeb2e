/*
 * Marker styles, each tied to a string value. A static map built once from every constant lets
 * `fromValue` find a constant by its value.
 */
package app.resource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MarkerStyle {
  ARROW("arrow"),
  FILLED_CIRCLE("filled-circle"),
  OUTLINE_CIRCLE("outline-circle");

  private static final Map lookup = new HashMap();

  static {
    for (MarkerStyle m : EnumSet.allOf(MarkerStyle.class)) {
      lookup.put(m.getValue(), m);
    }
  }

  private final String value;

  MarkerStyle(String v) {
    value = v;
  }

  public static MarkerStyle fromValue(String v) {
    // An unknown or null value returns null, not a default style.
    return (v != null) ? (MarkerStyle) lookup.get(v) : null;
  }

  public String getValue() {
    return value;
  }
}
