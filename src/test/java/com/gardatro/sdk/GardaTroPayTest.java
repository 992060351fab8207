/*
 * Exercises the GardaTro pay screen the way a host starts it. setUp writes the logged-in user and
 * game id into GardaTroConfig's statics, and points both activities' static callBack at one
 * listener that records the last code and message. Each test gets its own game id from a counter
 * plus nanoTime, so channel lists and certifications set on the stub server in one test do not
 * reach another. Pay screens are launched with an Intent carrying the pay info and a rebate. Tests
 * wait for either the callback or the channel list's adapter before tapping channels by position.
 */
package com.gardatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gardatro.sdk.interfaces.IGardaTroCallBack;
import com.gardatro.sdk.model.GardaTroConfig;
import com.gardatro.sdk.model.GardaTroPayInfo;
import com.gardatro.sdk.model.GardaTroUser;
import com.gardatro.sdk.utils.GardaTroResourceUtil;
import com.gardatro.sdk.view.activity.GardaTroMainActivity;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;
import com.gardatro.sdk.view.activity.ScancodeH5Activity;
import com.nowpay.NowPayActivity;
import com.talvinix.vvsdk.core.CoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.GardaTroPayRoutes;
import stubserver.StubServer;

/**
 * The pay module as a host starts it (statics + Intent), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GardaTroPayTest {

    /**
     * Counts tests within the run; combined with nanoTime it keeps game ids and user names
     * distinct.
     */
    private static int seq;
    /**
     * Null until a callback arrives. waitForCallBack polls for it, and tests set it back to null
     * before waiting for a second answer.
     */
    private Integer code;
    private Object msg;
    private String game;

    @Before
    public void setUp() {
        StubServer.startOnce();
        seq++;
        game = "g" + seq + "-" + System.nanoTime();
        GardaTroConfig.gameId = game;
        GardaTroConfig.isLogin = true;
        GardaTroUser user = new GardaTroUser();
        user.setToken("tok-" + game);
        // The host's login: an account the stand-in knows, a certified adult.
        GardaTroPayRoutes.setCertification(user.getToken(), "2");
        // The local user mirrors the certification just registered on the server: verification on,
        // identify "2", flag 1.
        user.setIdentifyOn(true);
        user.setIdentify("2");
        user.setFlag(1);
        GardaTroConfig.user = user;
        IGardaTroCallBack cb = new IGardaTroCallBack() {
            @Override
            public void callBack(int c, Object m) {
                code = c;
                msg = m;
            }
        };
        // Both activities report through static fields, so the listener must be in place before
        // either activity is built.
        GardaTroPayActivity.callBack = cb;
        GardaTroMainActivity.callBack = cb;
    }

    private void waitForCallBack() throws Exception {
        CoreTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code != null;
            }
        });
    }

    private GardaTroPayActivity launchPay(String payChannel) {
        GardaTroPayInfo info = new GardaTroPayInfo();
        info.setMoney(600);
        info.setGoodsName("元宝");
        info.setCount(60);
        info.setDesc("60元宝");
        // Money 600 is shown as 6.0 on the screen, a hundredth of the value; the rebate travels as
        // a separate extra.
        Intent intent = new Intent().putExtra("info", info).putExtra("rebate", 85);
        // Without payChannel the screen fetches its channel list from the server; with "tencent"
        // the list is already set when the screen is created.
        if (payChannel != null) intent.putExtra("payChannel", payChannel);
        return Robolectric.buildActivity(GardaTroPayActivity.class, intent).setup().get();
    }

    private static <T extends View> T view(Activity a, String id) {
        // Finds a view by resource name through GardaTroResourceUtil. The cast is unchecked, so a
        // wrong expected type fails where the caller uses the view.
        return (T) a.findViewById(GardaTroResourceUtil.getId(a, id));
    }

    private GridView waitForList(final Activity a) throws Exception {
        CoreTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Stops waiting when either the list is filled or a callback shows that loading
                // failed, so failure cases do not run out the full wait.
                return code != null || ((GridView) view(a, "ly_pay_cp_list")).getAdapter() != null;
            }
        });
        return view(a, "ly_pay_cp_list");
    }

    private static void tap(GridView list, int position) {
        // Clicks with a null view and passes the position as the item id as well.
        list.performItemClick(null, position, position);
    }

    @Test
    public void payScreenShowsStandInChannelsAndSumInYuan() throws Exception {
        GardaTroPayActivity a = launchPay(null);
        GridView list = waitForList(a);
        assertEquals("6.0", ((TextView) view(a, "ly_pay_sum_money")).getText().toString());
        assertEquals(3, list.getAdapter().getCount()); // the disabled QQ钱包 is left out
    }

    @Test
    public void tappedAlipayChannelReportsStandInCancel() throws Exception {
        GardaTroPayActivity a = launchPay(null);
        tap(waitForList(a), 0);
        waitForCallBack();
        assertEquals(-4, (int) code);
        assertEquals("用户取消了支付", msg);
        // The order id the screen created before handing off to the channel starts with GT.
        assertTrue(GardaTroPayActivity.mLastLyOrderId.startsWith("GT"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void nowPayChannelAnswersThroughActivityResult() throws Exception {
        GardaTroPayActivity a = launchPay(null);
        tap(waitForList(a), 1);
        final ShadowActivity shadow = shadowOf(a);
        CoreTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadow.peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Builds the started NowPayActivity from its intent and feeds its result back by hand, in
        // place of the system's activity-result delivery.
        Activity plugin = Robolectric.buildActivity(NowPayActivity.class, started.intent).setup().get();
        shadow.receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        assertEquals(-4, (int) code);
        assertEquals("用户取消了支付", msg);
    }

    @Test
    public void scanCodeChannelOpensH5PageAndClosingReportsDone() throws Exception {
        GardaTroPayActivity a = launchPay(null);
        tap(waitForList(a), 2);
        final ShadowActivity shadow = shadowOf(a);
        CoreTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadow.peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The third channel opens the H5 page for result, and its pay info carries the GT order
        // id.
        assertEquals(ScancodeH5Activity.REQUESTCODE, started.requestCode);
        assertTrue(started.intent.getStringExtra("payInfo").contains("orderId=GT"));
        ScancodeH5Activity page = Robolectric.buildActivity(ScancodeH5Activity.class, started.intent).setup().get();
        view(page, "tv_close").performClick();
        shadow.receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Closing the H5 page leads to code 5 at the host.
        assertEquals(5, (int) code);
    }

    @Test
    public void backOnTheListAnswersCancelled() throws Exception {
        GardaTroPayActivity a = launchPay(null);
        waitForList(a);
        // Back on the list answers -4 at once; no wait is needed before the assertion.
        a.onBackPressed();
        assertEquals(-4, (int) code);
        assertEquals("取消支付", msg);
    }

    @Test
    public void tencentShowsFixedSwitchList() throws Exception {
        GardaTroPayActivity a = launchPay("tencent");
        // No wait here: with the tencent channel the list is filled during screen creation.
        GridView list = view(a, "ly_pay_cp_list");
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("元宝 × 60", ((TextView) view(a, "ly_pay_bill_text")).getText().toString());
        tap(list, 2);
        waitForCallBack();
        assertEquals("用户取消了支付", msg);
    }

    @Test
    public void uncertifiedAccountGetsRealNamePageThatVerifies() throws Exception {
        // Server and local user are both set to "0", meaning not yet certified.
        GardaTroPayRoutes.setCertification(GardaTroConfig.user.getToken(), "0");
        GardaTroConfig.user.setIdentify("0");
        GardaTroPayActivity a = launchPay(null);
        waitForCallBack();
        assertEquals("未实名认证", msg);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Pay refuses and starts GardaTroMainActivity with action 3, which shows the real-name
        // form.
        assertEquals(3, next.getIntExtra("action", 0));
        // Clearing code lets waitForCallBack wait for the next answer, which comes from the
        // verification page.
        code = null;
        FragmentActivity main = Robolectric.buildActivity(GardaTroMainActivity.class, next).setup().get();
        ((EditText) view(main, "ly_signin_name")).setText("张三");
        ((EditText) view(main, "ly_signin_id")).setText("11010119900101123X");
        view(main, "ly_auth_bind").performClick();
        waitForCallBack();
        // Verification answers code 2 and raises the local user's identify to "2".
        assertEquals(2, (int) code);
        assertEquals("2", GardaTroConfig.user.getIdentify());
        assertTrue(main.isFinishing());
    }

    @Test
    public void trialAccountGetsBindPageThenRealName() throws Exception {
        GardaTroPayRoutes.setCertification(GardaTroConfig.user.getToken(), "0");
        // A trial account gets the bind page first (action 2) rather than real-name verification.
        GardaTroConfig.user.setTrial(true);
        GardaTroConfig.user.setIdentify("0");
        GardaTroPayActivity a = launchPay(null);
        waitForCallBack();
        assertEquals("未绑定账户", msg);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("action", 0));
        code = null;
        FragmentActivity main = Robolectric.buildActivity(GardaTroMainActivity.class, next).setup().get();
        view(main, "ly_guide_bind_btn").performClick();
        // The guide button swaps in the register form, which exists only after the main looper has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) view(main, "ly_signin_name")).setText("player" + seq);
        ((EditText) view(main, "ly_signin_pwd")).setText("abc123");
        view(main, "ly_sign_sign").performClick();
        waitForCallBack();
        assertFalse(GardaTroConfig.user.isTrial());
        // Binding clears the trial mark and leaves the flag at 1.
        assertEquals(1, GardaTroConfig.user.getFlag());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view(main, "ly_auth_bind") != null); // still not verified: the real-name page follows
    }

    @Test
    public void bindPageRefusesShortPasswordWithoutRequest() throws Exception {
        Intent intent = new Intent().putExtra("action", 2);
        FragmentActivity main = Robolectric.buildActivity(GardaTroMainActivity.class, intent).setup().get();
        view(main, "ly_guide_bind_btn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) view(main, "ly_signin_name")).setText("someone");
        ((EditText) view(main, "ly_signin_pwd")).setText("abc");
        view(main, "ly_sign_sign").performClick();
        // A request would be answered within this wait, and its refusal would be the latest toast.
        Thread.sleep(1000);
        // Runs the posted UI work so the latest toast is the one shown for this click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(GardaTroResourceUtil.getString(main, "ly_sign_invaild_pwd")), ShadowToast.getTextOfLatestToast());
        // The flag is unchanged and no callback came, so the short password was turned away before
        // any request.
        assertTrue(GardaTroConfig.user.getFlag() == 1 && code == null);
    }

    @Test
    public void listWithNoEnabledChannelShowsNone() throws Exception {
        // The only channel is disabled, so the list comes back empty and the screen stays open
        // instead of failing.
        GardaTroPayRoutes.setChannels(game, "[{\"status\":false,\"name\":\"支付宝\",\"payChannel\":\"zfb\",\"childChannel\":\"zfb\",\"rebate\":100}]");
        GardaTroPayActivity a = launchPay(null);
        assertEquals(0, waitForList(a).getAdapter().getCount());
        assertFalse(a.isFinishing());
    }

    @Test
    public void minorMayNotPay() throws Exception {
        // Certification "1" on the server makes pay answer -4 with the minor message.
        GardaTroPayRoutes.setCertification(GardaTroConfig.user.getToken(), "1");
        launchPay(null);
        waitForCallBack();
        assertEquals(-4, (int) code);
        assertEquals("未成年不能支付", msg);
    }

    @Test
    public void aTokenTheServerDoesNotKnowGetsNoChannels() throws Exception {
        // A token the stub server does not know, so the channel request fails.
        GardaTroConfig.user.setToken("tok-nobody-" + game);
        launchPay(null);
        waitForCallBack();
        assertEquals("支付列表获取失败", msg);
    }

    @Test
    public void channelItemMissingAFieldFailsTheList() throws Exception {
        // The item lacks childChannel and rebate, and the whole list fails rather than just
        // dropping that item.
        GardaTroPayRoutes.setChannels(game, "[{\"status\":true,\"name\":\"支付宝\",\"payChannel\":\"zfb\"}]");
        launchPay(null);
        waitForCallBack();
        assertEquals("支付列表获取失败", msg);
    }

    @Test
    public void channelWithoutPaymentClassReportsError() throws Exception {
        // UnionPay is listed and enabled, yet tapping it ends in an error callback.
        GardaTroPayRoutes.setChannels(game, "[{\"status\":true,\"name\":\"银联\",\"payChannel\":\"unionpay\",\"childChannel\":\"unionpay\",\"rebate\":100}]");
        GardaTroPayActivity a = launchPay(null);
        tap(waitForList(a), 0);
        waitForCallBack();
        assertEquals("银联支付异常", msg);
    }
}
