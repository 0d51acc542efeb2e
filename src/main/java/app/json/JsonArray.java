/*
 * Holds a JSON array as an untyped list and writes it back as JSON text. Nested arrays and objects
 * write themselves through their own toJsonString, and other elements are classified with
 * JsonObject.typeOf.
 */
package app.json;

import java.util.ArrayList;
import java.util.Iterator;

public class JsonArray extends ArrayList {

    /**
     * Returns null when ix is at or past the end, or when the element there is not a JsonObject.
     */
    public JsonObject getJsonObject(int ix) {

        JsonObject result = null;

        if (ix < size()) {

            Object object = get(ix);

            if (object instanceof JsonObject) {
                result = (JsonObject) object;
            }
        }

        return result;
    }

    /**
     * Joins elements with ", " inside "[ " and " ]". Strings go between quotes as stored, and
     * values typeOf does not recognise come out as null. Example: 1, "a" and null give [ 1, "a",
     * null ].
     */
    public String toJsonString() {

        StringBuilder sb = new StringBuilder();

        sb.append("[ ");

        int ix = 0;

        Iterator it = iterator();

        while (it.hasNext()) {

            Object object = it.next();

            if (ix > 0)
                sb.append(", ");

            JsonType type = JsonObject.typeOf(object);

            switch (type) {

                case ARRAY: {
                    String jsonString = ((JsonArray) object).toJsonString();
                    sb.append(jsonString);
                    break;
                }

                case OBJECT: {
                    String jsonString = ((JsonObject) object).toJsonString();
                    sb.append(jsonString);
                    break;
                }

                case STRING: {
                    String string = object.toString();
                    sb.append("\"");
                    sb.append(string);
                    sb.append("\"");
                    break;
                }

                case NUMBER:
                case BOOLEAN: {
                    sb.append(object.toString());
                    break;
                }

                case NULL: {
                    sb.append("null");
                    break;
                }
            }

            ix++;
        }

        sb.append(" ]");

        return sb.toString();
    }

}
