/*
 * Lists plan statuses, each tied to a lowercase text value, and converts such text back to a
 * status.
 */
package app.plan;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Status
{
    AVAILABLE( "available" ),
    STARTED( "started" ),
    COMPLETED( "completed" ),
    STOPPED( "stopped" );


    private final String value;


    public String getValue()
    {
        return value;
    }


    /**
     * Looks the text up exactly, including case, in the table filled by the static block. A null
     * input and unknown text such as "Started" both give null.
     */
    public static Status fromValue( String value )
    {
        return value != null ? (Status) BY_VALUE.get( value ) : null;
    }


    private static final Map<Object, Object> BY_VALUE = new HashMap<Object, Object>();
    static
    {
        for( Status value : EnumSet.allOf( Status.class ) )
        {
            BY_VALUE.put( value.getValue(), value );
        }
    }


    private Status( String value )
    {
        this.value = value;
    }


}
