/*
 * Wraps one private preferences file opened on the application context, so a helper built from any
 * screen reads and writes the same store. Reads go through getAll(), which returns each value with
 * its stored type, and each getter converts from that type. A value put as an Integer can
 * therefore be read as a String, and a String "42" can be read as an int. Writes use apply(), so
 * they return before the file is written.
 */
package com.talverex.salepoison.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Values are stored typed; the getters also read a value stored under
 * another type (a Kotlin caller stores an Int with put, a Java caller reads it back with getString).
 */
public class SharedPrefHelper {
    public static final String PREF_NAME = "salepoison_pref";

    private final SharedPreferences prefs;

    public SharedPrefHelper(Context context) {
        // The application context means the helper holds no reference to the Activity it was built
        // from.
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private Object raw(String key) {
        // Fetches the value without naming its type; typed reads such as prefs.getInt would throw
        // ClassCastException when the stored type differs.
        return prefs.getAll().get(key);
    }

    /** Never null: "" when absent. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        Object v = raw(key);
        // String.valueOf turns any stored type into text: an int 5 reads as "5" and a boolean as
        // "true".
        return v == null ? def : String.valueOf(v);
    }

    public String getStringOrDefault(String key, String def) {
        return getString(key, def);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public int getInt(String key) {
        Object v = raw(key);
        // A stored Integer or Long comes back through intValue, so a Long above the int range is
        // truncated. A String "12" parses to 12, and an absent key or text such as "abc" gives 0.
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? 0 : Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(String key) {
        Object v = raw(key);
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? 0L : Long.parseLong(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        Object v = raw(key);
        // A stored Boolean is returned as is. Any other value is parsed as text, where only "true"
        // in any letter case gives true, so a stored int 1 reads as false.
        if (v instanceof Boolean) return (Boolean) v;
        return v == null ? def : Boolean.parseBoolean(String.valueOf(v));
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Stores the value under its own type: String, Integer, Long or Boolean (null removes the key). */
    public void put(String key, Object value) {
        // Removing on null makes later getters fall back to their defaults.
        if (value == null) {
            remove(key);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else {
            // Any other type, Float and Double included, is stored as text: 1.5 becomes "1.5",
            // which getString returns and getInt reads as 0.
            putString(key, String.valueOf(value));
        }
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
