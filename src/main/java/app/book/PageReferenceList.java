/*
 * ArrayList subclass whose addAndGetIndex appends a reference and returns its position.
 */
package app.book;

import java.util.ArrayList;

public class PageReferenceList extends ArrayList
{
  
  public int addAndGetIndex(PageReference ref)
  {
    add(ref);
    return this.size() - 1;
  }

}
