/*
 * Wraps one SharedPreferences file with typed get and put methods keyed by an enum constant's
 * name(). Renaming a constant therefore leaves any values stored under its old name unread. The
 * getX, putX and setBoolean methods only delegate to the overloaded get and put.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Values stored under the names of an enum's keys in one SharedPreferences file. A put is written
 * at once; commit() waits until all of it is on disk.
 */
public class PrefStore<K extends Enum<K>> {

    private final SharedPreferences preferences;

    public PrefStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * SharedPreferences throws ClassCastException if the name already holds a value of another
     * type, such as a String stored under the same key.
     */
    public int get(K key, int defaultValue) {
        return preferences.getInt(key.name(), defaultValue);
    }

    public String get(K key, String defaultValue) {
        return preferences.getString(key.name(), defaultValue);
    }

    public boolean get(K key, boolean defaultValue) {
        return preferences.getBoolean(key.name(), defaultValue);
    }

    public void put(K key, int value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get straight after a put sees the new value.
        preferences.edit().putInt(key.name(), value).apply();
    }

    public void put(K key, String value) {
        preferences.edit().putString(key.name(), value).apply();
    }

    public void put(K key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }

    public int getInt(K key, int defaultValue) {
        return get(key, defaultValue);
    }

    public String getString(K key, String defaultValue) {
        return get(key, defaultValue);
    }

    public boolean getBoolean(K key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    public void putString(K key, String value) {
        put(key, value);
    }

    public void putBoolean(K key, boolean value) {
        put(key, value);
    }

    public void setBoolean(K key, boolean value) {
        put(key, value);
    }

    public void remove(K key) {
        preferences.edit().remove(key.name()).apply();
    }

    public boolean commit() {
        // Commits an empty editor on the calling thread; the result is false if the write to
        // storage failed.
        return preferences.edit().commit();
    }
}
