/*
 * Resolves the device id once per process and caches it in a static field; the method is
 * synchronized, so concurrent first calls compute it only once. ANDROID_ID is used first. When it
 * is empty, a random id is read from PrefsHelper or created and stored there, so it survives
 * restarts.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.talvinix.vvsdk.core.AppContext;

import java.util.UUID;

/**
 * The device id sent to the server: ANDROID_ID, or else a random id kept in the SDK's prefs.
 */
public class DeviceIdUtil {
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static String deviceId;

    public static synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        Context context = AppContext.getAppContext() != null ? AppContext.getAppContext() : AppContext.getContext();
        // With no context the empty string is returned and nothing is cached, so a later call
        // tries again.
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = PrefsHelper.getString(KEY_DEVICE_ID, null);
            if (TextUtils.isEmpty(id)) {
                // A UUID without its dashes: 32 lower-case hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                PrefsHelper.putString(KEY_DEVICE_ID, id);
            }
        }
        deviceId = id;
        return deviceId;
    }
}
