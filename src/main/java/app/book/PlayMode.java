/*
 * Play modes, each tied to a short text code. fromCode turns a code back into its mode using a
 * table filled once when the enum loads.
 */
package app.book;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum PlayMode
{

	NONE("none"),
	CONTINUE_FROM_PREVIOUS("continue"),
	PLAY_FILE("play");

	private String code;

	PlayMode(String code)
	{
		this.code = code;
	}

	private static final Map byCode = new HashMap();

	static
	{
		for (PlayMode e : EnumSet.allOf(PlayMode.class))
		{
			byCode.put(e.getCode(), e);
		}
	}

	public static PlayMode fromCode(String code)
	{
		// A null code and an unknown code both give null.
		return code != null ? (PlayMode) byCode.get(code) : null;
	}

	public String getCode()
	{
		return code;
	}



}
