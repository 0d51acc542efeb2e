/*
 * Three progress modes, each carrying a lowercase string form, with a string-to-constant table
 * filled once when the class loads.
 */
package app.resource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ProgressMode {
  NONE("none"),
  DETERMINATE("determinate"),
  INDETERMINATE("indeterminate");

  private static final Map lookup = new HashMap();

  static {
    for (ProgressMode m : EnumSet.allOf(ProgressMode.class)) {
      lookup.put(m.getValue(), m);
    }
  }

  /**
   * Final, so a constant's string form cannot change after construction.
   */
  private final String value;

  ProgressMode(String v) {
    value = v;
  }

  public String getValue() {
    return value;
  }
}
