package app.menu;

import java.util.ArrayList;

public class MenuItemList extends ArrayList {
	private boolean enabled;

	public MenuItemList() {
		super();
		this.enabled = true;
	}

	public boolean containsItem(MenuItemType type, String electorate) {
		boolean containsItem = false;

		for (MenuItem2 item : (Iterable<MenuItem2>) this) {
			if (item.getType() == type) {
				if (item.getDescriptions().hasText(electorate)) {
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
