package com.talvinix.vvsdk.util;

import android.os.SystemClock;

/**
 * Drops repeated taps: a click within MIN_INTERVAL of the last accepted one is frequent.
 */
public class ClickThrottle {
    private static final long MIN_INTERVAL = 500L;
    private static long lastClickTime = 0L;

    public static synchronized boolean isFrequent() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
