/*
 * Reads and writes strings and booleans in one private SharedPreferences file named vvsdk_prefs.
 * The file is opened through AppContext's application context, or AppContext.getContext() when
 * that is null.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvinix.vvsdk.core.AppContext;

/**
 * The SDK's SharedPreferences store.
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "vvsdk_prefs";

    private static SharedPreferences prefs() {
        Context context = AppContext.getAppContext();
        if (context == null) {
            context = AppContext.getContext();
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background; a read right after it in this process already
        // sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
