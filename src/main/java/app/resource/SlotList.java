/*
 * List of Slot objects that names each new slot after its host plus a per-host sequence number.
 */
package app.resource;

import java.util.ArrayList;
import java.util.Iterator;

public class SlotList extends ArrayList {
  private String buildName(StyleHost host) {
    String n = "a";
    if (host != null) {
      n = host.getName();
    }
    // The count is taken before adding, so a host named "x" holding two slots yields "x3"; a null
    // host uses "a" and counts null-host slots.
    return n + (countOf(host) + 1);
  }

  public Slot create(StyleHost host) {
    String n = buildName(host);
    Slot d = new Slot(n);
    d.setHost(host);
    add(d);
    return d;
  }

  public int countOf(StyleHost host) {
    int n = 0;
    Iterator itr = this.iterator();
    while (itr.hasNext()) {
      Slot d = (Slot) itr.next();
      // Reference identity, not equals, decides which slots belong to a host.
      if (d.getHost() == host) {
        n++;
      }
    }
    return n;
  }
}
