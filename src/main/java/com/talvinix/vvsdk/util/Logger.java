/*
 * Sends log messages to a LogPrinter listener when one is set, otherwise to android.util.Log, and
 * gates each level on a public static flag. The tag comes from a stack frame of the caller,
 * formatted as "tag:Class.method(L:line)", so each message carries the class, method and line it
 * was logged from.
 */
package com.talvinix.vvsdk.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    /** The tag. */
    public static String tag = "VV_SDK";

    /** The debug enabled. */
    public static boolean debugEnabled = true;

    /** The error enabled. */
    public static boolean errorEnabled = true;

    /** The info enabled. */
    public static boolean infoEnabled = true;

    /** The verbose enabled. */
    public static boolean verboseEnabled = true;

    /** The warn enabled. */
    public static boolean warnEnabled = true;

    public static boolean traceEnabled = true;

    public static LogPrinter listener = null;

    public static interface LogPrinter {
        void debug(String tag, String msg);

        void warn(String tag, String msg);

        void error(String tag, String msg);

        void info(String tag, String msg);
    }

    private static String formatTag(StackTraceElement ts) {
        String name = ts.getClassName();
        name = name.substring(name.lastIndexOf(".") + 1);
        name = String.format("%s.%s(L:%d)", name, ts.getMethodName(), ts.getLineNumber());
        if (!TextUtils.isEmpty(tag))
            return tag + ":" + name;
        return name;
    }

    /**
     * The fixed index depends on the exact call depth between this method and the code being
     * reported, so adding or removing a method layer inside Logger shifts which frame names the
     * message.
     */
    private static StackTraceElement getCallerElement() {
        return Thread.currentThread().getStackTrace()[4];
    }

    public static void debug(String message) {
        if (debugEnabled) {
            String callerTag = formatTag(getCallerElement());
            // A listener replaces logcat output completely for this level, as it does for the
            // others.
            if (listener != null)
                listener.debug(callerTag, message);
            else
                Log.d(callerTag, message);
        }
    }

    public static void error(String message) {
        if (errorEnabled) {
            String callerTag = formatTag(getCallerElement());
            if (listener != null)
                listener.error(callerTag, message);
            else
                Log.e(callerTag, message);

        }
    }

    public static void info(String message) {
        if (infoEnabled) {
            String callerTag = formatTag(getCallerElement());
            if (listener != null)
                listener.info(callerTag, message);
            else
                Log.i(callerTag, message);

        }
    }

    public static void warn(String message) {
        if (warnEnabled) {
            String callerTag = formatTag(getCallerElement());
            if (listener != null)
                listener.warn(callerTag, message);
            else
                Log.w(callerTag, message);

        }
    }

}
