/*
 * Keeps a raw list of Option entries that callers add by text and later look up by a trimmed,
 * case-insensitive match.
 */
package app.resource;

import java.util.ArrayList;
import java.util.Iterator;
import app.util.TextUtils;

/**
 * Option List
 */
public class OptionList extends ArrayList {

  /**
   * The text is stored only as the device name; the new option is appended and returned so the
   * caller can set its other fields.
   */
  public Option addOption(String text) {

    // create new option and add to collection
    Option option = new Option();
    option.setDeviceName(text);
    add(option);
    return option;
  }  

  /**
   * Returns the first option, in list order, whose value, label or id equals the trimmed input
   * ignoring case; blank input or no match gives null.
   */
  public Option findOption(String optionValue) {
    
    // if blank, return null
    if (TextUtils.isNotBlank(optionValue)) {
      optionValue = optionValue.trim();
    } else {
      return null;
    }

    if (TextUtils.isBlank(optionValue))
      return null;
    
    // process list
    for (Iterator i = iterator(); i.hasNext();) {

      // get option
      Option option = (Option) i.next();

      // compare
      if (optionValue.equalsIgnoreCase(option.getValue()) || optionValue.equalsIgnoreCase(option.getLabel()) || optionValue.equalsIgnoreCase(option.getId())) {
        return option;
      }
    }
    
    return null;
  }
}
