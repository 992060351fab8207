/*
 * Emulator check that tries cheap build property matches first and returns true on the first hit;
 * only when none match does it ask the telephony service.
 */
package com.gardatro.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class EmulatorUtils {

    /** Guesses from the build properties and the network operator whether this is an emulator. */
    public static boolean isEmulator(Context context) {
        // String.valueOf turns a null build field into "null", so the checks below never throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || model.contains("google_sdk") || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || String.valueOf(Build.HARDWARE).contains("goldfish")
                || String.valueOf(Build.HARDWARE).contains("ranchu")) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service means false; an operator named "android", in any letter case, means
        // true.
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }
}
