/*
 * Three storage preferences with string forms; fromValue maps a string back to its constant
 * through a table built once from every constant.
 */
package app.resource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum StoragePreference {
  AUTO("auto"),
  /**
   * String forms are camel-case and lookups match case exactly, so "preferexternal" returns null.
   */
  PREFER_EXTERNAL("preferExternal"),
  INTERNAL_ONLY("internalOnly");

  private static final Map lookup = new HashMap();

  static {
    for (StoragePreference s : EnumSet.allOf(StoragePreference.class)) {
      lookup.put(s.getValue(), s);
    }
  }

  private final String value;

  StoragePreference(String v) {
    value = v;
  }

  public static StoragePreference fromValue(String v) {
    return (v != null) ? (StoragePreference) lookup.get(v) : null;
  }

  public String getValue() {
    return value;
  }
}
