/*
 * Two storage scopes, each carrying a lowercase string form, with a string-to-constant table
 * filled when the class loads.
 */
package app.resource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum StorageScope {
  ASSETS("assets"),
  STORAGE("storage");

  private static final Map lookup = new HashMap();

  static {
    for (StorageScope s : EnumSet.allOf(StorageScope.class)) {
      lookup.put(s.getValue(), s);
    }
  }

  private String value;

  StorageScope(String v) {
    value = v;
  }

  public String getValue() {
    return value;
  }
}
