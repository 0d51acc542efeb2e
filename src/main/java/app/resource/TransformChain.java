/*
 * Holds an ordered chain of Transform steps added through addTransform and runs each enabled step
 * on a string in insertion order, feeding each result into the next.
 */
package app.resource;

import java.util.ArrayList;
import java.util.Iterator;

public class TransformChain extends ArrayList {

  private boolean enabled = false;
  
  public Transform addTransform(String expression) {
    Transform transform = new Transform(expression);
    add(transform);
    return transform;
  }
  
  /**
   * With no enabled transforms the input comes back unchanged; maxLength is passed to each step as
   * given.
   */
  public String apply(String value, int maxLength) {
    for (Iterator i = this.iterator(); i.hasNext();) {
      Transform transform = (Transform) i.next();
      if (transform.isEnabled())
        value = transform.apply(value, maxLength);
    }
    return value;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
