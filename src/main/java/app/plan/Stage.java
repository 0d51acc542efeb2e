/*
 * Names the three stages applyStage builds questionnaires for: START brings both date and reminder
 * questions, and the other two bring one group each. Each stage carries a lowercase text value.
 */
package app.plan;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Stage
{
    START( "start" ), DATES( "dates" ), REMINDERS( "reminders" );

    private final String value;


    public String getValue()
    {
        return value;
    }


    private static final Map<Object, Object> BY_VALUE = new HashMap<Object, Object>();
    static
    {
        for( Stage value : EnumSet.allOf( Stage.class ) )
        {
            BY_VALUE.put( value.getValue(), value );
        }
    }


    private Stage( String value )
    {
        this.value = value;
    }
}
