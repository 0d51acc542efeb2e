/*
 * Turns JSON text into a JsonObject tree in one character-by-character pass. A stack holds the
 * objects still open. Each finished value goes to the top object, or to that object's last array
 * while one is open. Flags track whether the scan is in a name or a value, whether a value may
 * start next, and whether the current text is quoted. Values stay text, so numbers and booleans
 * become strings, and only unquoted null becomes Java null.
 */
package app.json;

import java.util.ArrayList;
import java.util.List;

public class JsonParser {

    private final List<JsonObject> stack;

    private JsonObject rootObject;

    public JsonParser() {

        stack = new ArrayList<JsonObject>();
    }

    /**
     * Drops the value when no object is open. Unquoted null becomes Java null, while the quoted
     * string "null" is kept. While an array is open, the value is appended to it and name is
     * ignored.
     */
    private void addValue(final String name, Object value, final boolean valueInString) {

        JsonObject object = currentObject();

        if (object != null) {

            if ((value instanceof String) && !valueInString && ((String) value).compareTo("null") == 0) {
                value = null;
            }

            if (object.hasLastArray()) {
                JsonArray array = object.getLastArray();
                array.add(value);
            } else {

                object.put(name, value);
            }
        }
    }

    private void reset() {

        rootObject = null;

        stack.clear();
    }

    private JsonObject currentObject() {

        final JsonObject result;

        final int size = stack.size();

        if (size > 0) {
            result = stack.get(size - 1);
        } else {
            result = null;
        }

        return result;
    }

    private boolean isWhitespace(final char ch) {

        boolean result;

        switch (ch) {
            case '\f':
            case '\n':
            case '\r':
            case ' ':
            case '\t':
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Each call starts with reset, so one parser can be reused for successive texts; null input
     * returns null.
     */
    public JsonObject parse(final String json) {

        if (json != null) {

            reset();

            String name = "";
            StringBuilder sb = new StringBuilder();

            boolean inName = false;
            boolean inValue = false;
            boolean nameValueSeparator = false;
            boolean valueInString = false;

            for (int ix = 0; ix < json.length(); ix++) {

                char ch = json.charAt(ix);

                if (ch == '\"') {

                    // a quote closes a name, opens a name or string value, or closes an unescaped string value
                    if (inName) {
                        name = sb.toString();
                        inName = false;
                        valueInString = false;
                        continue;
                    } else if (!inValue) {
                        // A quote outside names and values starts a value when the separator flag
                        // is set, otherwise a name. valueInString is set either way, so '{', '[',
                        // ']' and whitespace inside stay literal.
                        sb.setLength(0);
                        if (nameValueSeparator) {
                            inValue = true;
                            nameValueSeparator = false;
                        } else {
                            inName = true;
                        }
                        valueInString = true;
                        continue;
                    } else {
                        // Counts trailing backslashes: an even count closes the value, an odd
                        // count means the quote is escaped and is appended. Example: a\ before a
                        // quote is one, so the quote is kept; a\\ is two, so the value ends.
                        int backslashes = 0;
                        while (backslashes < sb.length() && sb.charAt(sb.length() - 1 - backslashes) == '\\') {
                            backslashes++;
                        }
                        if (backslashes % 2 == 0) {
                            addValue(name, sb.toString(), valueInString);
                            inValue = false;
                            valueInString = false;
                            continue;
                        }
                    }
                } else if (ch == ':') {
                    // Outside names and values a colon only sets the flag; inside quoted text it
                    // falls through and is appended.
                    if (!inName && !inValue) {
                        nameValueSeparator = true;
                        continue;
                    }
                } else if (ch == ',') {
                    // A comma ends an unquoted value but is kept as a character inside quoted
                    // text.
                    if (inValue && !valueInString) {
                        addValue(name, sb.toString(), valueInString);
                        inValue = false;
                    } else if (inName || inValue) {
                        sb.append(ch);
                    }
                    if (!inName && !inValue) {
                        // in an array a comma is followed by the next value
                        nameValueSeparator = currentObject() != null && currentObject().hasLastArray();
                    }
                    continue;
                } else if (inValue && !valueInString && isWhitespace(ch)) {
                    // whitespace ends an unquoted value
                    addValue(name, sb.toString(), valueInString);
                    inValue = false;
                    continue;
                } else if (ch == '{' && !valueInString) {
                    // The first brace becomes the root; later ones are added under the pending
                    // name, or to an open array, then pushed to receive their own fields.
                    JsonObject object = new JsonObject();
                    if (rootObject == null) {
                        rootObject = object;
                    } else {
                        addValue(name, object, false);
                    }
                    stack.add(object);
                    nameValueSeparator = false;
                    continue;
                } else if (ch == '}') {
                    // Flushes a pending unquoted value before popping, so {"a": 1} stores "1" when
                    // the brace arrives.
                    if (inValue && !valueInString) {
                        addValue(name, sb.toString(), valueInString);
                        inValue = false;
                    }
                    if (!inValue) {
                        stack.remove(stack.size() - 1);
                    } else {
                        sb.append(ch);
                    }
                    continue;
                } else if (ch == '[' && !valueInString) {
                    // Creates an empty array under the pending name and sets the flag so the first
                    // element is read as a value.
                    JsonObject object = currentObject();
                    if (object != null) {
                        object.putArray(name);
                    }
                    nameValueSeparator = true;
                    continue;
                } else if (ch == ']' && !valueInString) {
                    if (inValue) {
                        addValue(name, sb.toString(), valueInString);
                        inValue = false;
                    }
                    // Clearing lastArray sends later values back to named fields of the current
                    // object.
                    JsonObject object = currentObject();
                    if (object != null) {
                        object.clearLastArray();
                    }
                    nameValueSeparator = false;
                    continue;
                } else if (nameValueSeparator && ((ch >= '0' && ch <= '9') || (ch == '-')) || (nameValueSeparator && ((ch == 'n') || (ch == 't') || (ch == 'f')))) {
                    // start of an unquoted number, null or boolean value
                    sb.setLength(0);
                    // The remaining characters collect through the append at the loop's end until
                    // whitespace, a comma, '}' or ']' ends the value. Example: -12 followed by a
                    // comma is stored as the string "-12".
                    sb.append(ch);
                    inValue = true;
                    nameValueSeparator = false;
                    continue;
                } else if (!inName && !inValue) {
                    continue;
                }

                sb.append(ch);
            }

            return rootObject;
        }

        return null;
    }

}
