/*
 * A list of PageEntry objects in which each add method builds an entry, appends it and returns it.
 */
package app.prefs;

import java.util.ArrayList;

public class EntryList extends ArrayList
{
    public PageEntry addMainEntry(String value)
    {
        return addEntry(PageKind.MAIN, value);
    }

    public PageEntry addEntry(PageKind kind, String value)
    {
        PageEntry entry = new PageEntry(kind, value);
        add(entry);
        return entry;
    }
}
