/*
 * Keeps a single shared instance that logs a caught throwable and saves its full stack trace to a
 * timestamped file in the crash folder under AppHelper.getVvDir(). Null throwables are ignored.
 */
package com.talvinix.vvsdk.util;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records caught exceptions: logs them and writes each to crash/crash-&lt;time&gt;.log under the vv dir.
 */
public class CrashHandler {
    private static final CrashHandler instance = new CrashHandler();

    public static CrashHandler getInstance() {
        return instance;
    }

    private CrashHandler() {
    }

    public void handleException(Throwable e) {
        if (e == null) {
            return;
        }
        Logger.error("handleException: " + e);
        saveCrashInfo(e);
    }

    public void saveCrashInfo(Throwable e) {
        if (e == null) {
            return;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The stack trace is rendered into a string, so the log and the file get the same text.
        e.printStackTrace(pw);
        pw.close();
        String trace = sw.toString();
        Logger.error(trace);
        try {
            File dir = new File(AppHelper.getVvDir(), "crash");
            // Millisecond timestamps give each crash its own file name; two crashes in the same
            // millisecond write to one name, and the later one replaces the earlier.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
            FileIo.writeString(new File(dir, "crash-" + time + ".log").getAbsolutePath(), trace);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
