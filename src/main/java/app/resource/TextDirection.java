package app.resource;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TextDirection {
  LEFT_TO_RIGHT("LTR"), RIGHT_TO_LEFT("RTL");

  private final static Map valueMap = new HashMap();

  static {
    // populate enumeration map for quick decoding of string values
    for (TextDirection type : EnumSet.allOf(TextDirection.class)) {
      valueMap.put(type.getValue(), type);
    }
  }

  TextDirection(String theValue) {
    this.value = theValue;
  }

  private String value;

  public String getValue() {
    return value;
  }

  public static TextDirection fromValue(String value) {
    // return decoded value
    TextDirection textDirection = null;
    if (value != null)
      textDirection = (TextDirection) valueMap.get(value);

    // if text direction is not defined or invalid, return left to right
    if (textDirection == null) {

      // if value is RTL, use it
      if (value != null && value.equalsIgnoreCase("rtl"))
        textDirection = RIGHT_TO_LEFT;
      else
        textDirection = LEFT_TO_RIGHT;
    }

    return textDirection;
  }
  
  public boolean isRightToLeft() {
    return this.value.equals("RTL");
  }
}
