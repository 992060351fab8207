/*
 * Robolectric tests of the game's pay and the wallet. setUp makes sure the SDK is initialized for
 * game 1001, quick-registers a current account on the stub server, and subscribes a receiver to
 * events 6 to 9, which tearDown detaches. A pay goes through SQPlatform.pay, and its started
 * intent is built into a real AtyPay. Alipay's PayTask records the last order string and is told
 * how to answer. Orders are then looked up on the server side through PlatformApiRoutes.
 */
package com.talvinix.vvsdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.HttpClient;
import com.talvinix.vvsdk.core.CoreTestSupport;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.event.Subscribe;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.ui.activity.AtyPay;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.Md5Util;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.tormevex.sdk.open.SQPlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.PlatformApiRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's pay, its channels, the wallet and the black-bean recharge. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private StubServer server;
    private Activity game;
    private String token;
    /**
     * A synchronized list, because the handlers add to it while waitFor polls it.
     */
    private final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
    private SDKEventReceiver receiver;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startOnce();
        game = CoreTestSupport.initializedGame();
        Map<String, String> params = new HashMap<>();
        params.put("password", Md5Util.md5("secret1"));
        String body = HttpClient.post(server.baseUrl() + "Api/FastRegister.do", params);
        token = new JSONObject(body).getJSONObject("data").getString("orderId");
        AccountInfo account = new AccountInfo();
        account.setToken(token);
        AccountManager.setCurrentAccount(account);
        // Built in setUp and detached in tearDown, so a receiver from an earlier test cannot add
        // to this test's list.
        receiver = new SDKEventReceiver() {
            @Subscribe(event = 6)
            private void paid() { events.add(6); }

            @Subscribe(event = 7)
            private void failed() { events.add(7); }

            @Subscribe(event = 8)
            private void cancelled() { events.add(8); }

            @Subscribe(event = 9)
            private void unknown() { events.add(9); }
        };
    }

    @After
    public void tearDown() {
        receiver.detach();
    }

    private static int id(String name) {
        return ResourceUtil.getViewId(name);
    }

    /** A tap, with the click throttle's memory of earlier taps cleared. */
    private static void click(Activity aty, String name) throws Exception {
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // lastClickTime is static, so it is set with a null target.
        last.setLong(null, 0L);
        aty.findViewById(id(name)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private PayInfo payInfo(int priceFen) {
        PayInfo info = new PayInfo();
        // nanoTime gives each game order its own id across tests; the price is in fen.
        info.setOrderID("cp-" + System.nanoTime());
        info.setPrice(priceFen);
        info.setProductId("gem60");
        info.setProductName("60 gems");
        info.setServerId("s1");
        info.setServerName("one");
        return info;
    }

    /** SQPlatform.pay as the game calls it; returns the pay-way screen it opens, or null. */
    private AtyPay pay(PayInfo info) {
        SDKParams params = new SDKParams();
        params.put("PAY_INFO", info);
        SQPlatform.defaultSdk().pay(game, params);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Null when pay started no screen, as happens with a refused PayInfo.
        return intent == null ? null : Robolectric.buildActivity(AtyPay.class, intent).setup().get();
    }

    private static void choose(Activity aty, String listId, int position) {
        AdapterView<?> list = (AdapterView<?>) aty.findViewById(id(listId));
        // Passes a null view and uses the position as the item id too.
        list.performItemClick(null, position, position);
    }

    /** The stand-in's order the Alipay stand-in was last asked to pay. */
    private static PlatformApiRoutes.Order lastAlipayOrder() {
        String orderString = PayTask.lastOrderInfo();
        // The order string starts with out_trade_no= and the id runs up to the first &:
        // out_trade_no=X&rest gives X. Without an & this throws.
        String orderId = orderString.substring("out_trade_no=".length(), orderString.indexOf('&'));
        return PlatformApiRoutes.order(orderId);
    }

    @Test
    public void alipayPaidAnswerGivesSuccess() throws Exception {
        // Makes Alipay answer paid, then taps pay on the first pay way, so exactly one event 6
        // should arrive.
        PayTask.answerPaidForTest();
        click(pay(payInfo(600)), "btn_pay");
        CoreTestSupport.waitFor(() -> !events.isEmpty());
        assertEquals("[6]", events.toString());
    }

    @Test
    public void invalidPayInfoIsRefusedBeforeAnyRequest() throws Exception {
        // A price of 0 fen is refused before any screen or request, and no pay event is published.
        PayInfo info = payInfo(0);
        assertNull(pay(info));
        assertEquals("订单金额必须大于0(单位分)", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }

    private AtyUserCenter openWallet() throws Exception {
        SQPlatform.defaultSdk().showUserCenter(game);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(game).getNextStartedActivity();
        AtyUserCenter aty = Robolectric.buildActivity(AtyUserCenter.class, intent).setup().get();
        // Opens the recharge tab of the user center, where the wallet loads its balances from the
        // server.
        click(aty, "rbtn_recharge");
        ShadowLooper.idleMainLooper();
        return aty;
    }

    @Test
    public void theWalletShowsTheServersBalances() throws Exception {
        PlatformApiRoutes.setBlackBean(token, 25.5);
        final AtyUserCenter aty = openWallet();
        CoreTestSupport.waitFor(() -> {
            TextView balance = (TextView) aty.findViewById(id("tv_ml_balance"));
            return balance != null && "25.5".equals(balance.getText().toString());
        });
        // Only the black-bean balance was set, so the ingots show 0.
        assertEquals("0", ((TextView) aty.findViewById(id("tv_ingots"))).getText().toString());
    }

    @Test
    public void buyingABlackBeanProductCreatesItsOrder() throws Exception {
        final AtyUserCenter aty = openWallet();
        CoreTestSupport.waitFor(() -> aty.findViewById(id("btn_recharge")) != null);
        click(aty, "btn_recharge");
        ShadowLooper.idleMainLooper();
        final GridView grid = (GridView) aty.findViewById(id("grid_rechargeList"));
        CoreTestSupport.waitFor(() -> grid.getAdapter().getCount() > 0);
        // Taps the first product in the grid, then submits, which shows the order details.
        grid.getAdapter().getView(0, null, grid).performClick();
        click(aty, "btn_submit_order");
        assertEquals(View.VISIBLE, aty.findViewById(id("lyt_orderDetail")).getVisibility());
        // Remembered so that the wait ends only on a new order string.
        String before = PayTask.lastOrderInfo();
        click(aty, "btn_recharge");
        CoreTestSupport.waitFor(() -> PayTask.lastOrderInfo() != null && !PayTask.lastOrderInfo().equals(before));
        PlatformApiRoutes.Order order = lastAlipayOrder();
        // The first product is p6 at 600 fen. The order is marked payInside, and no game pay event
        // is published.
        assertEquals("p6", order.productId);
        assertEquals(600, order.money);
        assertTrue(order.payInside);
        // a recharge is no game pay: no event
        assertTrue(events.isEmpty());
    }

    @Test
    public void blackBeanPaySucceedsOnlyWhenTheBalanceCoversIt() throws Exception {
        // A balance of 1 falls short of the 600-fen price; the second attempt, with 10, covers it.
        PlatformApiRoutes.setBlackBean(token, 1);
        AtyPay aty = pay(payInfo(600));
        choose(aty, "lv_payWay", 0);
        click(aty, "btn_pay");
        CoreTestSupport.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.isEmpty());
        // After the refusal the pay screen stays open, so the same AtyPay can pay again.
        assertFalse(aty.isFinishing());

        PlatformApiRoutes.setBlackBean(token, 10);
        click(aty, "btn_pay");
        CoreTestSupport.waitFor(() -> !events.isEmpty());
        assertEquals("[6]", events.toString());
    }

    @Test
    public void remittanceShowsItsDetailsAndBackCancelsThePay() throws Exception {
        AtyPay aty = pay(payInfo(600));
        // Position 3 is the remittance way. Its details panel opens on pay.
        choose(aty, "lv_payWay", 3);
        click(aty, "btn_pay");
        assertEquals(View.VISIBLE, aty.findViewById(id("remv_remittanceInfo")).getVisibility());
        // The first back only hides the remittance details. The second finishes the screen and
        // publishes 8.
        aty.onBackPressed();
        assertEquals(View.GONE, aty.findViewById(id("remv_remittanceInfo")).getVisibility());
        assertFalse(aty.isFinishing());
        aty.onBackPressed();
        CoreTestSupport.waitFor(() -> aty.isFinishing());
        assertEquals("[8]", events.toString());
    }
}
