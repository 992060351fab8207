package com.talvinix.vvsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.AppConfig;
import com.talvinix.vvsdk.api.HttpClient;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.event.Subscribe;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.open.GameParamInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.util.Md5Util;
import com.talvinix.vvsdk.util.ResourceUtil;

import com.tormevex.sdk.open.SQPlatform;
import com.tormevex.sdk.platform.PlatformFactory;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.PlatformApiRoutes;
import stubserver.StubServer;

/** Shared pieces of the tests: a game activity, a logged-in account, an event recorder and a wait loop. */
public final class CoreTestSupport {
    private CoreTestSupport() {
    }

    static Activity gameActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity);
        // What SQPlatform does on its first call: the platform of the SQ_PLATFORM_FLAG setting.
        SdkConfig.setPlatformInfo(PlatformFactory.create(0));
        return activity;
    }

    /** A game activity with the SDK initialized for game 1001: again when another test started it for another game. */
    public static Activity initializedGame() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(game);
        if (!SdkConfig.isServiceStarted() || !"1001".equals(AppConfig.getAppId())) {
            GameParamInfo info = new GameParamInfo();
            info.setAppId("1001");
            SDKParams params = new SDKParams();
            params.put("gameParams", info);
            SQPlatform.defaultSdk().initSdk(game, params);
            waitFor(SdkConfig::isServiceStarted);
        }
        return game;
    }

    /** Quick-registers a new account on the stand-in server and makes it the current one; returns its user id. */
    static String loggedInAccount() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", Md5Util.md5("secret1"));
        JSONObject data = new JSONObject(HttpClient.post(StubServer.startOnce().baseUrl() + "Api/FastRegister.do", params)).getJSONObject("data");
        AccountInfo account = new AccountInfo();
        account.setToken(data.getString("orderId"));
        account.setCertState(data.getInt("quantity"));
        AccountManager.setCurrentAccount(account);
        return account.getToken();
    }

    /** Registers an account with a new phone number on the stand-in server; returns the phone. */
    static String phoneAccount(String password) throws Exception {
        String phone = "13" + (100000000 + new Random().nextInt(899999999));
        String base = StubServer.startOnce().baseUrl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", phone);
        params.put("smsType", "1");
        HttpClient.post(base + "Api/SendMsg.do", params);
        params.put("msgCode", PlatformApiRoutes.lastCode(phone));
        params.put("password", Md5Util.md5(password));
        HttpClient.post(base + "Api/Register.do", params);
        return phone;
    }

    /** Records the numbers of the events it receives. */
    static class Recorder extends SDKEventReceiver {
        final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());

        @Subscribe(event = 1)
        private void onInit(String appId) {
            events.add(1);
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            events.add(2);
        }

        @Subscribe(event = 4)
        private void onLogin(String userName, String session) {
            events.add(4);
        }

        @Subscribe(event = 5)
        private void onSwitch(String account) {
            events.add(5);
        }

        @Subscribe(event = 13)
        private void onLogout(String msg) {
            events.add(13);
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            events.add(15);
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            events.add(16);
        }
    }

    /** Runs the main looper until cond holds (background HTTP threads post back to it). */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        waitFor(0, cond);
    }

    /** As waitFor(cond), moving the main looper's clock on by stepMs each round (for delayed posts). */
    public static void waitFor(long stepMs, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS);
            if (cond.call()) {
                return;
            }
            Thread.sleep(30);
        }
        throw new AssertionError("condition not reached");
    }

    static void click(Dialog dialog, String id) {
        View view = dialog.getWindow().getDecorView().findViewById(ResourceUtil.getViewId(id));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
