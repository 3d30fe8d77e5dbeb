/*
 * Saves and reads string values in one private SharedPreferences file used by both methods.
 * saveData commits asynchronously through apply, and loadData returns "" for a key that was never
 * saved.
 */
package com.cocos.game;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
    private final static String PREFERENCES_NAME = "MNSeaSdkLocalData";

    public static void saveData(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String loadData(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }
}
