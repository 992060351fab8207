package com.talvinix.vvsdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talvinix.vvsdk.api.bean.ServerConfig;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.model.DeviceParams;
import com.tormevex.sdk.platform.PlatformInfo;

/**
 * The SDK's configuration: the platform chosen by SQPlatform, the game's settings from the init
 * answer (pages, currency name, switches), the device info sent at login, and the run-time states
 * (service started, float button, notify, red dot).
 */
public class SdkConfig {
    private static PlatformInfo platformInfo;
    private static ServerConfig serverConfig;
    private static DeviceParams deviceInfo;

    private static volatile boolean serviceStarted = false;
    private static boolean floatEnabled = false;
    private static boolean notifyEnabled = false;
    private static boolean redDotEnabled = false;

    // ==================== 平台 ====================

    public static void setPlatformInfo(PlatformInfo info) {
        platformInfo = info;
    }

    public static PlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    // ==================== 初始化下发的配置 ====================

    public static void setServerConfig(ServerConfig config) {
        serverConfig = config;
    }

    private static String getString(String key) {
        String value = serverConfig == null ? null : serverConfig.getString(key);
        return value == null ? "" : value;
    }

    private static boolean getBoolean(String key) {
        return serverConfig != null && serverConfig.getBoolean(key);
    }

    /** The platform's site; the WeChat H5 pay returns to it. */
    public static String getBaseUrl() {
        return getString("baseUrl");
    }

    public static boolean hasBaseUrl() {
        return getBaseUrl().length() > 0;
    }

    public static String getActivityUrl() {
        return getString("activityUrl");
    }

    /** Name of the platform currency (the black bean). */
    public static String getCurrencyName() {
        return getString("currencyName");
    }

    public static String getInfoPageUrl() {
        return getString("infoPageUrl");
    }

    public static String getMemberPageUrl() {
        return getString("memberPageUrl");
    }

    public static String getMoreUrl() {
        return getString("moreUrl");
    }

    public static String getQuestionsUrl() {
        return getString("questionsUrl");
    }

    public static String getServiceEndpoint() {
        return getString("serviceEndpoint");
    }

    public static String getServiceTitleUrl() {
        return getString("serviceTitleUrl");
    }

    /** A link or the agreement's HTML text. */
    public static String getUserAgreementUrl() {
        return getString("userAgreement");
    }

    public static boolean isOneKeyRegisterEnabled() {
        return getBoolean("oneKeyRegister");
    }

    public static boolean isPhoneRegisterEnabled() {
        return getBoolean("phoneRegister");
    }

    public static boolean isVCoinEnabled() {
        return getBoolean("vCoin");
    }

    /** The certification prompt comes at every login, not only until it has been shown once. */
    public static boolean isRealNameTipEveryLogin() {
        return getBoolean("realNameTipEveryLogin");
    }

    /** The game runs in landscape, so the SDK's screens do too. */
    public static boolean isLandscape() {
        Activity activity = AppContext.getActivity();
        return activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // ==================== 设备信息 ====================

    /**
     * Device info sent with register and login. Values the app has no permission to read stay
     * empty and are not sent.
     */
    public static synchronized DeviceParams getDeviceInfo() {
        if (deviceInfo == null) {
            DeviceParams info = new DeviceParams();
            Context context = AppContext.get();
            if (context != null) {
                info.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephony != null) {
                    info.setOperator(telephony.getNetworkOperatorName());
                }
            }
            info.setBrand(Build.BRAND);
            info.setModel(Build.MODEL);
            info.setProducer(Build.MANUFACTURER);
            deviceInfo = info;
        }
        return deviceInfo;
    }

    // ==================== 运行状态 ====================

    /**
     * The init is done (any offered update declined): the SDK's services may start and the game
     * learns that the init succeeded.
     */
    public static void startServices() {
        serviceStarted = true;
        NoticeStore.fetchNotices();
        ActivityAdManager.requestActivityList();
        LoginEventPublisher.publishInitSuccess();
    }

    public static boolean isServiceStarted() {
        return serviceStarted;
    }

    public static boolean isFloatEnabled() {
        return floatEnabled;
    }

    public static void setFloatEnabled(boolean enabled) {
        floatEnabled = enabled;
    }

    public static boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public static void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }

    public static boolean isRedDotEnabled() {
        return redDotEnabled;
    }

    public static void setRedDotEnabled(boolean enabled) {
        redDotEnabled = enabled;
    }
}
