/*
 * Wraps one private SharedPreferences file with static getters and setters keyed by string. The
 * file is opened lazily on first use through MyApplication.applicationContext, so that context
 * must be set before any call. The plain readers fall back to false, 0 or null when a key is
 * absent. Booleans and strings are written synchronously with commit, and longs asynchronously
 * with apply.
 */
package ir.talrivio.rmp.Util;

import android.content.Context;
import android.content.SharedPreferences;

import ir.talrivio.rmp.MyApplication;

public abstract class AppPrefs {
    /**
     * Cached handle filled by getPrefs; every public method reads it through that getter rather
     * than touching this field.
     */
    private static SharedPreferences prefs;

    public static boolean hasKey(String key) {
        return getPrefs().contains(key);
    }

    public static boolean getBoolean2(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MyApplication.applicationContext.getSharedPreferences("RfhAppSTNG", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static long getLong2(String key) {
        return getPrefs().getLong(key, 0);
    }

    public static String getString2(String key) {
        return getPrefs().getString(key, null);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putLong(String key, long value){
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }
}
