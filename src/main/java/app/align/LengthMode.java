/*
 * Names how a segment rule limits length: no limit, a fixed length or auto-detection, each with a
 * short code collected into a static lookup map.
 */
package app.align;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LengthMode {
  NONE("none"),
  FIXED_LENGTH("fixed"),
  AUTO_DETECT("auto");
  
  private String code;
  private static final Map byCode = new HashMap();
  static {
    for (LengthMode mode : EnumSet.allOf(LengthMode.class))
      byCode.put(mode.getCode(), mode);
  }

  LengthMode(String val) {
    code = val;
  }
  
  public String getCode() { 
    return code; 
  }
}
