/*
 * List of `ImageList` objects, each added under a name and found by exact, case-sensitive name
 * comparison.
 */
package app.resource;

import java.util.ArrayList;
import java.util.Iterator;

public class ResultList extends ArrayList {
  public ImageList addNew(String name) {
    ImageList list = new ImageList(name);
    add(list);
    return list;
  }

  public ImageList findByName(String name) {
    ImageList result = null;
    Iterator itr = this.iterator();
    while (itr.hasNext()) {
      ImageList item = (ImageList) itr.next();
      if (item.getName().equals(name)) {
        result = item;
        break;
      }
    }
    // Returns the first list with that exact name, or null if none matches.
    return result;
  }
}
