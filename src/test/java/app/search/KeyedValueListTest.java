/*
 * Checks that KeyedValueList keeps its keys ordered by the first number in each key whatever the
 * insertion order, finds and removes keys regardless of case, and copies keys and values into a
 * new list.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeyedValueListTest {

    /**
     * Joins the keys in iteration order with single spaces, so a test can check the whole order in
     * one comparison.
     */
    private static String keys(KeyedValueList list) {
        StringBuilder sb = new StringBuilder();
        for (Object item : list) {
            sb.append(((KeyedValue) item).getKey()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void keepsKeysOrderedByFirstNumberAndRemovesByKey() {
        KeyedValueList list = new KeyedValueList();
        list.addKey("v12");
        list.addKey("3");
        list.addKey("10-11");
        list.addKey("2a");
        // Sorted by their first numbers, 2a is 2, 3 is 3, 10-11 is 10 and v12 is 12, so the
        // leading letter of v12 does not affect its place.
        assertEquals("2a 3 10-11 v12", keys(list));
        assertEquals("v12", list.getLastKey());

        assertTrue(list.containsKey("2A"));
        // Removal matches the key regardless of case, as the lookup with "2A" shows.
        list.removeKey("2A");
        assertFalse(list.containsKey("2a"));
        // Removing a key that is not there leaves the list as it was.
        list.removeKey("99");
        assertEquals("3 10-11 v12", keys(list));

        ((KeyedValue) list.get(0)).setValue("In the beginning");
        // The copy keeps the order and the value set on the first item.
        KeyedValueList copy = new KeyedValueList(list);
        assertEquals("3 10-11 v12", keys(copy));
        assertEquals("In the beginning", ((KeyedValue) copy.get(0)).getValue());
    }
}
