/*
 * Stores one JSON object as a map from names to values: strings, numbers, booleans, nested
 * JsonObject or JsonArray instances, or null. put also remembers the array most recently stored,
 * and any non-array put or clearLastArray forgets it. JsonParser uses this to send array elements
 * to the open array. Typed getters return null or false when a name is missing or holds another
 * type. toJsonString writes the map back as JSON text, recursing into nested values.
 */
package app.json;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.util.TextUtils;

public class JsonObject {

    private final Map<String, Object> values;

    /**
     * Non-null only while the latest put stored an array and clearLastArray has not run since.
     */
    private JsonArray lastArray;

    public JsonObject() {
        values = new HashMap<String, Object>();
    }

    /**
     * Keeps the given map itself, so later puts and removes also change the caller's map.
     */
    public JsonObject(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * Checks run from String down to Boolean; null and any other class report NULL.
     */
    public static JsonType typeOf(Object object) {

        JsonType result = JsonType.NULL;

        if (object instanceof String) {
            result = JsonType.STRING;
        } else if (object instanceof JsonObject) {
            result = JsonType.OBJECT;
        } else if (object instanceof JsonArray) {
            result = JsonType.ARRAY;
        } else if (object instanceof Number) {
            result = JsonType.NUMBER;
        } else if (object instanceof Boolean) {
            result = JsonType.BOOLEAN;
        }

        return result;
    }

    public void put(String name, Object value) {

        values.put(name, value);

        if (value instanceof JsonArray) {
            lastArray = (JsonArray) value;
        } else {
            lastArray = null;
        }
    }

    public JsonArray putArray(String name) {

        JsonArray result = new JsonArray();

        put(name, result);

        return result;
    }

    public void clearLastArray() {
        lastArray = null;
    }

    public boolean isTrue(String name) {
        return getBoolean(name);
    }

    /**
     * Hands out the internal map itself, so changes made through it affect this object.
     */
    public Map getMap() {
        return values;
    }

    public JsonArray getLastArray() {
        return lastArray;
    }

    public Object getValue(String name) {

        return values.get(name);
    }

    public JsonArray getArray(String name) {

        JsonArray result = null;

        Object object = getValue(name);

        if (object instanceof JsonArray)
            result = (JsonArray) object;

        return result;
    }

    /**
     * Only string values count, because getString returns null for anything else, including a
     * Boolean stored by put. In that case false is the fallback handed to parseBooleanOr.
     */
    public boolean getBoolean(String name) {

        return TextUtils.parseBooleanOr(getString(name), false);
    }

    public JsonObject getObject(String name) {

        JsonObject result = null;

        Object object = getValue(name);

        if (object instanceof JsonObject) {
            result = (JsonObject) object;
        }

        return result;
    }

    public String getString(String name) {

        String result = null;

        Object object = getValue(name);

        // JsonParser stores backslash sequences as raw text; they are turned into characters here.
        if (object instanceof String) {
            result = TextUtils.unescapeJava((String) object);
        }

        return result;
    }

    public boolean hasLastArray() {

        return (lastArray != null);
    }

    public void remove(String name) {
        if (name != null)
            values.remove(name);
    }

    /**
     * Entries appear in the map's iteration order, which for the default HashMap is not insertion
     * order. Example: a → 1 and b → "x" give {"a": 1, "b": "x"} in whichever order the map yields
     * them.
     */
    public String toJsonString() {

        StringBuilder sb = new StringBuilder();

        sb.append("{");

        int ix = 0;

        Set<Map.Entry<String, Object>> set = values.entrySet();

        for (Map.Entry<String, Object> entry : set) {

            String name = entry.getKey();
            Object value = entry.getValue();

            if (ix > 0)
                sb.append(", ");

            sb.append("\"");
            sb.append(name);
            sb.append("\": ");

            JsonType type = typeOf(value);

            switch (type) {

                case ARRAY: {
                    String jsonString = ((JsonArray) value).toJsonString();
                    sb.append(jsonString);
                    break;
                }

                case OBJECT: {
                    String jsonString = ((JsonObject) value).toJsonString();
                    sb.append(jsonString);
                    break;
                }

                case STRING: {
                    String string = value.toString();
                    sb.append("\"");
                    sb.append(string);
                    sb.append("\"");
                    break;
                }

                case NUMBER:
                case BOOLEAN: {
                    sb.append(value.toString());
                    break;
                }

                case NULL: {
                    sb.append("null");
                    break;
                }
            }

            ix++;
        }

        sb.append("}");

        return sb.toString();
    }

}
