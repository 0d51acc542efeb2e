/*
 * Names two job modes, each tied to a short string code, and indexes them by that code in a map
 * filled at class load.
 */
package app.align;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum JobMode {
  MULTIPLE_TASKS("tasks"),
  SINGLE_JOB("job");
  
  private String code;
  private static final Map byCode = new HashMap();
  static {
    for (JobMode mode : EnumSet.allOf(JobMode.class))
      byCode.put(mode.getCode(), mode);
  }
  
  JobMode(String val) {
    code = val;
  }
  
  public String getCode() { 
    return code; 
  }
}
