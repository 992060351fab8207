/*
 * Robolectric tests of the SDK entry points against the stub server: init failure and update
 * offers, channel info taken from the clipboard, login with a saved account, account switch,
 * logout and exit. setUp builds a game activity and registers a fresh Recorder with SQPlatform's
 * default SDK. Each test then waits, through got, until a given event number has reached that
 * recorder. Shared static state that a test changes, such as ApiService.apiBaseUrls, is restored
 * in finally.
 */
package com.talvinix.vvsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.accountstore.AccountStore;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.param.LoginParam;
import com.talvinix.vvsdk.open.GameParamInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.popup.LoginTask;
import com.talvinix.vvsdk.ui.popup.UpdateDialog;
import com.talvinix.vvsdk.util.ChannelInfo;
import com.talvinix.vvsdk.util.FileIo;
import com.talvinix.vvsdk.util.PrefsHelper;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.tormevex.sdk.open.SQPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.PlatformApiRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Init, login, role data, logout and exit through SQPlatform and SdkImpl. */
@RunWith(RobolectricTestRunner.class)
public class SdkImplTest {
    private Activity activity;
    private CoreTestSupport.Recorder recorder;

    @Before
    public void setUp() {
        StubServer.startOnce();
        activity = CoreTestSupport.gameActivity();
        recorder = new CoreTestSupport.Recorder();
        SQPlatform.defaultSdk().registerSDKEventReceiver(recorder);
    }

    private SDKParams gameParams(String appId) {
        GameParamInfo info = new GameParamInfo();
        info.setAppId(appId);
        SDKParams params = new SDKParams();
        params.put("gameParams", info);
        return params;
    }

    /**
     * Condition for waitFor: true once the recorder holds this event number. Events recorded
     * before the call also count, which is why the login test clears the list between logins.
     */
    private Callable<Boolean> got(final int event) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.events.contains(event);
            }
        };
    }

    @Test
    public void initReportsFailureWhenTheServerIsUnreachable() throws Exception {
        // Keeps a copy of the base URLs to restore later. The only URL is then a local port 1
        // address, which the test relies on failing, so init must publish 2 and never 1.
        ArrayList<String> saved = new ArrayList<String>(ApiService.apiBaseUrls);
        ApiService.apiBaseUrls.clear();
        ApiService.apiBaseUrls.add("http://127.0.0.1:1/");
        try {
            new SdkImpl().init(activity, gameParams("1001"));
            CoreTestSupport.waitFor(got(2));
            assertFalse(recorder.events.contains(1));
        } finally {
            ApiService.apiBaseUrls.clear();
            ApiService.apiBaseUrls.addAll(saved);
        }
    }

    @Test
    public void anOlderGameIsOfferedItsUpdateAtInit() throws Exception {
        String url = StubServer.startOnce().baseUrl() + "Api/DownloadGame.do";
        // Version 1.1 for upd-1, first with the last argument false. That dialog's btn_enterGame
        // lets init go on to event 1; after the second init with true, the assertion expects that
        // button to be GONE.
        PlatformApiRoutes.setLatestVersion("upd-1", "1.1", url, false);
        new SdkImpl().init(activity, gameParams("upd-1"));
        CoreTestSupport.waitFor(() -> CoreTestSupport.latestDialog() instanceof UpdateDialog);
        final Dialog offered = CoreTestSupport.latestDialog();
        CoreTestSupport.click(offered, "btn_enterGame");
        CoreTestSupport.waitFor(got(1));

        PlatformApiRoutes.setLatestVersion("upd-1", "1.1", url, true);
        new SdkImpl().init(activity, gameParams("upd-1"));
        // Waits for a different dialog, because the first UpdateDialog stays the latest until the
        // second init shows its own.
        CoreTestSupport.waitFor(() -> CoreTestSupport.latestDialog() != offered);
        assertEquals(View.GONE, CoreTestSupport.latestDialog().findViewById(ResourceUtil.getViewId("btn_enterGame")).getVisibility());
    }

    @Test
    public void channelInfoFromTheClipboardIsSavedSignedSoAChangedCopyIsRefused() throws Exception {
        String info = "{\"gameId\":\"ch-1\",\"mcId\":\"m1\",\"scId\":\"s1\"}";
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The channel JSON is put on the clipboard Base64-encoded without line breaks, for init to
        // pick up.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, Base64.encodeToString(info.getBytes(), Base64.NO_WRAP)));
        new SdkImpl().init(activity, gameParams("ch-1"));
        CoreTestSupport.waitFor(got(1));
        // Without the preference, the saved file is read and checked against its sign.
        File saved = new File(activity.getFilesDir(), ".h5.channel.ch-1");
        // Changes m1 to m2 in the saved file without touching its sign, then empties the
        // preference. getH5ChannelInfo must then fall back to the file and refuse it, returning
        // null.
        FileIo.writeString(saved.getAbsolutePath(), FileIo.readString(saved, "utf-8").replace("m1", "m2"), false);
        PrefsHelper.putString("KEY_H5_CHANNEL_INFO", "");
        assertNull(ChannelInfo.getH5ChannelInfo());
    }

    @Test
    public void logoutClearsTheAccountAndPublishes13() throws Exception {
        CoreTestSupport.loggedInAccount();
        new SdkImpl().logout(activity, null);
        CoreTestSupport.waitFor(got(13));
        // After event 13 the account is no longer logged in.
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void exitCancelledPublishes16() throws Exception {
        new SdkImpl().exit(activity, null);
        // Cancelling the exit dialog must publish 16 and never 15.
        CoreTestSupport.click(CoreTestSupport.latestDialog(), "btn_cancel");
        CoreTestSupport.waitFor(got(16));
        assertFalse(recorder.events.contains(15));
    }

    /**
     * Uses the password secret1, the same one phoneAccount registers, with login type mobile.
     */
    private static LoginParam loginParam(String account) {
        LoginParam param = new LoginParam();
        param.setAccount(account);
        param.setPassword("secret1");
        param.setLoginType("mobile");
        return param;
    }

    /** The next started screen of this type (others skipped), or null. */
    private Intent started(Class<?> type) {
        // Consumes each started intent up to and including the match, so a second call cannot find
        // the same screen again.
        Intent next;
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void loginWithASavedAccountLogsInAgainUntilLogout() throws Exception {
        SdkConfig.setRedDotEnabled(false);
        // No logout yet in this process, as at start-up (earlier tests logged out).
        SdkConfig.setNotifyEnabled(false);
        // A freshly registered phone has no auto-login entry in AccountStore before this login.
        String phone = CoreTestSupport.phoneAccount("secret1");
        new LoginTask().show(loginParam(phone), null);
        // Steps the looper clock 100 ms each round so that delayed posts in the login flow run.
        CoreTestSupport.waitFor(100, got(4));
        assertTrue(AccountStore.getInstance().isAutoLogin(phone));
        // Cleared so that the next wait ends only on the second login's event 4.
        recorder.events.clear();
        new SdkImpl().login(activity, null);
        CoreTestSupport.waitFor(100, got(4));
        // With auto-login set, login publishes 4 without opening AtyLoginRegister.
        assertNull(started(AtyLoginRegister.class));

        new SdkImpl().logout(activity, null);
        CoreTestSupport.waitFor(got(13));
        // Logout removes the auto-login mark, so the next login opens the login screen.
        assertFalse(AccountStore.getInstance().isAutoLogin(phone));
        new SdkImpl().login(activity, null);
        assertNotNull(started(AtyLoginRegister.class));
    }

    @Test
    public void switchAccountOnTheAutoLoginPopupPublishes5AndOpensLogin() throws Exception {
        LoginParam param = loginParam(CoreTestSupport.loggedInAccount());
        // The current account is cleared so that only the popup's own login makes isLoggedIn true.
        AccountManager.setCurrentAccount(null);
        LoginTask popup = new LoginTask();
        popup.showTrusteeship(param);
        // Tapped once the server has answered, while the popup is still up.
        CoreTestSupport.waitFor(AccountManager::isLoggedIn);
        popup.getContentView().findViewById(ResourceUtil.getViewId("btn_switchAccount")).performClick();
        ShadowLooper.idleMainLooper();
        // Switching publishes 5, opens the login screen and leaves no account logged in.
        assertTrue(recorder.events.contains(5));
        assertNotNull(started(AtyLoginRegister.class));
        assertFalse(AccountManager.isLoggedIn());
    }
}
