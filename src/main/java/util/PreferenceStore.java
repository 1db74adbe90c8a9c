/*
 * Static facade over the default SharedPreferences. init must run before any get or put, because
 * until then pref is null and every call throws NullPointerException. Each put opens its own
 * editor and commits it.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {

    private static SharedPreferences pref;

    public static void init(Context ctx) {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning. Its boolean result is discarded.
        editor.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getString(String key, String defaultValue) {
        return pref.getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return pref.getInt(key, defaultValue);
    }

}
