/*
 * Keeps an ordered list of LabelValue entries, one created per string value, and exposes that same
 * internal list.
 */
package app.resource;

import java.util.ArrayList;
import java.util.List;

public class PairList {
 
  private List pairs;
  
  public PairList() {
    pairs = new ArrayList();
  }

  public LabelValue addPair(String value) {
    LabelValue entry = new LabelValue(value);
    pairs.add(entry);
    return entry;
  }

  public List getPairs() {
    return pairs;
  }
}
