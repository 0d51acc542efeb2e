/*
 * Groups PairList instances in insertion order; addPairList appends a new empty one and returns it
 * so callers can fill it.
 */
package app.resource;

import java.util.ArrayList;

public class PairListGroup extends ArrayList {

  public PairListGroup() {
    super();
  }  
  
  public PairList addPairList() {
    PairList entry = new PairList();
    add(entry);
    return entry;
  }
}
