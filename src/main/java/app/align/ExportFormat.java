/*
 * Pairs each export format with a string code and resolves codes back to formats through a lookup
 * map filled once when the enum class loads.
 */
package app.align;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ExportFormat {
  NONE("none"),   
  DOCX("docx"), 
  AENEAS("aeneas"),
  CSV("csv"), 
  TAB("phrases");

  private String code;
  private static final Map byCode = new HashMap();
  static {
    for (ExportFormat level : EnumSet.allOf(ExportFormat.class))
      byCode.put(level.getCode(), level);
  }
  
  ExportFormat(String val) { 
    code = val; 
  }
  public String getCode() { 
    return code; 
  }
  public static ExportFormat fromCode(String code) {
    ExportFormat format = (ExportFormat)byCode.get(code);
    // Any code missing from the map, null included, yields NONE, so fromCode("pdf") gives NONE
    // while fromCode("phrases") gives TAB.
    return format != null ? format : NONE;
  }
}
