/*
 * Keeps an ordered list of pane configurations together with a selected layout mode. The default
 * constructor adds single-pane, two-pane and verse-by-verse entries, and the copy constructor
 * deep-copies another list pane by pane. The queries scan in list order to count, find or test
 * active panes, or to look up a pane by mode.
 */
package app.prefs;

import app.layout.PaneMode;
import java.util.ArrayList;
import java.util.Iterator;

public class PaneList extends ArrayList
{
    /**
     * Stored separately from the panes' active flags. Nothing here keeps the two in step, and
     * equals ignores this field.
     */
    private PaneMode mode;

    public PaneList()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        mode = PaneMode.SINGLE_PANE;

        add(new PaneConfig(PaneMode.SINGLE_PANE));

        // Only the two-pane default gets settings: linking is on and the size is 60 in both
        // orientations.
        PaneConfig e = new PaneConfig(PaneMode.TWO_PANE);
        e.getSettings().putBoolean("link", true);
        e.getSettings().putInt("size-portrait", 60);
        e.getSettings().putInt("size-landscape", 60);
        add(e);

        add(new PaneConfig(PaneMode.VERSE_BY_VERSE));
    }

    public PaneMode getMode()
    {
        return mode;
    }

    public int countActive()
    {
        int cnt = 0;

        Iterator it = this.iterator();
        while (it.hasNext())
        {
            PaneConfig e = (PaneConfig) it.next();
            if (e.isActive())
            {
                cnt++;
            }
        }

        return cnt;
    }

    public PaneMode getActiveMode()
    {
        // Returns the mode of the first active pane in list order, or SINGLE_PANE when none is
        // active. With the defaults and only single-pane turned off, the result is TWO_PANE.
        PaneMode m = PaneMode.SINGLE_PANE;

        for (int i = 0; i < this.size(); i++)
        {
            PaneConfig pane = (PaneConfig) this.get(i);
            if (pane.isActive())
            {
                m = pane.getMode();
                break;
            }
        }

        return m;
    }

    public PaneConfig findPane(PaneMode mode)
    {
        // Null when no pane has the mode. If several panes share it, the first one wins.
        PaneConfig result = null;

        Iterator it = this.iterator();
        while (it.hasNext())
        {
            PaneConfig e = (PaneConfig) it.next();
            if (e.getMode() == mode)
            {
                result = e;
                break;
            }
        }

        return result;
    }

    /**
     * Two lists are equal only when their sizes match and each pane equals the pane at the same
     * index.
     */
    public boolean equals(Object other)
    {
        if (other instanceof PaneList)
        {
            PaneList that = (PaneList) other;

            if (that.size() != this.size())
            {
                return false;
            }

            for (int i = 0; i < this.size(); i++)
            {
                if (!this.get(i).equals(that.get(i)))
                {
                    return false;
                }
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean hasActive()
    {
        boolean active = false;

        Iterator it = this.iterator();
        while (it.hasNext())
        {
            PaneConfig pane = (PaneConfig) it.next();
            if (pane.isActive())
            {
                active = true;
                break;
            }
        }

        return active;
    }

    public boolean isPaneActive(PaneMode mode)
    {
        PaneConfig pane = findPane(mode);

        return pane != null && pane.isActive();
    }

    public void setMode(PaneMode mode)
    {
        this.mode = mode;
    }

    /**
     * Does not call initDefaults, so the list starts empty and holds only copies of the source's
     * panes, each made by the PaneConfig copy constructor.
     */
    public PaneList(PaneList other)
    {
        this.mode = other.getMode();

        PaneConfig e;
        Iterator it = other.iterator();
        while (it.hasNext())
        {
            e = (PaneConfig) it.next();
            add(new PaneConfig(e));
        }
    }
}
