/*
 * Declares the SDK's entry points. Each game call takes the calling activity and an SDKParams
 * bundle, except the two permission methods. The permission result method takes the same arguments
 * as an activity's permission result callback.
 */
package com.talvinix.vvsdk.core;

import android.app.Activity;

import com.talvinix.vvsdk.open.SDKParams;

/**
 * SDK 对外接口(SQPlatform 调用)
 */
public interface SdkApi {
    void init(Activity activity, SDKParams params);

    void login(Activity activity, SDKParams params);

    void pay(Activity activity, SDKParams params);

    void submitRoleData(Activity activity, SDKParams params);

    void logout(Activity activity, SDKParams params);

    void exit(Activity activity, SDKParams params);

    void requestPermissions(Activity activity);

    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
