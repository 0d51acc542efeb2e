/*
 * Keeps a plan's questions in the order they were added, a cursor that advance moves forward and
 * getCurrentQuestion reads, and the stage the questions were built for. clear also resets the
 * cursor, so a rebuilt questionnaire starts again at its first question.
 */
package app.plan;

import java.util.ArrayList;

public class Questionnaire extends ArrayList<Question>
{
    private Stage                 stage;
    private int                   index;


    public Questionnaire()
    {
        index = 0;
    }


    public Question addQuestion()
    {
        Question item = new Question();

        add( item );

        return item;
    }


    /**
     * Returns null for an empty list, or once advance has moved the cursor past the last question;
     * advance sets no upper limit.
     */
    public Question getCurrentQuestion()
    {
        Question result = null;

        if( index < size() )
            result = get( index );

        return result;
    }


    public Question findQuestion( String key )
    {
        for( Question question : this )
        {
            // Keys compare ignoring case, and the first match is returned.
            if( question.getKey().equalsIgnoreCase( key ) )
                return question;
        }

        return null;
    }


    @Override
    public void clear()
    {
        super.clear();
        index = 0;
    }


    public Stage getStage()
    {
        return stage;
    }


    public boolean isStartOrReminders()
    {
        // A stage that was never set gives false.
        return stage != null && (stage == Stage.START || stage == Stage.REMINDERS);
    }


    public void advance()
    {
        index++;
    }


    public void setStage( Stage stage )
    {
        this.stage = stage;
    }
}
