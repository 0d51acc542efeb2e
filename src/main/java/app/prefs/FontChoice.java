/*
 * Holds a font choice made of a name, a scope and a list of entries; the name and scope stay null
 * until set.
 */
package app.prefs;

import app.util.TextUtils;
import java.util.ArrayList;
import java.util.List;

public class FontChoice
{
    private String name;
    private final List entries = new ArrayList();
    private FontScope scope;

    public FontChoice()
    {
    }

    public String getName()
    {
        return name;
    }

    public List getEntries()
    {
        // Returns the live list, not a copy, so callers fill or change the entries through it.
        return entries;
    }

    public FontScope getScope()
    {
        return scope;
    }

    public boolean hasName()
    {
        // True only when TextUtils.isNotBlank accepts the current name.
        return TextUtils.isNotBlank(name);
    }

    public void setName(String value)
    {
        name = value;
    }

    public void setScope(FontScope value)
    {
        scope = value;
    }
}
