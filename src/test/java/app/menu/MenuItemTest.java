/*
 * Checks how MenuItem picks a text for a language: the exact language first, then
 * ItemStore.DEFAULT_KEY, then whatever single text the store holds. It also checks how
 * MenuItemList.containsItem matches a type and a language.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.resource.ItemStore;
import org.junit.Test;

public class MenuItemTest {

    @Test
    public void textsFallBackToDefaultKeyThenAnyText() {
        MenuItem item = new MenuItem();
        item.setType(MenuItemType.FACEBOOK);
        item.getTitles().put(ItemStore.DEFAULT_KEY, "Our page");
        item.getTitles().put("fr", "Notre page");
        item.getDescriptions().put("en", "https://facebook.com/ourpage");
        item.getLabels().put(ItemStore.DEFAULT_KEY, "ourpage");

        assertEquals("Notre page", item.getTitle("fr"));
        assertEquals("Our page", item.getTitle("de"));
        assertEquals("ourpage", item.getLabel("fr"));
        // no text for "de" nor the default key: the store's only text
        assertEquals("https://facebook.com/ourpage", item.getDescription("de"));

        MenuItemList menu = new MenuItemList();
        menu.add(item);
        // The English description is the only entry stored under a real language. containsItem is
        // true for "en" but false for "fr", even though a French title exists.
        assertTrue(menu.containsItem(MenuItemType.FACEBOOK, "en"));
        assertFalse(menu.containsItem(MenuItemType.FACEBOOK, "fr"));
        assertFalse(menu.containsItem(MenuItemType.WEBSITE, "en"));
    }
}
