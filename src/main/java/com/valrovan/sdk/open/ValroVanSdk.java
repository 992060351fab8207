/*
 * Game-facing entry: a lazily created singleton that builds the platform with PlatformCreater and
 * forwards lifecycle, init, login, logout, exit, charge and role calls to it. valroVanInit must
 * run first: it sets the app context, loads messages, stores the app id and secret in
 * RuntimeState, and rejects missing values before platform.initialize contacts the server.
 * onCreate, onResume and valroVanInit record the current activity in RuntimeState, and onDestroy
 * clears the singleton.
 */
package com.valrovan.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvinix.vvsdk.core.AppContext;
import com.valrovan.sdk.common.BasePlatform;
import com.valrovan.sdk.common.Constants;
import com.valrovan.sdk.common.RuntimeState;
import com.valrovan.sdk.platform.PlatformCreater;
import com.valrovan.sdk.util.ResourceHelper;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;

/**
 * The fusion SDK's entry for a channel plug-in: hands each call on to the platform.
 */
public class ValroVanSdk {

    /**
     * Null until the first getInstance, and null again after onDestroy.
     */
    private static ValroVanSdk instance;

    private final BasePlatform platform;

    private ValroVanSdk(Context context) {
        ResourceHelper.init(context);
        platform = PlatformCreater.createPlatform();
    }

    /**
     * Synchronized so concurrent first calls create only one instance. The context is used only
     * when creating it; later calls ignore theirs.
     */
    public static synchronized ValroVanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new ValroVanSdk(context);
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        // Recorded here and in onResume so RuntimeState tracks the activity in front.
        RuntimeState.currentActivity = activity;
        platform.onCreate(activity);
    }

    public void onStart(Activity activity) {
        platform.onStart(activity);
    }

    public void onRestart(Activity activity) {
        platform.onRestart(activity);
    }

    public void onResume(Activity activity) {
        RuntimeState.currentActivity = activity;
        platform.onResume(activity);
    }

    public void onPause(Activity activity) {
        platform.onPause(activity);
    }

    public void onStop(Activity activity) {
        platform.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        platform.onDestroy(activity);
        // The platform lets its event receiver go on destroy and can't be initialized again, so
        // the next game activity gets a new SDK.
        instance = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        platform.onNewIntent(intent);
    }

    /**
     * Loads the messages, checks the app id and secret, and initializes through the fusion server.
     */
    public void valroVanInit(Activity activity, AppInfo appInfo, CallbackHandler.OnInitListener listener) {
        RuntimeState.currentActivity = activity;
        // The fusion requests go through the inner SDK's HTTP client, which needs its context.
        AppContext.init(activity);
        // Messages are loaded before the checks because the failure texts below come from them.
        Constants.ResourceStrings.load();
        RuntimeState.appId = appInfo.getAppId();
        RuntimeState.appSecret = appInfo.getAppSeceret();
        // A null or empty app id fails with -201 before the secret is checked, and no request is
        // sent.
        if (TextUtils.isEmpty(RuntimeState.appId)) {
            listener.onFailure(-201, Constants.ResourceStrings.initNoAppIdMsg);
            return;
        }
        if (TextUtils.isEmpty(RuntimeState.appSecret)) {
            listener.onFailure(-201, Constants.ResourceStrings.initNoAppSecretMsg);
            return;
        }
        // Returns at once; the listener is answered later on the main thread.
        platform.initialize(activity, listener);
    }

    public void valroVanLogin(Activity activity) {
        platform.login(activity);
    }

    public void valroVanLogout(Activity activity) {
        platform.logout(activity);
    }

    public void valroVanExit(Activity activity, CallbackHandler.OnExitListener listener) {
        platform.exit(activity, listener);
    }

    public void valroVanCharge(Activity activity, String orderNo, String productName, long priceFen, String serverId,
                               String roleName, String roleLevel, boolean fixed, String ext,
                               CallbackHandler.OnChargeListener listener) {
        // Charging depends on a prior successful login, because the platform sends the uid and
        // token that login stored.
        platform.charge(activity, orderNo, productName, priceFen, serverId, roleName, roleLevel, fixed, ext, listener);
    }

    public void setRoleData(Context context, GameRoleBean roleBean) {
        // Does nothing unless the platform overrides setRoleData.
        platform.setRoleData(context, roleBean);
    }
}
