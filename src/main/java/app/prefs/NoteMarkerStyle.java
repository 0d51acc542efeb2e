/*
 * Maps each note marker style to the string it is stored as, and back again through a static table
 * that is filled from every constant when the enum loads.
 */
package app.prefs;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Enumeration of values for the note marker style.
 *
 */
public enum NoteMarkerStyle
{
	
	DEFAULT( "default" ),
	ABC( "abc" ),
	CUSTOM_SYMBOL( "custom-symbol" ),
	CUSTOM_SEQUENCE( "custom-sequence" ),
	CUSTOM_IMAGE( "custom-image" );
	
	/**
	 * Keyed by each constant's string, for example "custom-image" to CUSTOM_IMAGE.
	 */
	private static final Map lookup = new HashMap();
	
	 static {
		for( NoteMarkerStyle element : EnumSet.allOf( NoteMarkerStyle.class ) ) {
			lookup.put( element.getValue(), element );
		}
	}
	
	/**
	 * Returns null for a null string or one matching no constant; matching is exact, so "abc"
	 * gives ABC but "ABC" gives null.
	 */
	public static NoteMarkerStyle fromValue( String value )
	{
		NoteMarkerStyle style = null;
		if( value != null ) {
			style = ( NoteMarkerStyle ) lookup.get( value );
		}
		return style;
	}

	private final String value;

	/**
	 * 
	 * Private constructor
	 */
	private NoteMarkerStyle( String value )
	{
		this.value = value;
	}

	/**
	 * 
	 * @return
	 */
	public String getValue()
	{
		return this.value;
	}

}
