/*
 * Keeps labeled texts in insertion order and finds one by exact label match.
 */
package app.align;

import java.util.ArrayList;
import java.util.Iterator;

public class LabeledTextList extends ArrayList {
  
  public void addEntry(String lab, String tex) {
    LabeledText lt = new LabeledText(lab, tex);
    add(lt);
  }
  
  /**
   * Returns the earliest entry whose label equals lab, else null.
   */
  public LabeledText findByLabel(String lab) {
    for (Iterator iter = iterator(); iter.hasNext(); ) {
      LabeledText lt = (LabeledText)iter.next();
      if (lt.getLabel().equals(lab)) 
        return lt;
    }
    return null;
  }
}
