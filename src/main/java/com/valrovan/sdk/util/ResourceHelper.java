/*
 * Keeps one process-wide helper, created by the first init call and never replaced, that finds
 * string resource ids and application meta-data in the package of the context it was given.
 * getInstance returns null until init has run.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks up the app's resources by name, in the package of the context it was given.
 */
public class ResourceHelper {

    private static ResourceHelper instance;

    private final Context context;

    private ResourceHelper(Context context) {
        // Only the application context is kept, so an Activity passed to init is not held for the
        // life of the process.
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        // Later init calls do nothing, so every lookup uses the package of the first context.
        if (instance == null) {
            instance = new ResourceHelper(context);
        }
    }

    public static ResourceHelper getInstance() {
        return instance;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public int getResourceId(String name) {
        return getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /** The text of an application meta-data entry, or null. */
    public String getMetaData(String key) {
        try {
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            // Any meta-data value type becomes text through String.valueOf; for example, an
            // integer entry 42 comes back as "42".
            return metaData == null || metaData.get(key) == null ? null : String.valueOf(metaData.get(key));
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
