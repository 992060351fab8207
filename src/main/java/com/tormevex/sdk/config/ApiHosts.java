package com.tormevex.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talvinix.vvsdk.core.AppContext;

import java.util.ArrayList;

/**
 * Base URLs of the platform server, from the VV_API_BASE_URL meta-data of the manifest: one URL or
 * several separated by commas (the later ones are tried when the first cannot be reached).
 */
public class ApiHosts {
    public static final String META_API_BASE_URL = "VV_API_BASE_URL";

    public static final ArrayList<String> baseUrls = new ArrayList<String>();

    static {
        load();
    }

    /**
     * Reads the meta-data once a context is known; does nothing when the list is already filled.
     */
    public static synchronized void load() {
        Context context = AppContext.get();
        if (!baseUrls.isEmpty() || context == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String value = metaData == null ? null : metaData.getString(META_API_BASE_URL);
            if (value == null) {
                return;
            }
            for (String url : value.split(",")) {
                url = url.trim();
                if (url.length() > 0) {
                    baseUrls.add(url.endsWith("/") ? url : url + "/");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
