/*
 * Pairs each menu item kind with a lowercase string key, and finds kinds by that key through a map
 * filled once when the enum loads.
 */
package app.menu;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MenuItemType {
	DEFAULT ( "default" ),
	ABOUT ("about"),
	APP_RATING ("app-rating"),
	BOOK ("book"),
	CONTENTS ("contents"),
	FACEBOOK ("facebook"),
	PHONE ("phone"),
	PLANS ( "plans" ),
	EMAIL ("email"),
	SEARCH ("search"),
	SETTINGS ("settings"),
	WEBSITE ("website"),
	WHATSAPP ("whatsapp");

	private final String value;
	private final static Map typesByValue = new HashMap<>();

	MenuItemType(String value) {
		this.value = value;
	}

	static {
		// This runs after every constant is constructed, so each one is indexed under its string.
		for (MenuItemType type : EnumSet.allOf(MenuItemType.class)) {
			typesByValue.put(type.getValue(), type);
		}
	}

	public static MenuItemType fromValue(String value) {
		if (value != null) {
			// The match is exact and case-sensitive: "email" gives EMAIL, while "Email" or an
			// unknown string gives null.
			return (MenuItemType) typesByValue.get(value);
		} else {
			return null;
		}
	}

	public String getValue() {
		return value;
	}
}
