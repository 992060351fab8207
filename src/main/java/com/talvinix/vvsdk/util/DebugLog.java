/*
 * Forwards each message to the matching Logger level only when a file named vvdebug exists in
 * AppHelper.getVvDir(). The file is checked on every call, so creating or deleting it switches
 * output on or off while the app runs.
 */
package com.talvinix.vvsdk.util;

import java.io.File;

public class DebugLog {
    public static boolean isDebugFileExists() {
        File debugFile;
        boolean exists = false;
        try {
            // Any exception while resolving the directory counts as the file being absent, so
            // nothing is logged.
            debugFile = new File(AppHelper.getVvDir(),
                    "vvdebug");
            exists = debugFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exists;
    }

    public static void debug(String message) {
        if (isDebugFileExists()) {
            Logger.debug(message);
        }
    }

    public static void error(String message) {
        if (isDebugFileExists()) {
            Logger.error(message);
        }
    }

    public static void info(String message) {
        if (isDebugFileExists()) {
            Logger.info(message);
        }
    }

    public static void warn(String message) {
        if (isDebugFileExists()) {
            Logger.warn(message);
        }
    }
}
