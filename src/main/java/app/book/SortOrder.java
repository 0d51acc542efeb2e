/*
 * Sort orders, each tied to a short text code. fromCode turns a code back into its order using a
 * table filled once when the enum loads.
 */
package app.book;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SortOrder
{

	BY_SONG_NUMBER("number"), 
	BY_SONG_TITLE("title"); 

	private final String code;

	SortOrder(String code)
	{
		this.code = code;
	}

	private static final Map byCode = new HashMap();

	static
	{
		for (SortOrder e : EnumSet.allOf(SortOrder.class))
		{
			byCode.put(e.getCode(), e);
		}
	}

	public static SortOrder fromCode(String code)
	{
		// A null code and an unknown code both give null.
		return code != null ? (SortOrder) byCode.get(code) : null;
	}

	public String getCode()
	{
		return code;
	}

}
