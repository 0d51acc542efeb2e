/*
 * Named LinkedHashMap type, so iteration follows the order entries were inserted.
 */
package app.resource;

import java.util.LinkedHashMap;

public class ParamMap extends LinkedHashMap {
}
