/*
 * Kinds of value JsonObject.typeOf reports; NULL also covers unrecognised classes.
 */
package app.json;

public enum JsonType {

    NULL,
    ARRAY,
    OBJECT,
    STRING,
    NUMBER,
    BOOLEAN,

}
