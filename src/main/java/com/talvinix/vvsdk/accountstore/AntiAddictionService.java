/*
 * Starts the anti-addiction timer with a new database helper on each call; start is static and
 * ignores the singleton.
 */
package com.talvinix.vvsdk.accountstore;

import android.content.Context;

public class AntiAddictionService {
    private static AntiAddictionService instance = new AntiAddictionService();

    public static AntiAddictionService getInstance() {
        return instance;
    }

    private AntiAddictionService() {
    }

    public static void start(Context ctx) {
        try {
            // Errors are printed and swallowed, never reaching the caller.
            new AntiAddictionDao(new DatabaseHelper(ctx, null)).scheduleTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
