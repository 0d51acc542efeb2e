/*
 * Keeps settings as text in first-set order, one Attribute per key; the many getter and setter
 * aliases all lead to getValue, getValueOr or addValue. Typed setters store String.valueOf text,
 * and typed getters parse it back on each read.
 */
package app.resource;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named settings (features) kept as text, in the order they were first set.
 * A missing value reads as "" (or the given default); a flag is on when its value is "true".
 */
public class Attributes2 implements Iterable<Attribute> {
  private final Map<String, Attribute> items = new LinkedHashMap<String, Attribute>();

  public Attribute getAttribute(String key) {
    return items.get(key);
  }

  public String getValue(String key) {
    Attribute a = items.get(key);
    return (a != null && a.getValue() != null) ? a.getValue() : "";
  }

  public String getValueOr(String key, String defaultValue) {
    Attribute a = items.get(key);
    return (a != null && a.getValue() != null) ? a.getValue() : defaultValue;
  }

  public String get(String key) {
    return getValue(key);
  }

  public String getString(String key) {
    return getValue(key);
  }

  public String getString(String key, String defaultValue) {
    return getValueOr(key, defaultValue);
  }

  public boolean getBoolean(String key) {
    // Trimmed and case-insensitive: " TRUE " is on, while "yes" or "1" is off.
    return "true".equalsIgnoreCase(getValue(key).trim());
  }

  public boolean getFlag(String key) {
    return getBoolean(key);
  }

  public boolean isEnabled(String key) {
    return getBoolean(key);
  }

  public int getInt(String key, int defaultValue) {
    Attribute a = items.get(key);
    // The regex check makes "12abc" or "" return the default instead of toInt's 0; "-7" gives -7.
    // A digit string too long for int still reaches toInt, which then returns 0.
    return (a != null && a.getValue() != null && a.getValue().trim().matches("-?\\d+")) ? a.toInt() : defaultValue;
  }

  /**
   * Sets the value of the key, adding it when new; returns its attribute.
   */
  public Attribute addValue(String key, String value) {
    Attribute a = items.get(key);
    // Updating the existing Attribute in place keeps a key at its first-set position in the
    // iteration order.
    if (a == null) {
      a = new Attribute(key, value);
      items.put(key, a);
    } else {
      a.setValue(value);
    }
    return a;
  }

  public void setValue(String key, String value) {
    addValue(key, value);
  }

  public void setString(String key, String value) {
    addValue(key, value);
  }

  public void put(String key, String value) {
    addValue(key, value);
  }

  public void setBoolean(String key, boolean value) {
    addValue(key, String.valueOf(value));
  }

  public void putBoolean(String key, boolean value) {
    addValue(key, String.valueOf(value));
  }

  public void setInt(String key, int value) {
    addValue(key, String.valueOf(value));
  }

  public void putInt(String key, int value) {
    addValue(key, String.valueOf(value));
  }

  @Override
  public Iterator<Attribute> iterator() {
    return items.values().iterator();
  }

  private Map<String, String> toMap() {
    Map<String, String> map = new LinkedHashMap<String, String>();
    for (Attribute a : items.values()) {
      map.put(a.getName(), a.getValue());
    }
    return map;
  }

  @Override
  public boolean equals(Object o) {
    // Compared through fresh name-to-value maps, so two stores with the same pairs are equal even
    // when their keys were set in a different order.
    return (o instanceof Attributes2) && toMap().equals(((Attributes2) o).toMap());
  }

  @Override
  public int hashCode() {
    return toMap().hashCode();
  }
}
