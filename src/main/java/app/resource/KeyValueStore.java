/*
 * Each method checks prefs on every call: when SharedPreferences were given, every read and write
 * goes to them; without them, a private HashMap holds the values only as long as this object
 * lives. Writes through preferences use apply, which updates memory at once and saves to disk in
 * the background.
 */
package app.resource;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Flags and values by key. Kept in the SharedPreferences it is given (so they outlive a restart),
 * else in memory.
 */
public class KeyValueStore {
    private final SharedPreferences prefs;
    /**
     * Used only when prefs is null; holds the boxed Boolean, String or Integer values under their
     * keys.
     */
    private final Map<String, Object> values = new HashMap<>();

    public KeyValueStore() {
        this(null);
    }

    public KeyValueStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        }
        Object value = values.get(key);
        // A key stored by putString reads as the default here, because only a Boolean passes the
        // instanceof check; the String and int getters treat other types the same way.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void setBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        } else {
            values.put(key, value);
        }
    }

    public String getString(String key, String defaultValue) {
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        } else {
            values.put(key, value);
        }
    }

    public int getInt(String key, int defaultValue) {
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        }
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public void putInt(String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        } else {
            values.put(key, value);
        }
    }

    public void remove(String key) {
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        } else {
            values.remove(key);
        }
    }

    public void clear() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        } else {
            values.clear();
        }
    }
}
