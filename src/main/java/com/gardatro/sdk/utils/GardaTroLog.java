/*
 * Writes info and error messages to logcat, always under the tag GardaTro.
 */
package com.gardatro.sdk.utils;

import android.util.Log;

public class GardaTroLog {
    private static final String TAG = "GardaTro";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
