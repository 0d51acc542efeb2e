package app.resource;

import java.util.ArrayList;
import java.util.Iterator;

public class ResultList extends ArrayList {
  public EntryList2 addNew(String name) {
    EntryList2 list = new EntryList2(name);
    add(list);
    return list;
  }

  public EntryList2 findByName(String name) {
    EntryList2 result = null;
    Iterator itr = this.iterator();
    while (itr.hasNext()) {
      EntryList2 item = (EntryList2) itr.next();
      if (item.getName().equals(name)) {
        result = item;
        break;
      }
    }
    return result;
  }
}
