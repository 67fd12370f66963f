/*
 * Wraps one private SharedPreferences file, named by the caller, with typed getters and setters.
 * Each setter opens its own editor and applies it, so reads see the value at once while the disk
 * write happens in the background.
 */
package com.calvovo.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one SharedPreferences file; each put is applied at once.
 */
public class BasePreferences {
    private final SharedPreferences preferences;

    public BasePreferences(Context context, String prefName) {
        // MODE_PRIVATE limits the file to this app; instances built with the same name share one
        // file and its values.
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * defValue comes back when the key is missing; a key stored under another type throws
     * ClassCastException.
     */
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }
}
