package com.talvinix.vvsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Device facts for the log, and the apk check of downloaded files.
 */
public class DeviceInfo {

    public static void logDeviceInfo() {
        Logger.info("brand: " + Build.BRAND + ", model: " + Build.MODEL + ", manufacturer: " + Build.MANUFACTURER);
        Logger.info("android: " + Build.VERSION.RELEASE + " (sdk " + Build.VERSION.SDK_INT + ")");
        Logger.info("screen: " + AppHelper.getScreenWidth() + "x" + AppHelper.getScreenHeight());
        Logger.info("deviceId: " + DeviceIdUtil.getDeviceId());
    }

    /** True when the file at path parses as an installable apk. */
    public static boolean isApkFile(Context context, String path) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            return info != null;
        } catch (Exception e) {
            return false;
        }
    }
}
