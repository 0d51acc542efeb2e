/*
 * Source kinds, each with a full name and a one-letter code; the table holds both strings, so
 * fromValue accepts either form.
 */
package app.resource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SourceType {
  NONE("none", "n"),
  ASSETS("assets", "a"),
  FOLDER("folder", "f"),
  DOWNLOAD("download", "d"),
  FCBH("fcbh", "h");

  private static final Map lookup = new HashMap();

  static {
    for (SourceType c : EnumSet.allOf(SourceType.class)) {
      lookup.put(c.getName(), c);
      // Names and codes must stay distinct across constants, or a later put would overwrite an
      // earlier entry.
      lookup.put(c.getCode(), c);
    }
  }

  private final String name;
  private final String code;

  SourceType(String n, String c) {
    name = n;
    code = c;
  }

  public static SourceType fromValue(String v) {
    // Example: "d" and "download" both return DOWNLOAD; null or unknown strings return null.
    return (v != null) ? (SourceType) lookup.get(v) : null;
  }

  public String getCode() {
    return code;
  }

  public String getName() {
    return name;
  }
}
