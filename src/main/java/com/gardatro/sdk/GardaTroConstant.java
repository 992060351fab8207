/*
 * Builds the pay module's six endpoint URLs from the GARDATRO_SERVER meta-data in the app's
 * manifest. init reads that value, makes sure the base ends in a slash and sets the static fields,
 * which stay null until an init call has found a value.
 */
package com.gardatro.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Server addresses of the pay module. They are built from the manifest meta-data
 * GARDATRO_SERVER (the pay server's base URL), read when a module screen starts.
 */
public class GardaTroConstant {

    public static final String META_SERVER = "GARDATRO_SERVER";

    public static String LY_PAYINIT_URL;
    public static String LY_ORDER_URL;
    public static String LY_SCANCODE_URL;
    public static String LY_BALANCE_URL;
    public static String LY_BIND_URL;
    public static String LY_AUTH_URL;

    public static void init(Context context) {
        String server;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            server = info.metaData == null ? null : info.metaData.getString(META_SERVER);
        } catch (PackageManager.NameNotFoundException e) {
            server = null;
        }
        // Missing meta-data, or a package the manager cannot find, leaves the URL fields as they
        // were and raises no error.
        if (server == null) {
            return;
        }
        // With the slash added, a base given with or without a trailing slash yields the same
        // URLs.
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        LY_PAYINIT_URL = server + "gardatro/pay/init";
        LY_ORDER_URL = server + "gardatro/pay/order";
        LY_SCANCODE_URL = server + "gardatro/pay/scancode";
        LY_BALANCE_URL = server + "gardatro/pay/balance";
        LY_BIND_URL = server + "gardatro/user/bind";
        LY_AUTH_URL = server + "gardatro/user/auth";
    }
}
