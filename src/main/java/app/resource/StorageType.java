/*
 * Three storage types with lowercase string forms; fromValue resolves a string through a table
 * built once from all constants.
 */
package app.resource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum StorageType {
  DEDICATED("dedicated"),
  CONTAINER("container"),
  ASSETS("assets");

  private static final Map lookup = new HashMap();

  static {
    for (StorageType s : EnumSet.allOf(StorageType.class)) {
      lookup.put(s.getValue(), s);
    }
  }

  private final String value;

  StorageType(String v) {
    value = v;
  }

  public static StorageType fromValue(String v) {
    // Exact match only: null, "Assets" or any other unknown string returns null.
    return (v != null) ? (StorageType) lookup.get(v) : null;
  }

  public String getValue() {
    return value;
  }
}
