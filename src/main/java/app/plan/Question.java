/*
 * Pairs a key with its own choice list and an optional condition. isVisible is true when there is
 * no condition; otherwise it is whatever the condition says for the given plan.
 */
package app.plan;

public class Question
{
    private Condition             condition;
    private final ChoiceList      choices = new ChoiceList();
    private String                key;


    private boolean hasCondition()
    {
        return condition != null;
    }


    public ChoiceList getChoices()
    {
        return choices;
    }


    public Condition getCondition()
    {
        return condition;
    }


    public String getKey()
    {
        return key;
    }


    /**
     * Returns the first selected choice in list order, or null if none is selected.
     */
    public Choice getSelectedChoice()
    {
        for( Choice choice : getChoices() )
        {
            if( choice.isSelected() )
                return choice;
        }

        return null;
    }


    public boolean isVisible( Plan plan )
    {
        return !hasCondition() || getCondition().isSatisfied( plan );
    }


    public void setCondition( Condition condition )
    {
        this.condition = condition;
    }


    public void setKey( String key )
    {
        this.key = key;
    }
}
