/*
 * A raw list type for items, adding only a no-argument constructor to ArrayList.
 */
package app.resource;

import java.util.ArrayList;

/**
 * Item collection
 */
public class ItemList extends ArrayList {
  
  // constructor
  public ItemList() {
    super();
  }
 
}
