/*
 * Enumerates three content kinds, each carrying a lowercase text value that is set through the
 * private constructor and returned by getValue.
 */
package app.plan;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ContentKind
{
    REFERENCE( "reference" ), NOTES( "notes" ), HEADING( "heading" );

    private final String value;


    public String getValue()
    {
        return value;
    }


    private static final Map<Object, Object> BY_VALUE = new HashMap<Object, Object>();
    static
    {
        for( ContentKind value : EnumSet.allOf( ContentKind.class ) )
        {
            BY_VALUE.put( value.getValue(), value );
        }
    }


    private ContentKind( String value )
    {
        this.value = value;
    }
}
