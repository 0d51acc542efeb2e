/*
 * Keeps tabs in order and names unnamed ones with numbers; every add, through addTab or add, goes
 * through addNumbered.
 */
package app.prefs;

import app.util.TextUtils;
import java.util.ArrayList;
import java.util.Iterator;

public class TabList extends ArrayList
{
    private boolean autoNumber;

    public TabList()
    {
        autoNumber = false;
    }

    public Tab addTab(String name)
    {
        final Tab tab = new Tab(name);
        addNumbered(tab);
        return tab;
    }

    /**
     * Overrides the list add so plain adds are numbered too; a non-Tab argument throws
     * ClassCastException.
     */
    public boolean add(Object o)
    {
        return addNumbered((Tab) o);
    }

    // A tab without a name gets the lowest unused number as its name.
    public boolean addNumbered(Tab tab)
    {
        boolean b = super.add(tab);

        if (!tab.hasName())
        {
            int max = 1;

            // The new tab is already in the list but unnamed; with tabs "1" and "3", "1" is found
            // and "2" is not, so it becomes "2".
            while (findByName(Integer.toString(max)) != null)
            {
                max++;
            }

            tab.setName(Integer.toString(max));
        }

        return b;
    }

    public Tab findByName(String name)
    {
        Tab result = null;

        // A blank name returns null; if names repeat, the first tab in list order is returned.
        if (TextUtils.isNotBlank(name))
        {
            Iterator it = this.iterator();
            while (it.hasNext())
            {
                Tab element = (Tab) it.next();
                if (name.equals(element.getName()))
                {
                    result = element;
                    break;
                }
            }
        }

        return result;
    }
}
