/*
 * Ties three cache scope strings to constants; a table built from every constant when the class
 * loads lets fromValue turn a string back into its constant.
 */
package app.resource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CacheMode {
  ALL("all"),
  ASSET("asset"),
  NONE("none");

  private static final Map lookup = new HashMap();

  static {
    for (CacheMode c : EnumSet.allOf(CacheMode.class)) {
      lookup.put(c.getValue(), c);
    }
  }

  private String value;

  CacheMode(String v) {
    value = v;
  }

  public static CacheMode fromValue(String v) {
    // Matching is exact and case-sensitive, so null or an unknown string gives null.
    return (v != null) ? (CacheMode) lookup.get(v) : null;
  }

  public String getValue() {
    return value;
  }
}
