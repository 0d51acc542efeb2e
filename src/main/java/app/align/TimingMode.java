/*
 * Enumerates the timing modes, each with a string code, and indexes them by code in a map built
 * when the class loads.
 */
package app.align;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TimingMode {
  NONE("none"),   
  PERCENT("percent"),
  PERCENT_50("percent50"),
  AFTER_CURRENT("aftercurrent"),
  BEFORE_NEXT("beforenext"),
  RATE("rate");
  
  private String code;
  /**
   * Codes must stay unique, because a repeated code would overwrite the earlier mode in this map.
   */
  private static final Map byCode = new HashMap();
  static {
    for (TimingMode level : EnumSet.allOf(TimingMode.class))
      byCode.put(level.getCode(), level);
  }
  
  TimingMode(String val) {
    code = val;
  }
  public String getCode() { 
    return code; 
  }
}
