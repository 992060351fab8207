/*
 * Drives the SDK's login and register activity under Robolectric against StubServer. Each test
 * types into fields found by resource name, clicks buttons, and then checks toasts, whether the
 * activity is finishing, AccountManager state and the tokens published with event 4. setUp resets
 * shared static state (current account, pull-login info, the click throttle) and subscribes a
 * receiver that records tokens; tearDown detaches it. Accounts are created directly on the server
 * over HTTP by serverAccount, or remembered locally by remember, before openLogin builds the
 * screen. The view helpers search the fragment the controller currently shows, so each page switch
 * needs an idle of the main looper before fields are touched.
 */
package com.talvinix.vvsdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.PullLoginManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.accountstore.AccountStore;
import com.talvinix.vvsdk.api.HttpClient;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.core.CoreTestSupport;
import com.talvinix.vvsdk.core.SdkImpl;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.event.Subscribe;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.popup.AccountErrorDialog;
import com.talvinix.vvsdk.ui.adapter.AccountAdapter;
import com.talvinix.vvsdk.ui.fragment.FrgLogin;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.Md5Util;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.tormevex.sdk.platform.PlatformFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.PlatformApiRoutes;
import stubserver.StubServer;

/**
 * Login, registration and forgotten-password screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
    /**
     * Tokens from event 4, in the order they arrive; the success tests wait until exactly one is
     * recorded.
     */
    private final List<String> logins = new ArrayList<>();
    /**
     * A new receiver is made for each test and detached in tearDown, so receivers from earlier
     * tests do not stay subscribed and keep adding to their own lists.
     */
    private SDKEventReceiver receiver;

    @Before
    public void setUp() throws Exception {
        StubServer.startOnce();
        // A bare activity plays the game activity that AppContext is initialised with.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(game);
        SdkConfig.setPlatformInfo(PlatformFactory.create(0));
        SdkConfig.setRedDotEnabled(false);
        // Clearing the current account and any pull-login hand-over keeps one test's login from
        // leaking into the next; the isLoggedIn and getPullInfo assertions depend on this.
        AccountManager.setCurrentAccount(null);
        PullLoginManager.clearPullInfo();
        // The throttle keeps its last tap across tests while the clock starts over.
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so it is set with a null target.
        last.setLong(null, 0L);
        receiver = new SDKEventReceiver() {
            // Only the token is kept; tests compare it with the user id the server returned as
            // orderId.
            @Subscribe(event = 4)
            private void onLogin(String userName, String token) {
                logins.add(token);
            }
        };
    }

    @After
    public void tearDown() {
        receiver.detach();
    }

    @Test
    public void loginWithRegisteredAccountFinishesAndPublishesEvent4() throws Exception {
        String phone = newPhone();
        final String userId = serverAccount(phone, "secret1");
        AtyLoginRegister aty = openLogin();
        login(aty, phone, "secret1");
        // Login is asynchronous, so the test polls until the event arrives before it reads
        // AccountManager.
        CoreTestSupport.waitFor(100, () -> logins.size() == 1);
        assertEquals(userId, AccountManager.getCurrentAccount().getToken());
        assertTrue(aty.isFinishing());
        // A successful login also records the account as the last one, displayed by its phone
        // number.
        assertEquals(phone, AccountManager.getLastAccount().getDisplayName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        String phone = newPhone();
        serverAccount(phone, "secret1");
        final AtyLoginRegister aty = openLogin();
        login(aty, phone, "wrong99");
        // Both conditions are needed: doLogin hides the window while the request runs, so the
        // toast alone does not show that the failure path has finished.
        CoreTestSupport.waitFor(100, () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())
                && aty.getWindow().getDecorView().getVisibility() == View.VISIBLE);
        assertFalse(aty.isFinishing());
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void anAccountTheServerFlagsGetsTheAccountErrorDialog() throws Exception {
        String phone = newPhone();
        // The server flags the new user id before the login, so the same correct password now
        // leads to the error dialog instead of a login.
        PlatformApiRoutes.setAbnormal(serverAccount(phone, "secret1"));
        AtyLoginRegister aty = openLogin();
        login(aty, phone, "secret1");
        CoreTestSupport.waitFor(100, () -> ShadowDialog.getLatestDialog() instanceof AccountErrorDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(aty.isFinishing());
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        AtyLoginRegister aty = openLogin();
        login(aty, newPhone(), "");
        // No network wait is needed, because validation refuses the empty password on the main
        // thread.
        idle();
        assertEquals("账号密码不能为空!", ShadowToast.getTextOfLatestToast());
        // doLogin hides the window only right before it sends the request.
        assertEquals(View.VISIBLE, aty.getWindow().getDecorView().getVisibility());
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void phoneRegisterWithIssuedCodeEndsLoggedIn() throws Exception {
        final String phone = newPhone();
        AtyLoginRegister aty = openLogin();
        // Switching pages and then idling lets the register fragment's view exist before text()
        // looks up its fields.
        aty.getFragmentController().showRegister();
        idle();
        text(aty, "edit_account", phone);
        click(aty, "btn_sendVerifyCode");
        // The page clears the code field when the server has accepted the request.
        CoreTestSupport.waitFor(100, () -> "验证码发送中,请稍等!".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the server's record for this phone, which is the code a user would
        // have received.
        text(aty, "edit_verifyCode", PlatformApiRoutes.lastCode(phone));
        text(aty, "edit_password", "secret1");
        click(aty, "btn_confirm");
        CoreTestSupport.waitFor(100, () -> logins.size() == 1);
        assertTrue(aty.isFinishing());
        assertEquals(phone, AccountManager.getCurrentAccount().getPhone());
    }

    @Test
    public void phoneRegisterWithWrongCodeShowsServerMessage() throws Exception {
        AtyLoginRegister aty = openLogin();
        aty.getFragmentController().showRegister();
        idle();
        text(aty, "edit_account", newPhone());
        // No code was ever requested for this phone, so the server has no matching code and
        // refuses it.
        text(aty, "edit_verifyCode", "000000");
        text(aty, "edit_password", "secret1");
        click(aty, "btn_confirm");
        CoreTestSupport.waitFor(100, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(aty.isFinishing());
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void quickRegisterEndsLoggedIn() throws Exception {
        AtyLoginRegister aty = openLogin();
        // Quick register takes only a password; no account or code field is filled.
        aty.getFragmentController().showQuickRegister();
        idle();
        text(aty, "edit_password", "secret1");
        click(aty, "btn_confirm");
        CoreTestSupport.waitFor(100, () -> logins.size() == 1);
        assertTrue(aty.isFinishing());
        assertTrue(AccountManager.isLoggedIn());
    }

    @Test
    public void forgotPasswordResetsSoNewPasswordLogsIn() throws Exception {
        final String phone = newPhone();
        final String userId = serverAccount(phone, "oldpass1");
        final AtyLoginRegister aty = openLogin();
        // Flow: request a code for the registered phone, set a new password with it, return to the
        // login page, and log in with the new password on the same activity.
        aty.getFragmentController().showForgetPassword();
        idle();
        text(aty, "edit_account", phone);
        click(aty, "btn_sendVerifyCode");
        // The page clears the code field when the server has accepted the request.
        CoreTestSupport.waitFor(100, () -> "验证码发送中,请稍等!".equals(ShadowToast.getTextOfLatestToast()));
        text(aty, "edit_verifyCode", PlatformApiRoutes.lastCode(phone));
        text(aty, "edit_password", "newpass1");
        click(aty, "btn_confirm");
        // Back on the login page with the phone filled in and the password empty.
        CoreTestSupport.waitFor(100, () -> aty.getFragmentController().getCurrentFragment() instanceof FrgLogin
                && aty.getFragmentController().getCurrentFragment().getView() != null
                && phone.equals(((EditText) view(aty, "edit_account")).getText().toString()));
        // The same activity is reused; login() types into the FrgLogin fields that the wait above
        // confirmed are present.
        login(aty, phone, "newpass1");
        CoreTestSupport.waitFor(100, () -> logins.size() == 1);
        assertEquals(userId, AccountManager.getCurrentAccount().getToken());
    }

    @Test
    public void sendCodeToUnregisteredPhoneShowsMessageAndFreesButton() throws Exception {
        AtyLoginRegister aty = openLogin();
        aty.getFragmentController().showForgetPassword();
        idle();
        // A fresh random phone is not registered on the server, so the code request fails there.
        text(aty, "edit_account", newPhone());
        click(aty, "btn_sendVerifyCode");
        CoreTestSupport.waitFor(100, () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the send button must be enabled again so the user can retry.
        assertTrue(view(aty, "btn_sendVerifyCode").isEnabled());
    }

    @Test
    public void historyListShowsRememberedAccountsAndRemoveDropsOne() throws Exception {
        // Two remembered accounts; row 0 holds the one remembered last (asserted below).
        remember("13900000001", "1", "secret1");
        remember("13900000002", "2", "secret2");
        // remember() leaves its account as current, so the current account is cleared so the
        // screen opens with nobody logged in.
        AccountManager.setCurrentAccount(null);
        AtyLoginRegister aty = openLogin();
        aty.getFragmentController().showHistoryAccounts();
        idle();
        ListView list = (ListView) view(aty, "lv_account");
        assertEquals(2, list.getCount());
        AccountAdapter adapter = (AccountAdapter) list.getAdapter();
        assertEquals("13900000002", ((AccountInfo) adapter.getItem(0)).getDisplayName());
        // The row is built fresh through the adapter; its delete icon removes 13900000002, which
        // leaves 13900000001 as both the only row and the last account.
        adapter.getView(0, null, list).findViewById(ResourceUtil.getViewId("iv_delete")).performClick();
        assertEquals(1, list.getCount());
        assertEquals("13900000001", AccountManager.getLastAccount().getDisplayName());
    }

    @Test
    public void aChosenHistoryAccountIsFilledInAndLogsIn() throws Exception {
        String phone = newPhone();
        String userId = serverAccount(phone, "secret1");
        // The real server account is remembered first, so it ends up at position 1, below the
        // decoy added next.
        remember(phone, userId, "secret1");
        remember(newPhone(), "2", "secret2");
        AccountManager.setCurrentAccount(null);
        AtyLoginRegister aty = openLogin();
        aty.getFragmentController().showHistoryAccounts();
        idle();
        ListView list = (ListView) view(aty, "lv_account");
        // Position 1 selects the first-remembered account, the one whose user id exists on the
        // server.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals(phone, ((EditText) view(aty, "edit_account")).getText().toString());
        // The password field is not typed here; the login relies on the chosen history account's
        // stored data.
        click(aty, "btn_enterGame");
        CoreTestSupport.waitFor(100, () -> logins.size() == 1);
        assertEquals(userId, AccountManager.getCurrentAccount().getToken());
    }

    @Test
    public void trusteePullLogsInAsTheTrusteeAccount() throws Exception {
        final String userId = serverAccount(newPhone(), "secret1");
        Bundle bundle = new Bundle();
        // Extras for a trustee hand-over: openType 1 with a recipient id and the trustee's user
        // id.
        bundle.putInt("openType", 1);
        bundle.putString("recipientId", "r1");
        bundle.putString("trusteeUserId", userId);
        // The launcher starts the game with the hand-over; the SDK's init takes it, and the login
        // screen that comes up is closed for the trustee login.
        Activity game = Robolectric.buildActivity(Activity.class, new Intent().putExtras(bundle)).setup().get();
        new SdkImpl().init(game, new SDKParams());
        // The login screen is opened only after the service has started, so the hand-over from
        // init is already in place.
        CoreTestSupport.waitFor(100, SdkConfig::isServiceStarted);
        AtyLoginRegister aty = openLogin();
        CoreTestSupport.waitFor(100, () -> userId.equals(AccountManager.getCurrentAccount().getToken()));
        assertTrue(aty.isFinishing());
        assertTrue(AccountManager.isTrustee());
        // Once used, the hand-over is cleared.
        assertNull(PullLoginManager.getPullInfo());
    }

    @Test
    public void selfPullOverAnAccountWithoutPhoneIsNoRepeat() throws Exception {
        Bundle bundle = new Bundle();
        // Extras for a self hand-over: openType 2 with a phone and a plain password.
        bundle.putInt("openType", 2);
        bundle.putString("phoneNum", newPhone());
        bundle.putString("password", "secret1");
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class, new Intent().putExtras(bundle)).setup();
        new SdkImpl().init(game.get(), new SDKParams());
        CoreTestSupport.waitFor(100, SdkConfig::isServiceStarted);
        // A one-key account has no bound phone; with no float button the hand-over is just dropped.
        remember(null, "u-nophone", "secret1");
        SdkConfig.setFloatEnabled(false);
        // Pausing and resuming the game is what this test relies on to process the pending
        // hand-over; afterwards no pull info may remain.
        game.pause().resume();
        assertNull(PullLoginManager.getPullInfo());
    }

    // ==================== helpers ====================

    private static void remember(String phone, String userId, String password) {
        AccountInfo account = new AccountInfo();
        account.setToken(userId);
        account.setPhone(phone);
        account.setPassword(Md5Util.md5(password));
        account.setPasswordMd5(true);
        AccountManager.setCurrentAccount(account);
        AccountStore.getInstance().updateAccountLists();
    }

    /**
     * Gives an 11-digit number from 13100000000 to 13999999998: nextInt yields 0 to 899999998 and
     * the offset adds 100000000, e.g. 23456789 gives "13123456789". Randomness keeps registrations
     * on the shared server from colliding between tests.
     */
    private static String newPhone() {
        return "13" + (100000000 + new Random().nextInt(899999999));
    }

    /** Registers an account on the stand-in server; returns its user id. */
    private static String serverAccount(String phone, String password) throws Exception {
        String base = StubServer.startOnce().baseUrl();
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phone);
        params.put("smsType", "1");
        // The reply is ignored; the code is taken from the server's record instead.
        HttpClient.post(base + "Api/SendMsg.do", params);
        params.put("msgCode", PlatformApiRoutes.lastCode(phone));
        params.put("password", Md5Util.md5(password));
        String body = HttpClient.post(base + "Api/Register.do", params);
        return new JSONObject(body).getJSONObject("data").getString("orderId");
    }

    private static AtyLoginRegister openLogin() {
        // setup() runs the activity through create, start and resume; the idle runs work it posts,
        // so the first fragment has a view.
        AtyLoginRegister aty = Robolectric.buildActivity(AtyLoginRegister.class).setup().get();
        idle();
        return aty;
    }

    private static void login(AtyLoginRegister aty, String account, String password) {
        text(aty, "edit_account", account);
        text(aty, "edit_password", password);
        click(aty, "btn_enterGame");
    }

    /**
     * Looks only inside the currently shown fragment's view, which is null until the fragment is
     * attached, hence the idles before lookups.
     */
    private static View view(AtyLoginRegister aty, String id) {
        return aty.getFragmentController().getCurrentFragment().getView().findViewById(ResourceUtil.getViewId(id));
    }

    private static void text(AtyLoginRegister aty, String id, String value) {
        ((EditText) view(aty, id)).setText(value);
    }

    private static void click(AtyLoginRegister aty, String id) {
        // Advancing the looper clock by a second before each tap keeps successive taps apart in
        // time, which the throttle compares against lastClickTime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(aty, id).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
