/*
 * Covers the float button, the user centre tabs, the gift list, the service centre page and the
 * introduction download, through the SQPlatform entry points and StubServer. setUp hides the float
 * button and clears its shown flag so no window remains from another test, then registers a fresh
 * account over HTTP and makes it current with only its token set; tearDown hides the button again.
 * Tab pages are told apart by fragment tags "0" to "5", and shown() counts a tag as on screen only
 * when it is added and not hidden. The float window is found among the views held by Robolectric's
 * window manager shadow, and touches are sent in view-local coordinates derived from screen
 * positions.
 */
package com.talvinix.vvsdk.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.HttpClient;
import com.talvinix.vvsdk.api.bean.CouponResponse;
import com.talvinix.vvsdk.core.CoreTestSupport;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.ui.flow.FlowController;
import com.talvinix.vvsdk.ui.fragment.FrgMe;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import stubserver.PlatformApiRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Float button, user centre tabs, gifts, service centre, introduction. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private StubServer server;
    private Activity game;
    /**
     * The server's user id for the account from setUp, used as the current account's token and as
     * the userId in direct server calls.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startOnce();
        game = CoreTestSupport.initializedGame();
        FlowController.getInstance().hideFlow(game);
        // The shown flag is set through a static call, so it is reset explicitly as well as hiding
        // the window.
        FlowController.setFlowShown(false);
        token = registerOnServer();
        AccountInfo account = new AccountInfo();
        account.setToken(token);
        AccountManager.setCurrentAccount(account);
    }

    @After
    public void tearDown() {
        FlowController.getInstance().hideFlow(game);
        FlowController.setFlowShown(false);
    }

    /** A fresh account on the stand-in server; returns its user id (the token). */
    private String registerOnServer() throws Exception {
        // 11 digits from 13100000000 to 13999999998, random so each setUp registers a new phone.
        String phone = "13" + (100000000 + new Random().nextInt(899999999));
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phone);
        params.put("smsType", "1");
        HttpClient.post(server.baseUrl() + "Api/SendMsg.do", params);
        params.put("msgCode", PlatformApiRoutes.lastCode(phone));
        params.put("password", Md5Util.md5("secret1"));
        String body = HttpClient.post(server.baseUrl() + "Api/Register.do", params);
        return new JSONObject(body).getJSONObject("data").getString("orderId");
    }

    private static int id(String name) {
        return ResourceUtil.getViewId(name);
    }

    /** Opens the user centre the way SQPlatform.showUserCenter does and returns it. */
    private AtyUserCenter openUserCenter() throws Exception {
        // showUserCenter only records an intent on the game's shadow; the component is checked and
        // the activity is built from it.
        SQPlatform.defaultSdk().showUserCenter(game);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AtyUserCenter.class.getName(), intent.getComponent().getClassName());
        AtyUserCenter aty = Robolectric.buildActivity(AtyUserCenter.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return aty;
    }

    private static boolean shown(AtyUserCenter aty, String tag) {
        Fragment f = aty.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that was never added, or that is hidden behind another tab, counts as not
        // shown.
        return f != null && f.isAdded() && !f.isHidden();
    }

    private static ListView giftList(AtyUserCenter aty) {
        return (ListView) aty.findViewById(id("lv_gift"));
    }

    /**
     * Linear search by coupon id; returns -1 until the asynchronously loaded list contains the
     * gift, which is what the waits poll on.
     */
    private static int position(ListView list, String giftId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CouponResponse.Coupon) list.getAdapter().getItem(i)).getId().equals(giftId)) {
                return i;
            }
        }
        return -1;
    }

    private static void claim(ListView list, int position) {
        // A new row is bound to the item at this position, and its action button acts on that
        // item, so the on-screen row is not needed.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(id("btn_giftAction")).performClick();
    }

    /** Shows the float button and returns its window's root view. */
    private View showFlow() {
        FlowController.getInstance().showFlowIfNotShown(game);
        assertTrue(FlowController.getInstance().isVisible());
        WindowManager wm = (WindowManager) game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        View flow = null;
        // The window holding flow_image is the float button; a later match replaces an earlier
        // one.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(id("flow_image")) != null) {
                flow = v;
            }
        }
        assertNotNull(flow);
        return flow;
    }

    /** A touch at the given screen point, delivered to view in its own coordinates. */
    private static void touch(View view, int action, int rawX, int rawY) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.setLocation(rawX - at[0], rawY - at[1]);
        view.dispatchTouchEvent(event);
    }

    @Test
    public void floatButtonShowsAfterLoginAndItsMenuOpensTheChosenTab() {
        View flow = showFlow();
        // The first tap opens the menu and the second picks the me item on its right-hand side.
        flow.findViewById(id("flow_image")).performClick();
        flow.findViewById(id("lyt_me_right")).performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AtyUserCenter.class.getName(), intent.getComponent().getClassName());
        assertEquals(AtyUserCenter.DEFAULT_ID_ME, intent.getIntExtra(AtyUserCenter.EXTRA_KEY_DEFAULT_UI, -1));
        // The float button is hidden while the user centre is open.
        assertFalse(FlowController.getInstance().isVisible());
        // Closing the user centre brings the button back over the game.
        Robolectric.buildActivity(AtyUserCenter.class, intent).setup().pause().stop().destroy();
        assertTrue(FlowController.getInstance().isVisible());
    }

    @Test
    public void draggingTheOpenMenuByAnItemMovesTheWindowWithTheFinger() {
        View flow = showFlow();
        flow.findViewById(id("flow_image")).performClick();
        ShadowLooper.idleMainLooper();
        View item = flow.findViewById(id("lyt_me_right"));
        // The menu lays its items out on one side, so the visible one of the right and left me
        // items is used.
        if (item.getVisibility() != View.VISIBLE) {
            item = flow.findViewById(id("lyt_me_left"));
        }
        int[] window = new int[2];
        int[] at = new int[2];
        flow.getLocationOnScreen(window);
        item.getLocationOnScreen(at);
        // Press 5 pixels inside the item, then move 40 pixels right; the window's x must follow by
        // the same 40 from its starting screen position.
        touch(item, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(item, MotionEvent.ACTION_MOVE, at[0] + 45, at[1] + 5);
        assertEquals(window[0] + 40, ((WindowManager.LayoutParams) flow.getLayoutParams()).x);
    }

    @Test
    public void showUserCenterOpensTheGiftTabAndEachTabSwitchesItsPage() throws Exception {
        AtyUserCenter aty = openUserCenter();
        assertTrue(shown(aty, "1"));
        // Each tab button is paired with the fragment tag it must show; the sequence ends back on
        // the gift tab.
        String[][] tabs = {{"rbtn_news", "2"}, {"rbtn_me", "3"}, {"rbtn_recharge", "4"}, {"rbtn_more", "5"}, {"rbtn_sdkLogo", "0"}, {"rbtn_gift", "1"}};
        for (String[] tab : tabs) {
            aty.findViewById(id(tab[0])).performClick();
            ShadowLooper.idleMainLooper();
            for (String tag : new String[]{"0", "1", "2", "3", "4", "5"}) {
                // After each click exactly the paired tag is shown and the other five are not; the
                // message names the button and the tag.
                assertEquals(tab[0] + " -> " + tag, tag.equals(tab[1]), shown(aty, tag));
            }
        }
    }

    @Test
    public void showUserCenterWithNobodyLoggedInOnlyShowsItsMessage() {
        AccountManager.setCurrentAccount(null);
        SQPlatform.defaultSdk().showUserCenter(game);
        ShadowLooper.idleMainLooper();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void giftListShowsTheServersGiftsAndClaimingShowsTheCode() throws Exception {
        // Once claimed, the gift's mode goes from 1 to 2 and its codes begin with the upper-cased
        // gift id, which the row then shows after its label.
        PlatformApiRoutes.addGift("ucg1", "用户中心礼包", "钻石x10", "2030-12-31", 100);
        AtyUserCenter aty = openUserCenter();
        final ListView list = giftList(aty);
        CoreTestSupport.waitFor(() -> position(list, "ucg1") >= 0);
        int pos = position(list, "ucg1");
        final CouponResponse.Coupon gift = (CouponResponse.Coupon) list.getAdapter().getItem(pos);
        assertEquals(1, gift.getMode());
        claim(list, pos);
        CoreTestSupport.waitFor(() -> gift.getMode() == 2);
        assertTrue(gift.getCodes().startsWith("UCG1"));
        View row = list.getAdapter().getView(pos, null, list);
        assertEquals("礼包码: " + gift.getCodes(), ((TextView) row.findViewById(id("tv_giftInfo"))).getText().toString());
    }

    @Test
    public void claimingAGiftTheServerAlreadyGaveOutShowsTheServersMessage() throws Exception {
        PlatformApiRoutes.addGift("ucg2", "重复礼包", "金币x1", "2030-12-31", 100);
        AtyUserCenter aty = openUserCenter();
        final ListView list = giftList(aty);
        CoreTestSupport.waitFor(() -> position(list, "ucg2") >= 0);
        // The gift is claimed on the server directly first, so the claim from the list is a repeat
        // and the server refuses it.
        Map<String, String> params = new HashMap<>();
        params.put("giftId", "ucg2");
        params.put("userId", token);
        HttpClient.post(server.baseUrl() + "Api/AttainGiftKey.do", params);
        int pos = position(list, "ucg2");
        claim(list, pos);
        CoreTestSupport.waitFor(() -> "已领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));
        // A refused claim leaves the item unclaimed at mode 1.
        assertEquals(1, ((CouponResponse.Coupon) list.getAdapter().getItem(pos)).getMode());
    }

    @Test
    public void giftListWithAnExpiredSessionShowsTheNetErrorTip() throws Exception {
        // A user id the server does not know makes the gift request fail with its not-logged-in
        // code.
        AccountManager.getCurrentAccount().setToken("no-such-user");
        AtyUserCenter aty = openUserCenter();
        final View tip = aty.findViewById(id("tipv_netError"));
        CoreTestSupport.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(0, giftList(aty).getAdapter().getCount());
        // The server's "not logged in" code gets the advice to log in again.
        assertTrue(((TextView) tip.findViewById(id("tv_tipContent"))).getText().toString().contains("未登录或登录失效"));
    }

    @Test
    public void showServiceCenterLoadsTheServiceUrlWithTheUsersId() {
        SQPlatform.defaultSdk().showServiceCenter(game);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(4, intent.getIntExtra("KEY_TYPE", -1));
        AtyMLH5 h5 = Robolectric.buildActivity(AtyMLH5.class, intent).setup().get();
        String url = shadowOf((WebView) h5.findViewById(id("wv_content"))).getLastLoadedUrl();
        // The URL is the service endpoint followed by query parameters, and it ends with the
        // current token as userId.
        assertTrue(url, url.startsWith(SdkConfig.getServiceEndpoint() + "?platformId="));
        assertTrue(url, url.endsWith("&gameId=1001&userId=" + token));
    }

    @Test
    public void backFromAMeSubPageReturnsToTheMePage() throws Exception {
        AtyUserCenter aty = openUserCenter();
        aty.findViewById(id("rbtn_me")).performClick();
        ShadowLooper.idleMainLooper();
        FrgMe me = (FrgMe) aty.getSupportFragmentManager().findFragmentByTag("3");
        // The bind page is pushed onto the me fragment's child back stack, so Back pops it rather
        // than finishing the activity.
        me.getNavigator().showBindPhone();
        ShadowLooper.idleMainLooper();
        FragmentManager child = me.getChildFragmentManager();
        assertEquals(1, child.getBackStackEntryCount());
        aty.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(0, child.getBackStackEntryCount());
        assertFalse(aty.isFinishing());
    }

    @Test
    public void recreatedUserCenterKeepsItsPageAndStillSwitchesTabs() throws Exception {
        SQPlatform.defaultSdk().showUserCenter(game);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<AtyUserCenter> controller = Robolectric.buildActivity(AtyUserCenter.class, intent).setup();
        controller.get().findViewById(id("rbtn_more")).performClick();
        ShadowLooper.idleMainLooper();
        // After recreation the more tab ("5") must still be the one shown, and tab buttons must
        // keep switching the restored fragments.
        AtyUserCenter aty = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(aty, "5"));
        assertFalse(shown(aty, "1"));
        aty.findViewById(id("rbtn_gift")).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(aty, "1"));
        assertFalse(shown(aty, "5"));
    }

    @Test
    public void introductionButtonDownloadsTheApp() throws Exception {
        AtyUserCenter aty = openUserCenter();
        aty.findViewById(id("rbtn_sdkLogo")).performClick();
        ShadowLooper.idleMainLooper();
        View intro = aty.getSupportFragmentManager().findFragmentByTag("0").getView();
        final Button button = (Button) intro.findViewById(id("btn_operation"));
        // Removing any earlier file means the download has to run again; the button text changes
        // when it finishes, and the file's content is then compared.
        deleteDownloads();
        button.performClick();
        CoreTestSupport.waitFor(() -> "点击安装".contentEquals(button.getText()));
        assertEquals("VV-APK-Hey002", new String(java.nio.file.Files.readAllBytes(downloaded().toPath()), "UTF-8"));
    }

    @Test
    public void introductionButtonOffersARetryWhenTheDownloadFails() throws Exception {
        // The shared static base URL list is pointed at port 1 on loopback so the download cannot
        // connect, and it is restored in finally so other tests keep the real server.
        java.util.List<String> saved = new java.util.ArrayList<>(ApiService.apiBaseUrls);
        ApiService.apiBaseUrls.clear();
        ApiService.apiBaseUrls.add("http://127.0.0.1:1/");
        try {
            AtyUserCenter aty = openUserCenter();
            aty.findViewById(id("rbtn_sdkLogo")).performClick();
            ShadowLooper.idleMainLooper();
            final Button button = (Button) aty.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(id("btn_operation"));
            deleteDownloads();
            button.performClick();
            CoreTestSupport.waitFor(() -> "重新下载".contentEquals(button.getText()));
            // A failed download leaves no file behind and offers a retry.
            assertFalse(downloaded().exists());
        } finally {
            ApiService.apiBaseUrls.clear();
            ApiService.apiBaseUrls.addAll(saved);
        }
    }

    /**
     * The expected file location is taken from DownloadManager for the current download URL and
     * the VV directory, the same lookup both download tests use.
     */
    private static java.io.File downloaded() {
        String url = ApiService.getInstance().getDownloadUrl();
        return com.talvinix.vvsdk.util.DownloadManager.getInstance().getDownloadedFile(
                new com.talvinix.vvsdk.util.DownloadManager.DownloadRequest(url, com.talvinix.vvsdk.util.AppHelper.getVvDir().getAbsolutePath()));
    }

    private static void deleteDownloads() {
        downloaded().delete();
    }
}
