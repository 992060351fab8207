/*
 * Gathers app, device and VV-app helpers that share one way of getting a context: context()
 * prefers AppContext's application context and falls back to AppContext.getContext(). The helpers
 * pick a writable shared folder, read package info and manifest meta-data, and check the overlay
 * permission by API level. They also open, install or launch the VV app. installAndScheduleLaunch
 * links two steps: it registers a package-added receiver, then hands the apk to the system
 * installer, and the receiver opens the VV app once that package appears. Failures to start an
 * activity go to CrashHandler and are not passed to the caller.
 */
package com.talvinix.vvsdk.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.talvinix.vvsdk.core.AppContext;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

/**
 * App, device and VV-app helpers.
 */
public class AppHelper {
    /** Package of the VV app (the launcher that writes the pull-login file, see PullLoginManager). */
    private static final String VV_APP_PACKAGE = "org.example.launcher";
    /**
     * Prefix of links that launchTormevex sends to the VV app as a VIEW intent instead of opening
     * its launcher.
     */
    private static final String VV_APP_SCHEME = "openedvv://";
    /**
     * Manifest meta-data key that isUniformResEnabled reads.
     */
    private static final String META_UNIFORM_RES = "SQ_UNIFORM_RES";
    /**
     * AppOps operation code that isOverlayOpAllowed passes to checkOp through reflection.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    private static Context context() {
        Context context = AppContext.getAppContext();
        return context != null ? context : AppContext.getContext();
    }

    /** The SDK's shared folder (account history file, vvdebug flag, downloads). */
    public static File getVvDir() {
        // The folder falls back to .vv under the app's files dir when external storage is not
        // mounted.
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory(), ".vv");
            // && binds tighter than ||, so this reads as (missing and cannot be created) or not
            // writable, and either case drops the external folder.
            if (!dir.exists() && !dir.mkdirs() || !dir.canWrite()) {
                dir = null;
            }
        }
        if (dir == null) {
            // The private fallback is returned whether or not mkdirs succeeds.
            dir = new File(context().getFilesDir(), ".vv");
            dir.mkdirs();
        }
        return dir;
    }

    /** The app's private folder for its own info files. */
    public static File getInfoDir() {
        return context().getFilesDir();
    }

    public static String getAppVersion() {
        try {
            Context context = context();
            // versionName of the running package; the name-not-found branch gives an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppLabel() {
        Context context = context();
        // String.valueOf turns the CharSequence label into text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppPackageName() {
        return context().getPackageName();
    }

    public static String getDeviceIdSafe() {
        return DeviceIdUtil.getDeviceId();
    }

    /**
     * Manifest meta-data as text; aapt stores numeric values as Integer (or Float/Boolean), so the
     * value is read as an Object.
     */
    public static String getMetaData(Activity activity, String name) {
        try {
            // Without GET_META_DATA the returned info.metaData stays null.
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(name);
            // A Boolean value comes back as "true" or "false" and an Integer as its digits, for
            // example 1 as "1"; a missing key gives null.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Login screens without the SDK logo, set by the SQ_UNIFORM_RES meta-data. */
    public static boolean isUniformResEnabled(Activity activity) {
        String value = getMetaData(activity, META_UNIFORM_RES);
        // Only "true" in any case or exactly "1" turns it on; null, "0", "false" and any other
        // value leave it off.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** Sign of the H5 channel info (mcId, scId) saved on the device. */
    public static String buildAuthParams(String mcId, String scId) {
        // The package name is part of the hashed string, so the same mcId and scId give a
        // different sign in another app; for example mcId 7 and scId 3 hash "mcId=7&scId=3&pkg="
        // followed by the package.
        return Md5Util.md5("mcId=" + mcId + "&scId=" + scId + "&pkg=" + getAppPackageName());
    }

    public static String formatDecimal(double value) {
        // At most two decimals, with trailing zeros dropped: 3.0 gives "3", 2.5 gives "2.5" and
        // 1.236 gives "1.24". The decimal separator follows the default locale.
        return new DecimalFormat("0.##").format(value);
    }

    /** Overlay permission from AppOps (before Android 6). */
    public static boolean isOverlayOpAllowed(Context context) {
        // AppOpsManager exists only from API 19, so older versions count the permission as
        // granted.
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOp with an int op code is not public API, so it is found by reflection; any
            // failure there, including a missing method, makes the result true.
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts; MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT give false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean canDrawOverlays() {
        Context context = context();
        // From API 23 the platform's own overlay check is used, and older versions go through
        // AppOps.
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        return isOverlayOpAllowed(context);
    }

    public static boolean isTormevexInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // false case.
            context().getPackageManager().getPackageInfo(VV_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled() {
        return isTormevexInstalled();
    }

    /**
     * Opens the VV app: an openedvv:// link as is, else its launcher with "from" (the page to
     * show) and the game's package.
     */
    public static void launchTormevex(String from) {
        Context context = context();
        Intent intent;
        if (from != null && from.startsWith(VV_APP_SCHEME)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(from));
            intent.setPackage(VV_APP_PACKAGE);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(VV_APP_PACKAGE);
            // getLaunchIntentForPackage returns null when the package is missing or has no
            // launcher activity; the user gets a toast and nothing starts.
            if (intent == null) {
                ToastUtil.show("VV app not installed");
                return;
            }
            intent.putExtra("from", from);
        }
        // Both branches add the caller's package name. NEW_TASK is needed because the context here
        // may not be an Activity.
        intent.putExtra("packageName", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CrashHandler.getInstance().handleException(e);
        }
    }

    public static void launchApp(String from) {
        launchTormevex(from);
    }

    public static void installApk(String path) {
        Context context = context();
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".vvsdk.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CrashHandler.getInstance().handleException(e);
        }
    }

    /** Installs the VV app and opens it at "from" once the system reports it installed. */
    public static void installAndScheduleLaunch(String path, final String from) {
        final Context context = context();
        // ACTION_PACKAGE_ADDED carries its package as package:<name>, and a filter without this
        // scheme matches none of these broadcasts.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Uri data = intent.getData();
                // Broadcasts for other packages are ignored; only the VV app's install triggers
                // the launch.
                if (data != null && VV_APP_PACKAGE.equals(data.getSchemeSpecificPart())) {
                    // Unregistering before launching keeps a later reinstall from launching the
                    // app again.
                    context.unregisterReceiver(this);
                    launchTormevex(from);
                }
            }
        }, filter);
        // The receiver is registered before the installer starts, so a quick install cannot finish
        // before anyone listens.
        installApk(path);
    }

    public static int getScreenWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Context context = context();
        // Looks up the framework dimen by name; when no such resource exists the id is 0 and the
        // height is reported as 0 instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
