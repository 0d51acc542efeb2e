/*
 * Two storage location choices, each carrying a string code that a map built at class load
 * indexes.
 */
package app.align;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum StorageLocation {
  APP_DATA("app-data"), 
  OTHER("other");
  
  private String code;
  private static final Map byCode = new HashMap();
  static {
    for (StorageLocation st : EnumSet.allOf(StorageLocation.class))
      byCode.put(st.getCode(), st);
  }
  
  StorageLocation(String val) {
    code = val;
  }
  
  public String getCode() { 
    return code; 
  }
}
