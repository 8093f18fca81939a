/*
 * Static wrappers over one private preferences file; each getter returns a default for a missing
 * key and each setter saves with apply.
 */
package com.talbebex.jz.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, in one preferences file. App gives it its context at start.
 */
public class SharedPreferencesUtils {
    /**
     * Null until init runs, so any call before App.onCreate throws NullPointerException.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("jz", Context.MODE_PRIVATE);
    }

    public static String getStringValue(String key) {
        return sp.getString(key, "");
    }

    public static void putStringValue(String key, String value) {
        // apply updates memory at once and writes to disk later, so a following get already sees
        // the value.
        sp.edit().putString(key, value).apply();
    }

    public static int getIntValue(String key) {
        return sp.getInt(key, 0);
    }

    public static void putIntValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static boolean getBooleanValue(String key) {
        return sp.getBoolean(key, false);
    }

    public static void putBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void clearAll() {
        // Removes every key, logincode included.
        sp.edit().clear().apply();
    }
}
