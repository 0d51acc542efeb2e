/*
 * A menu entry holding a type, per-language titles, descriptions and labels, and an image list.
 * The getters that take a language all resolve text through one shared fallback lookup. The store
 * getters hand out the live stores so callers can fill them.
 */
package app.menu;

import app.util.TextUtils;

import app.resource.ImageList;
import app.resource.ItemStore;

public class MenuItem {
	private MenuItemType type;
	private ItemStore titles;
	private ItemStore descriptions;
	private ItemStore labels;
	private ImageList images;

	public MenuItem() {
		reset();
	}

	/**
	 * Tries the requested key, then the store's default key, then its fallback text, moving on
	 * whenever the result is blank; the last value is returned even if it is still blank.
	 */
	private String lookupText(ItemStore items, String key) {
		String value = items.getText(key);

		if (TextUtils.isBlank(value)) {
			value = items.getText(ItemStore.DEFAULT_KEY);
		}

		if (TextUtils.isBlank(value)) {
			value = items.getFallbackText();
		}

		return value;
	}

	/**
	 * Called by the constructor, so no field starts out null and the type starts as DEFAULT.
	 */
	private void reset() {
		this.type = MenuItemType.DEFAULT;
		this.titles = new ItemStore();
		this.descriptions = new ItemStore();
		this.labels = new ItemStore();
		this.images = new ImageList("menu-item");
	}

	public ImageList getImages() {
		return images;
	}

	public String getDescription(String language) {
		return lookupText(descriptions, language);
	}

	public ItemStore getDescriptions() {
		return descriptions;
	}

	public String getLabel(String language) {
		return lookupText(labels, language);
	}

	public ItemStore getLabels() {
		return labels;
	}

	public String getTitle(String language) {
		return lookupText(titles, language);
	}

	public ItemStore getTitles() {
		return titles;
	}

	public MenuItemType getType() {
		return type;
	}

	public boolean hasImages() {
		return !this.images.isEmpty();
	}

	public void setType(MenuItemType value) {
		this.type = value;
	}
}
