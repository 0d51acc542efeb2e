/*
 * Four placement constants, each carrying the lowercase string returned by getValue; a table keyed
 * by those strings is filled when the class loads.
 */
package app.resource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Placement {
  NONE("none"),
  CENTER("center"),
  BOTTOM("bottom"),
  TOP("top");

  private static final Map lookup = new HashMap();

  static {
    // Each of the four strings is distinct, so each maps to exactly one constant.
    for (Placement p : EnumSet.allOf(Placement.class)) {
      lookup.put(p.getValue(), p);
    }
  }

  private String value;

  Placement(String v) {
    value = v;
  }

  public String getValue() {
    return value;
  }
}
