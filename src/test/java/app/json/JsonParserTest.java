/*
 * Checks that JsonParser turns JSON text into JsonObject trees whose scalar values come back as
 * strings, and that toJsonString writes text the parser reads back the same. It also checks how
 * string escapes are decoded.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JsonParserTest {

    @Test
    public void readsObjectsNestedObjectsAndArraysAndWritesThemBack() {
        JsonObject root = new JsonParser().parse(
                "{\"name\":\"Genesis\", \"count\":50, \"ok\":true, \"none\":null,"
                        + " \"a\":{\"b\":\"c\"}, \"list\":[\"x\", \"y\", 3],"
                        + " \"items\":[{\"id\":\"1\"},{\"id\":\"2\"}], \"after\":\"z\"}");
        assertEquals("Genesis", root.getString("name"));
        // Numbers are kept as their text, so the count reads back as the string "50", and the 3 in
        // the mixed array reads back as "3".
        assertEquals("50", root.getValue("count"));
        assertTrue(root.getBoolean("ok"));
        assertNull(root.getValue("none"));
        assertEquals("c", root.getObject("a").getString("b"));
        assertEquals(3, root.getArray("list").size());
        assertEquals("y", root.getArray("list").get(1));
        assertEquals("3", root.getArray("list").get(2));
        assertEquals("2", root.getArray("items").getJsonObject(1).getString("id"));
        assertEquals("z", root.getString("after"));

        // Parsing the written form and writing it again must give identical text, so the output is
        // stable after one round trip.
        JsonObject again = new JsonParser().parse(root.toJsonString());
        assertEquals(root.toJsonString(), again.toJsonString());
        assertEquals("c", again.getObject("a").getString("b"));
        assertEquals(2, again.getArray("items").size());
    }

    @Test
    public void numberAloneInArrayAndBracesInsideStrings() {
        // The value of s holds braces and brackets that must not end the string or open a nested
        // value, and the value of t holds escaped quotes.
        JsonObject root = new JsonParser().parse("{\"a\":[7], \"s\":\"a{b}c [d] e\", \"t\":\"\\\"q\\\"\"}");
        assertEquals(1, root.getArray("a").size());
        assertEquals("7", root.getArray("a").get(0));
        assertEquals("a{b}c [d] e", root.getString("s"));
        assertEquals("\"q\"", root.getString("t"));
        assertEquals("a{b}c [d] e", new JsonParser().parse(root.toJsonString()).getString("s"));
    }

    @Test
    public void escapedBackslashEndsItsStringAndBadUnicodeEscapeStaysText() {
        // The value of dir ends in an escaped backslash, so the quote after it closes the string.
        // In path, the backslash before "u" starts no valid unicode escape, and only the backslash
        // is dropped.
        JsonObject root = new JsonParser().parse("{\"dir\":\"C:\\\\\", \"path\":\"C:\\users\", \"n\":1}");
        assertEquals("C:\\", root.getString("dir"));
        assertEquals("C:users", root.getString("path"));
        assertEquals("1", root.getValue("n"));
    }
}
