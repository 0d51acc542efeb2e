package app.resource;

import java.util.ArrayList;
import java.util.Iterator;
import app.util.TextUtils;

/**
 * A named list of images, each with its name and size
 */
public class ImageList extends ArrayList {

  private String name;

  public ImageList(String name) {
    this.name = name;
  }
  
  public State addEntry() {
    State entry = new State();
    add(entry);
    return entry;
  }
  
  /**
   * The entry with the largest width × height; on a tie the earlier entry stays. 100×50 (5000)
   * beats 60×60 (3600). Null when the list is empty or every area is 0.
   */
  public State findLargest() {

    int maxHeight = 0;
    int maxWidth = 0;
    State result = null;

    // iterate through entries
    for (Iterator i = this.iterator(); i.hasNext();) {
      
      // get entry 
      State entry = (State) i.next();

      if (entry.getWidth() * entry.getHeight() > maxWidth * maxHeight) {
        maxWidth = entry.getWidth();
        maxHeight = entry.getHeight();
        result = entry;
      }

    }
    
    return result;
  }

  public State findByName(String name) {

    // A blank name never matches, not even an entry whose name is blank.
    if (TextUtils.isBlank(name))
      return null;

    // iterate through entries
    for (Iterator i = this.iterator(); i.hasNext();) {
      
      // get entry 
      State entry = (State) i.next();

      // if name matches, we found it
      if (name.equalsIgnoreCase(entry.getName()))
        return entry;
    }

    return null;
  }

  /**
   * Both names go through removeExtension and are compared ignoring case; the first match wins.
   */
  public State findByNormalizedName(String name) {

    // remove extension
    String shortName = TextUtils.removeExtension(name);

    // iterate through entries
    for (Iterator i = this.iterator(); i.hasNext();) {

      // get entry
      State entry = (State) i.next();

      // if without extension names matches, we found it
      if (TextUtils.removeExtension(entry.getName()).equalsIgnoreCase(shortName))
        return entry;
    }

    return null;
  }

  /**
   * Needs an exact width and height; the first such entry, or null.
   */
  public State findBySize(int width, int height) {

    // iterate through entries
    for (Iterator i = this.iterator(); i.hasNext();) {

      // get entry
      State entry = (State) i.next();

      // if sizes match, we found it
      if (entry.getWidth() == width && entry.getHeight() == height)
        return entry;
    }

    return null;
  }

  public String getName() {
    return name;
  }
  
  public boolean containsName(String name) {
    return (findByNormalizedName(name) != null);
  }
}
