/*
 * Maps each drop-cap setting to a fixed string token; a map built once when the class loads lets
 * fromValue turn a stored token back into its constant.
 */
package app.prefs;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DropCapMode
{

	NONE( "none" ),
	TOP_OF_PAGE( "top" ),
	DROP_CAP( "drop-cap" ),
	INHERIT( "inherit" );

	private static final Map lookup = new HashMap();

	static {
		for( DropCapMode element : EnumSet.allOf( DropCapMode.class ) ) {
			lookup.put( element.getValue(), element );
		}
	}

	public static DropCapMode fromValue( String value )
    {
		DropCapMode dropCapMode = null;

		if( value != null ) {
			// The match is exact and case-sensitive, so "Top" returns null, just as null input
			// does.
			dropCapMode = ( DropCapMode ) lookup.get( value );
		}

		return dropCapMode;
    }

	private final String value;

	/**
	 * 
	 * @param value
	 */
	private DropCapMode( String value )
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
