/*
 * Models a tab with a name, role, content type, image list and a per-code string store. getString
 * resolves a code through resolveString, which falls back when the looked-up text is blank.
 */
package app.prefs;

import app.resource.ImageList;
import app.resource.ItemStore;
import app.util.TextUtils;

public class Tab
{
    private TabRole role;
    private String name;
    private final ItemStore strings;
    private final ImageList items;
    private ContentType contentType;

    /**
     * A new tab has no role, shows IMAGE content, and starts with an empty string store and image
     * list. Both are final, so only their contents can change.
     */
    public Tab(String name)
    {
        setName(name);

        this.strings = new ItemStore();
        this.items = new ImageList("tab");
        this.contentType = ContentType.IMAGE;
    }

    // Looks up the code first, then the default key, then the store's fallback.
    private String resolveString(ItemStore values, String code)
    {
        String value = values.get(code);

        // Blank counts as missing, so a code mapped to blank text still falls through to the
        // default key.
        if (TextUtils.isBlank(value))
        {
            value = values.get(ItemStore.DEFAULT_KEY);
        }

        if (TextUtils.isBlank(value))
        {
            value = values.getFallbackText();
        }

        return value;
    }

    public TabRole getRole()
    {
        return role;
    }

    public String getName()
    {
        return name;
    }

    public ImageList getItems()
    {
        return items;
    }

    public String getString(String code)
    {
        return resolveString(strings, code);
    }

    public ItemStore getStrings()
    {
        return strings;
    }

    public ContentType getContentType()
    {
        return contentType;
    }

    public boolean hasName()
    {
        return TextUtils.isNotBlank(name);
    }

    public boolean hasItems()
    {
        return !items.isEmpty();
    }

    public void setRole(TabRole role)
    {
        this.role = role;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setContentType(ContentType contentType)
    {
        this.contentType = contentType;
    }
}
