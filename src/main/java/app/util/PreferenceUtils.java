/*
 * Static typed get and put helpers over one private SharedPreferences file named after the app's
 * package. The file is looked up from SdkBootstrap's application on first use and cached, so the
 * first call must come after that application is available. Every write uses apply, which updates
 * the in-memory values at once and writes to disk in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import h.a.a.app.SdkBootstrap;

public class PreferenceUtils {

    /**
     * Cached on first use and never reset.
     */
    private static SharedPreferences preferences;

    public static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    private static SharedPreferences getPreferences() {
        if (preferences == null) {
            Context app = SdkBootstrap.getApplication();
            // For an app whose package name is com.example.app, the file name is
            // com.example.app_preferences.
            preferences = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void remove(String key) {
        // A null or empty key is ignored.
        if (TextUtils.isEmpty(key)) return;
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(key);
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    // String 相关

    public static String getStringOrEmpty(String key) {
        // A missing key reads back as an empty string rather than null.
        return getPreferences().getString(key, "");
    }

    // int相关

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    // long 相关

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(String key, String value) {
        // A null or empty value, or key, is skipped rather than stored, so an existing string
        // cannot be cleared this way; remove clears it.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) return;
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    // boolean 相关

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

}
