/*
 * Keeps the SDK's shared runtime state as public static fields that any class may read or write.
 * The state covers app credentials, service URLs, the init result, the current activity, screen
 * metrics, update info and battery status. Initialization is judged only by whether initResult is
 * set. Battery fields are updated by a private broadcast receiver, which registerBatteryReceiver()
 * installs on a given Context and unregisterBatteryReceiver() removes.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.valrovan.sdk.dto.CheckCompatUpdateResponse;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.vo.InitResult;

public class RuntimeState {
    public static boolean debugMode = false;

    public static String appId;
    public static String appKey;
    public static String appSecret;
    public static String adId;
    public static String adVersion;

    public static String loginUrl;
    public static String payUrl;
    public static String notifyUrl;
    public static String checkUrl;
    public static String onlineUrl;
    public static String reportUrl;
    public static String updateUrl;

    public static String diffUrl;
    public static String compatUrl;
    public static String noticeUrl;
    public static String logoUrl;

    public static InitResult initResult;

    public static String channelName;

    public static Activity currentActivity;

    public static float screenWidth;
    public static float screenHeight;
    public static float screenDensity;

    /**
     * Computed by BatteryReceiver as level * 100 / scale; stays 0 until the first battery
     * broadcast arrives.
     */
    public static int batteryLevel;
    public static boolean charging;

    @Deprecated
    public static CheckUpdateResponse updateInfo;

    @Deprecated
    public static CheckDiffUpdateResponse diffUpdateInfo;

    public static CheckCompatUpdateResponse compatUpdateInfo;

    /**
     * True once any InitResult is stored, and false again if the field is set back to null.
     */
    public static boolean isInitialized() {
        return initResult != null;
    }

    // 添加电池状态监听广播
    private static BatteryReceiver batteryReceiver;

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
     * state to onReceive right away. Each call replaces batteryReceiver, so only the receiver from
     * the latest call can be unregistered later.
     */
    public static void registerBatteryReceiver(Context ctx) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        ctx.registerReceiver(batteryReceiver, filter);
    }

    /**
     * Needs the Context on which registerBatteryReceiver() was called, because it removes the
     * stored receiver from that context.
     */
    public static void unregisterBatteryReceiver(Context ctx) {
        ctx.unregisterReceiver(batteryReceiver);
    }

    private static class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For example, level 45 and scale 50 give 90. Integer division truncates, so 2 of 3
            // gives 66.
            int level = intent.getExtras().getInt("level");//获得当前电量
            int scale = intent.getExtras().getInt("scale");//获得手机总电量
            int percent = level * 100 / scale;

            int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
            batteryLevel = percent;

            // Only the charging status counts. Full, discharging, not charging and unknown all set
            // charging to false.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                charging = true;
            } else {
                charging = false;
            }
        }
    }
}
