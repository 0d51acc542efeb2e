/*
 * Describes one pane layout: its mode, an ordered list of page entries, named attributes and an
 * active flag. Both constructors go through init, which creates empty containers and marks the
 * pane active. equals compares mode, entries in order and settings, but not the active flag.
 */
package app.prefs;

import app.layout.PaneMode;
import app.resource.Attribute;
import app.resource.Attributes2;
import java.util.Iterator;

public class PaneConfig
{
    private PaneMode mode;
    private EntryList entries;
    private Attributes2 settings;
    private boolean active;

    public PaneConfig(PaneMode mode)
    {
        init(mode);
    }

    /**
     * Shared setup that sets active to true, so restoring any other value must happen after it.
     */
    private void init(PaneMode mode)
    {
        this.active = true;
        this.mode = mode;
        entries = new EntryList();
        settings = new Attributes2();
    }

    public Attributes2 getSettings()
    {
        return settings;
    }

    public EntryList getEntries()
    {
        return entries;
    }

    public PaneMode getMode()
    {
        return mode;
    }

    public boolean hasEntries()
    {
        return !entries.isEmpty();
    }

    public boolean equals(Object other)
    {
        if (other instanceof PaneConfig)
        {
            PaneConfig that = (PaneConfig) other;

            // Modes are compared by identity. Entry lists must match in length and element by
            // element in the same order before settings are compared.
            boolean e = this.mode == that.getMode();

            if (e)
            {
                if (this.entries.size() == that.getEntries().size())
                {
                    for (int i = 0; i < this.entries.size(); i++)
                    {
                        if (!this.entries.get(i).equals(that.getEntries().get(i)))
                        {
                            e = false;
                            break;
                        }
                    }
                }
                else
                {
                    e = false;
                }
            }

            if (e)
            {
                e = this.settings.equals(that.getSettings());
            }

            return e;
        }
        else
        {
            return false;
        }
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean value)
    {
        active = value;
    }

    /**
     * Fills new EntryList and Attributes2 containers, rebuilding each entry from its kind and
     * value and each setting from its name and value. Later adds or puts on the copy therefore
     * leave the source's containers unchanged.
     */
    public PaneConfig(PaneConfig other)
    {
        init(other.getMode());
        // Overrides the true set by init with the source's flag.
        active = other.isActive();

        PageEntry e;
        Iterator ite = other.getEntries().iterator();
        while (ite.hasNext())
        {
            e = (PageEntry) ite.next();
            entries.addEntry(e.getKind(), e.getValue());
        }

        Attribute a;
        Iterator ita = other.getSettings().iterator();
        while (ita.hasNext())
        {
            a = (Attribute) ita.next();
            settings.put(a.getName(), a.getValue());
        }
    }
}
