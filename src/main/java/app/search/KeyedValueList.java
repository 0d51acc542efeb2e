/*
 * Keeps a list of KeyedValue items ordered by the first integer found in each key, and sorts again
 * after every addKey and copyFrom. copyFrom clears the list, then builds a new KeyedValue for each
 * source item with the same key and value. containsKey and removeKey compare keys without regard
 * to case. getLastKey reads the item at the end of the sorted order.
 */
package app.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import app.util.TextUtils;

public class KeyedValueList extends ArrayList {

  public class KeyComparator implements Comparator {
    public int compareKeys(KeyedValue item0, KeyedValue item1) {
      String text0 = item0.getKey();
      String text1 = item1.getKey();
      int number0 = TextUtils.firstInt(text0);
      int number1 = TextUtils.firstInt(text1);
      // Only the first integer in each key is compared, so "12a" and "12b" tie, and
      // Collections.sort, being stable, leaves tied items in insertion order.
      return number0 > number1 ? 1 : number0 < number1 ? -1 : 0;
    }

    @Override
    public int compare(Object object0, Object object1) {
      return compareKeys((KeyedValue)object0, (KeyedValue)object1);
    }

  }

  private void sortByKey() {
    Collections.sort(this, new KeyComparator());
  }

  public KeyedValueList(KeyedValueList fields) {
    super();
    copyFrom(fields);
  }

  public KeyedValueList() {
  }

  public void addKey(String key) {
    add(new KeyedValue(key));
    sortByKey();
  }

  public void copyFrom(KeyedValueList fields) {
    clear();
    for (Object item : fields) {
      KeyedValue field = (KeyedValue)item;
      KeyedValue copy = new KeyedValue(field.getKey());
      copy.setValue(field.getValue());
      add(copy);
    }
    sortByKey();
  }

  public String getLastKey() {
    // An empty list yields "" rather than null.
    String result = "";
    if (!isEmpty()) {
      result = ((KeyedValue)get(size() - 1)).getKey();
    }
    return result;
  }

  public boolean containsKey(String key) {
    for (Iterator it = iterator(); it.hasNext();) {
      KeyedValue field = (KeyedValue)it.next();
      if (field.getKey().equalsIgnoreCase(key)) {
        return true;
      }
    }
    return false;
  }

  public void removeKey(String key) {
    for (Iterator it = iterator(); it.hasNext();) {
      KeyedValue field = (KeyedValue)it.next();
      if (field.getKey().equalsIgnoreCase(key)) {
        // The break stops after the first case-insensitive match, so one item is removed even if
        // several match. It also ends the iteration before the iterator advances past the
        // structural change, which would otherwise throw ConcurrentModificationException.
        remove(field);
        break;
      }
    }
  }

}
