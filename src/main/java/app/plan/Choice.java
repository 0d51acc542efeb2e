/*
 * Holds one answer option for a question: its display label, which may be a text key, and whether
 * it is currently selected.
 */
package app.plan;

public class Choice
{
    private boolean selected;
    private String  label;


    public String getLabel()
    {
        return label;
    }


    public boolean isSelected()
    {
        return selected;
    }


    public void setLabel( String label )
    {
        this.label = label;
    }


    public void setSelected( boolean selected )
    {
        this.selected = selected;
    }
}
