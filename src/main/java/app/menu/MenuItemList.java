/*
 * A raw list of menu items with an enabled flag that starts true, plus a search for an item of a
 * given type with description text in a language.
 */
package app.menu;

import java.util.ArrayList;

public class MenuItemList extends ArrayList {
	private boolean enabled;

	public MenuItemList() {
		super();
		this.enabled = true;
	}

	public boolean containsItem(MenuItemType type, String language) {
		boolean containsItem = false;

		// The cast means each element is treated as a MenuItem; only descriptions are checked, not
		// titles or labels.
		for (MenuItem item : (Iterable<MenuItem>) this) {
			if (item.getType() == type) {
				if (item.getDescriptions().hasText(language)) {
					containsItem = true;
					break;
				}
			}
		}

		return containsItem;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
