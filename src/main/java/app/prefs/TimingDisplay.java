/*
 * Pairs each timing-display option with a string token; fromValue reverses that pairing through a
 * token-keyed map filled when the class loads.
 */
package app.prefs;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TimingDisplay
{

	NEVER( "never" ),
	SHOW_ALWAYS( "always" ),
	SHOW_IF_NO_TIMING_INFO( "if-no-timing-info" );

	private static final Map lookup = new HashMap();
	static {
		for( TimingDisplay element : EnumSet.allOf( TimingDisplay.class ) ) {
			lookup.put( element.getValue(), element );
		}
	}
	
	public static TimingDisplay fromValue( String value )
    {
		TimingDisplay timingDisplay = null;
		
		// Null input skips the lookup, and unmatched tokens also return null, so callers must
		// handle a missing setting.
		if( value != null ) {
			timingDisplay = ( TimingDisplay ) lookup.get( value );
		}
		
		return timingDisplay;
    }

	private final String value;

	/**
	 * 
	 * @param value
	 */
	private TimingDisplay( String value )
	{
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public String getValue()
	{
		return this.value;
	}

}
