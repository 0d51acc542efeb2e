/*
 * Holds a string value tagged with a PageKind; the value can change after creation but the kind
 * cannot.
 */
package app.prefs;

public class PageEntry
{
    private String value;
    private PageKind kind;

    public PageEntry(PageKind kind, String value)
    {
        this.value = value;
        this.kind = kind;
    }

    public String getValue()
    {
        return value;
    }

    public PageKind getKind()
    {
        return kind;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public boolean equals(Object other)
    {
        if (other instanceof PageEntry)
        {
            PageEntry that = (PageEntry) other;
            // Kinds are enum constants, so == compares them; the value is checked only when the
            // kinds agree, so MAIN "a" and NOTES "a" are not equal.
            boolean e = this.kind == that.getKind();

            if (e)
            {
                e = this.value.equals(that.getValue());
            }

            return e;
        }

        return false;
    }
}
