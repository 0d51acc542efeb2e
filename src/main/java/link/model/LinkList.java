/*
 * Keeps ParsedLink objects in a raw ArrayList, so entries are cast back on read.
 */
package link.model;

import java.util.ArrayList;
import java.util.Iterator;

public class LinkList extends ArrayList {

    public void addLink(String url, LinkType type) {
        ParsedLink pl = new ParsedLink(url);
        pl.setType(type);
        add(pl);
    }

    /**
     * Returns the first link whose type is the same constant, or null if none matches.
     */
    public ParsedLink findByType(LinkType type) {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            ParsedLink pl = (ParsedLink)iterator.next();
            if (pl.getType() == type) return pl;
        }
        return null;
    }
}
