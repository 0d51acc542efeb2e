package app.resource;

import app.util.TextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EntryList extends ArrayList {
  private final Map cache = new HashMap();

  public Entry addNew(String url) {
    Entry item = new Entry();
    item.setUrl(url);
    add(item);
    return item;
  }

  // note: if items in the list are modified or added then the cache
  // contents must be reset because the returned reference may no longer
  // be the best candidate
  public void resetCache() {
    cache.clear();
  }

  public Entry findEntry(String url) {
    Entry ce = null;

    String tag = url.replace("%20", " ");
    ce = (Entry) cache.get(tag);
    if (ce == null) {
      String fn = TextUtils.getBaseName(tag);

      Iterator itr = this.iterator();
      while (itr.hasNext()) {
        Entry e = (Entry) itr.next();

        String tagUrl = TextUtils.getBaseName(e.getUrl());
        if (TextUtils.isNotBlank(tagUrl) && tagUrl.equalsIgnoreCase(fn)) {
          ce = e;
          break;
        }

        // did not match so test title
        String tagTitle = TextUtils.getBaseName(e.getTitle());
        if (TextUtils.isNotBlank(tagTitle) && tagTitle.equalsIgnoreCase(fn)) {
          ce = e;
          break;
        }
      }

      // a candidate was found
      if (ce != null) {
        cache.put(tag, ce);
      }
    }
    return ce;
  }
}
