/*
 * Holds one block of a day's content: its kind, an optional page reference, a text body keyed by
 * tag, a list of link tokens and a checked flag. Some setters also change the kind: setting a
 * reference makes the block REFERENCE, and adding a link makes it NOTES.
 */
package app.plan;

import app.resource.ItemStore;

import app.book.PageReference;
import app.book.Token;
import app.book.TokenList;

public class ContentBlock
{
    private ContentKind    kind;
    private PageReference  reference;
    private ItemStore      body;
    private TokenList      links;
    private boolean        checked;


    public Token addLink( String variant, String keyword )
    {
        // Adding a link replaces any earlier kind, so a heading that gets a link becomes NOTES and
        // is no longer checked by default.
        this.kind = ContentKind.NOTES;
        return getLinks().addToken( variant, keyword );
    }


    public ContentKind getKind()
    {
        return kind;
    }


    public TokenList getLinks()
    {
        // The list is created on first use, so hasLinks reads the field directly to avoid creating
        // an empty list.
        if( links == null )
            links = new TokenList();

        return links;
    }


    public PageReference getReference()
    {
        return reference;
    }


    public ItemStore getBody()
    {
        if( body == null )
            body = new ItemStore();

        return body;
    }


    public boolean hasLinks()
    {
        return links != null && !links.isEmpty();
    }


    public boolean hasReference()
    {
        return reference != null;
    }


    public boolean isChecked()
    {
        // A heading counts as checked whatever the stored flag says.
        return checked || kind == ContentKind.HEADING;
    }


    public void setChecked( boolean checked )
    {
        this.checked = checked;
    }


    public void setKind( ContentKind kind )
    {
        this.kind = kind;
    }


    public void setReference( PageReference reference )
    {
        this.kind = ContentKind.REFERENCE;
        this.reference = reference;
    }


    public void addText( String text )
    {
        getBody().put( ItemStore.DEFAULT_KEY, text );
    }
}
