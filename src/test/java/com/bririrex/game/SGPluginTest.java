/*
 * Drives the SG plug-in end to end under Robolectric, calling it the way a game would. Each test
 * gets a new SGGameProxy singleton, a reset click throttle and no logged-in account. The test then
 * initializes the proxy with app id, secret and server properties against the shared stub server.
 * Every callback the game would receive goes through hear, which appends the call name and its
 * SGResult to two parallel lists, so a test can find a result by the position of its name. Screens
 * the plug-in starts are built by hand from the intent recorded on the game activity, and delayed
 * work is advanced by idling the main looper.
 */
package com.bririrex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;

import com.bririrex.game.interf.SGCallBackInf;
import com.bririrex.game.interf.SGExitCallbackInf;
import com.bririrex.game.interf.SGRoleCallBackInf;
import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.model.SGPayParam;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGRoleParam;
import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.AppConfig;
import com.talvinix.vvsdk.core.CoreTestSupport;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyPay;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.ResourceUtil;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import stubserver.FusionRoutes;
import stubserver.PlatformApiRoutes;
import stubserver.StubServer;

/** The SG plug-in driven through the SG framework stand-in as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class SGPluginTest {
    /**
     * Parallel to results: entry i names the callback whose SGResult is results.get(i). Both lists
     * are synchronized because waitFor polls them while callbacks add to them.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private final List<SGResult> results = Collections.synchronizedList(new ArrayList<SGResult>());
    private Activity game;
    private SGGameProxy sg;

    @Before
    public void setUp() throws Exception {
        StubServer.startOnce();
        // Clearing the static instance makes SGGameProxy.instance() build a new proxy, so no init
        // or login state carries over from an earlier test.
        reset(SGGameProxy.class, "instance");
        // Resets the throttle's remembered click time to 0, so a click in the previous test has no
        // bearing on the clicks in this one.
        reset(ClickThrottle.class, "lastClickTime");
        AccountManager.setCurrentAccount(null);
        SdkConfig.setRedDotEnabled(false);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sg = SGGameProxy.instance();
        Properties properties = new Properties();
        properties.setProperty("appid", "demo-game");
        properties.setProperty("appsecret", "demo-secret");
        properties.setProperty("server", "s1");
        sg.init(game, properties, callback("init"), new SGUserListenerInf() {
            @Override
            public void onLogin(SGResult result) {
                hear("login", result);
            }

            @Override
            public void onLogout(SGResult result) {
                hear("logout", result);
            }
        });
        // Init answers asynchronously. Waiting until "init" is the only entry means results.get(1)
        // is always the first callback after init, which several tests rely on.
        CoreTestSupport.waitFor(100, () -> heard.size() == 1);
    }

    @After
    public void tearDown() {
        // The game's end: the plug-in's SDK receiver is let go, so the next test's SDK is the only one.
        sg.onDestroy(game);
    }

    @Test
    public void initReachesInitCallbackSuccWithTheGameAppId() {
        assertEquals("[init]", heard.toString());
        assertTrue(results.get(0).isOK());
        assertEquals("demo-game", AppConfig.getAppId());
    }

    @Test
    public void loginThroughTheSdkScreenReachesOnLoginWithUidAccountAndToken() throws Exception {
        // The login message is a JSON object with uid, account and token fields.
        JSONObject login = new JSONObject(login().getMsg());
        assertEquals("f" + AccountManager.getCurrentAccount().getToken(), login.getString("uid"));
        assertEquals(AccountManager.getCurrentAccount().getUsername(), login.getString("account"));
        // The fusion token always holds a "+", which reaches the game as the marker.
        assertTrue(login.getString("token").contains("gardaTroSPR"));
        assertFalse(login.getString("token").contains("+"));
    }

    @Test
    public void fixedPayShowsThePayWaysSendsTheOrderInFenAndTheGameHearsUnpaid() throws Exception {
        login();
        sg.roleCreate(game, role("1"));
        // The order amount is 600. The cp- id is made unique with nanoTime, so the stub server's
        // lookup by order id finds only this test's order.
        SGPayParam param = new SGPayParam("60 gems", "cp-" + System.nanoTime(), 600, this::payHeard);
        sg.payFixed(game, param);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
        // afterwards to build the pay screen.
        CoreTestSupport.waitFor(100, () -> startedScreen(AtyPay.class) != null);
        AtyPay pay = Robolectric.buildActivity(AtyPay.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The fusion order holds the same 600 the game passed, so the amount goes out in fen
        // unchanged.
        assertEquals(600, FusionRoutes.orderOf(param.getOrderId()).amount);
        // black beans (vCoin on), Alipay, WeChat, hand-work remittance
        assertEquals(4, ((AdapterView<?>) pay.findViewById(ResourceUtil.getViewId("lv_payWay"))).getCount());
        pay.findViewById(ResourceUtil.getViewId("btn_pay")).performClick();
        CoreTestSupport.waitFor(100, () -> heard.contains("pay"));
        // Looked up by the position of "pay" in heard, because login and roleCreate entries come
        // before it.
        assertEquals(SGResult.unknown, results.get(heard.indexOf("pay")));
        String orderString = PayTask.lastOrderInfo();
        // The Alipay order string starts with out_trade_no=, so the text up to the first '&' is
        // the platform order number; for example, "out_trade_no=P123&subject=x" gives "P123".
        PlatformApiRoutes.Order order = PlatformApiRoutes.order(orderString.substring("out_trade_no=".length(), orderString.indexOf('&')));
        assertEquals(600, order.money);
        assertEquals("2", order.payChannel);
    }

    @Test
    public void unfixedPayAnswersAtOnceWithNotSupported() {
        sg.payUnFixed(game, new SGPayParam("gems", "cp-u", 100, this::payHeard));
        // Only init comes before the pay answer, so it sits at index 1. No wait precedes the
        // assertion, so the answer arrives synchronously.
        assertEquals(-990000, results.get(1).getCode());
    }

    @Test
    public void fixedPayWithNoRoleStillAnswersTheGame() {
        sg.payFixed(game, new SGPayParam("60 gems", "cp-none", 600, this::payHeard));
        // There is no login and no role, yet the pay callback is heard at once, carrying a
        // failure.
        assertEquals("[init, pay]", heard.toString());
        assertFalse(results.get(1).isOK());
    }

    @Test
    public void roleCreateEnterAndLevelUpReachTheRoleSync() throws Exception {
        login();
        final String userId = AccountManager.getCurrentAccount().getToken();
        sg.roleCreate(game, role("1"));
        Bundle enter = new Bundle();
        enter.putString("zoneId", "s1");
        enter.putString("zoneName", "Server 1");
        enter.putString("roleId", "r1");
        enter.putString("roleName", "Hero");
        enter.putString("roleLevel", "1");
        sg.submitExtendData(game, enter);
        sg.roleUpgrade(game, role("7"));
        // Two synced entries are expected for this user, one at level 1 and one at level 7.
        CoreTestSupport.waitFor(100, () -> PlatformApiRoutes.roleData(userId).size() == 2);
        // Enter and level-up go out on threads of their own, so the server may take them in either order.
        List<String> synced = new ArrayList<String>();
        for (java.util.Map<String, String> data : PlatformApiRoutes.roleData(userId)) {
            synced.add(data.get("roleId") + "@" + data.get("roleLevel"));
        }
        // Sorting as strings puts r1@1 before r1@7 whatever order the server received them in.
        Collections.sort(synced);
        assertEquals("[r1@1, r1@7]", synced.toString());
        // submitExtendData calls nothing back to the game, so only create and upgrade are heard
        // after login.
        assertEquals("[init, login, roleCreate, roleUpgrade]", heard.toString());
    }

    @Test
    public void changeAccountAndLogoutReachOnLogout() throws Exception {
        // changeAccount and logout each lead to one onLogout, with no login in between.
        sg.changeAccount(game);
        CoreTestSupport.waitFor(100, () -> heard.contains("logout"));
        sg.logout(game);
        CoreTestSupport.waitFor(100, () -> heard.size() == 3);
        assertEquals("[init, logout, logout]", heard.toString());
    }

    @Test
    public void exitAsksThePlayerAndReachesTheExitCallback() throws Exception {
        sg.exit(game, new SGExitCallbackInf() {
            @Override
            public void onNo3rdExiterProvide() {
                heard.add("gameExit");
            }

            @Override
            public void onExit() {
                heard.add("exit");
            }
        });
        // Exit asks through a dialog, and the callback is heard only after its confirm button is
        // clicked.
        CoreTestSupport.waitFor(100, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId("btn_confirm")).performClick();
        CoreTestSupport.waitFor(100, () -> heard.contains("exit"));
        // Only onExit is heard; onNo3rdExiterProvide is not called in this flow.
        assertEquals("[init, exit]", heard.toString());
    }

    @Test
    public void serverSelectionReportsTheServerProperty() {
        // The picker writes s9 and succeeds, yet the reported server is s1, taken from the init
        // properties.
        new ServerLoginFlow(sg, out -> {
            out.putString("server", "s9");
            return SGResult.succ;
        }).start(game, SGResult.unknown, callback("server"));
        assertEquals("{\"server\":\"s1\"}", results.get(1).getMsg());
    }

    @Test
    public void serverSelectionRetriesTwiceThreeSecondsApartThenFails() {
        final int[] asked = {0};
        // The picker answers unknown on every call and counts how often it is asked.
        new ServerLoginFlow(sg, out -> {
            asked[0]++;
            return SGResult.unknown;
        }).start(game, SGResult.unknown, callback("server"));
        // After 2900 ms the first retry is not yet due. Another 100 ms reaches 3000 ms and the
        // second ask, and a further 3000 ms brings the third, after which the flow reports failure
        // once.
        idleFor(2900);
        assertEquals(1, asked[0]);
        idleFor(100);
        assertEquals(2, asked[0]);
        idleFor(3000);
        assertEquals(3, asked[0]);
        assertEquals("[init, server]", heard.toString());
        assertFalse(results.get(1).isOK());
    }

    // ==================== helpers ====================

    /** Logs in through the SDK's own screen with a one-key register; returns what onLogin heard. */
    private SGResult login() throws Exception {
        sg.login(game);
        CoreTestSupport.waitFor(100, () -> startedScreen(AtyLoginRegister.class) != null);
        AtyLoginRegister aty = Robolectric.buildActivity(AtyLoginRegister.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // idleFor(1000) runs the main-thread work the register click posted before the password is
        // typed.
        field(aty, "tv_oneKeyRegister").performClick();
        idleFor(1000);
        ((EditText) field(aty, "edit_password")).setText("secret1");
        field(aty, "btn_confirm").performClick();
        CoreTestSupport.waitFor(100, () -> heard.contains("login"));
        SGResult result = results.get(heard.indexOf("login"));
        assertTrue(result.isOK());
        return result;
    }

    private static android.view.View field(AtyLoginRegister aty, String id) {
        // The controls live in the login screen's current fragment, so they are found in that
        // fragment's view.
        return aty.getFragmentController().getCurrentFragment().getView().findViewById(ResourceUtil.getViewId(id));
    }

    private Intent startedScreen(Class<?> type) {
        Intent intent = shadowOf(game).peekNextStartedActivity();
        // Returns the next started intent only when it targets the given activity class and null
        // otherwise, so waitFor can poll until that screen is started.
        return intent != null && type.getName().equals(intent.getComponent().getClassName()) ? intent : null;
    }

    private SGRoleParam role(String level) {
        // The same role r1 "Hero" on s1 every time, with a fixed creation time; only the level
        // varies between calls.
        return new SGRoleParam("r1", "Hero", "s1", "Server 1", level, 1700000000L, new SGRoleCallBackInf() {
            @Override
            public void onCreate(SGResult result) {
                hear("roleCreate", result);
            }

            @Override
            public void onUpgrade(SGResult result) {
                hear("roleUpgrade", result);
            }
        });
    }

    private SGCallBackInf callback(final String call) {
        return result -> hear(call, result);
    }

    private void payHeard(SGResult result) {
        hear("pay", result);
    }

    /**
     * Synchronized so each name and its result are appended as a pair, even when callbacks from
     * different threads arrive together.
     */
    private synchronized void hear(String call, SGResult result) {
        results.add(result);
        heard.add(call);
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Static long fields go back to 0 and any other field to null, because a primitive field
        // cannot be set to null.
        field.set(null, field.getType() == long.class ? (Object) 0L : null);
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock, running tasks posted with delays up to that time
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

}
