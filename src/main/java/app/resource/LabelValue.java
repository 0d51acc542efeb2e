package app.resource;

import java.util.List;
import app.util.TextUtils;

/**
 * label / value pair entry
 */
public class LabelValue {

  private String value;
  private String label;
  
  public LabelValue(String entry) {
    
    // if contains a label and value pair, get them from entry, otherwise label and value are the same
    if (entry.contains("|") && !entry.startsWith("|")) {
      List<String> parts = TextUtils.split(entry, '|');
      label = parts.get(0).trim();
      if (parts.size() > 1)
        value = parts.get(1).trim();
      return;
    }
    else {
      label = entry;
    }

    value = entry;
  }
  
  public String getValue() {
    return value;
  }
  
  public String getLabel() {
    return label;
  }
}
