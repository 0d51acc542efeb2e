/*
 * Holds a question's options in display order, plus how they are presented and a caption. Date and
 * time questions built by PlanList add no options and carry their value in the caption instead.
 */
package app.plan;

import java.util.ArrayList;

public class ChoiceList extends ArrayList<Choice>
{
    private ControlType controlType;
    private String      caption;


    public Choice addChoice( String choiceText )
    {
        return addChoiceWithState( choiceText, false );
    }


    /**
     * The choice is appended before its label and state are set, but it is the same object, so the
     * returned choice is the stored one.
     */
    public Choice addChoiceWithState( String choiceText, boolean state )
    {
        Choice choice = new Choice();

        add( choice );
        choice.setLabel( choiceText );
        choice.setSelected( state );

        return choice;
    }


    /**
     * Labels compare ignoring case and the first match wins; returns null when nothing matches or
     * the list is empty.
     */
    public Choice findChoice( String name )
    {
        for( Choice choice : this )
        {
            if( choice.getLabel().equalsIgnoreCase( name ) )
                return choice;
        }

        return null;
    }


    public String getCaption()
    {
        return caption;
    }


    public ControlType getControlType()
    {
        return controlType;
    }


    public void setCaption( String caption )
    {
        this.caption = caption;
    }


    public void setControlType( ControlType controlType )
    {
        this.controlType = controlType;
    }
}
