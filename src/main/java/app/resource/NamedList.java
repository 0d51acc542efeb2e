/*
 * List of `StyleItem` entries looked up by name, case-insensitively. `getOrAdd` reuses the first
 * match or appends a new item, and `resetAll` clears every item's content while keeping the items.
 */
package app.resource;

import java.util.ArrayList;
import java.util.Iterator;

public class NamedList extends ArrayList {
  public StyleItem addNew(String name) {
    StyleItem item = new StyleItem();
    item.setName(name);
    add(item);
    return item;
  }

  public StyleItem getOrAdd(String name) {
    StyleItem item = findByName(name);
    // A new item is appended only when no name matches, ignoring case.
    return (item == null) ? addNew(name) : item;
  }

  public void resetAll() {
    Iterator itr = this.iterator();
    while (itr.hasNext()) {
      StyleItem item = (StyleItem) itr.next();
      item.setContent(null);
    }
  }

  public StyleItem findByName(String name) {
    StyleItem item = null;
    Iterator itr = this.iterator();
    while (itr.hasNext()) {
      item = (StyleItem) itr.next();
      String itemName = item.getName();
      // The first item whose name matches wins, so an earlier duplicate hides later ones.
      if (itemName.equalsIgnoreCase(name)) return item;
    }
    return null;
  }

  public boolean containsName(String name) {
    return (findByName(name) != null);
  }
}
