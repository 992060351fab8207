/*
 * Tests the me tab (FrgMe) of the user centre and its sub-pages against StubServer. setUp logs in
 * a fresh account by quick register through FastRegisterPresenter and waits for its callback.
 * openMe starts AtyUserCenter on the me tab from the intent the game recorded and keeps the
 * fragment tagged "3"; the helpers search that fragment's view by resource name. click zeroes the
 * throttle's stored time before each tap and idles the main looper after it. Tests then wait for
 * server round trips and check displayed text, toasts and AccountManager.
 */
package com.talvinix.vvsdk.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.ApiRequester;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.param.FastRegisterRequest;
import com.talvinix.vvsdk.api.param.LoginParam;
import com.talvinix.vvsdk.contract.RegisterContract;
import com.talvinix.vvsdk.core.CoreTestSupport;
import com.talvinix.vvsdk.presenter.FastRegisterPresenter;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.ui.fragment.FrgMe;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.PlatformApiRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab of the user centre and its pages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
    /**
     * The activity AtyUserCenter.start is called on; its recorded intent is used to build the user
     * centre.
     */
    private Activity game;
    private AtyUserCenter aty;
    /**
     * The me page found by tag "3"; it is replaced on every openMe call.
     */
    private FrgMe me;

    @Before
    public void setUp() throws Exception {
        StubServer.startOnce();
        game = CoreTestSupport.initializedGame();
        // A logged-in account: quick register through the SDK's own presenter.
        final AtomicReference<String> done = new AtomicReference<>();
        FastRegisterRequest request = new FastRegisterRequest();
        request.setPassword("secret1");
        new FastRegisterPresenter(new RegisterContract.Callback() {
            @Override
            public void onSuccess(String msg) {
                done.set("ok");
            }

            @Override
            public void onError(String msg) {
                done.set(msg);
            }
        }).submitRequest(request);
        CoreTestSupport.waitFor(() -> done.get() != null);
        assertEquals("ok", done.get());
    }

    /** Opens the user centre on the me tab, as the float menu does. */
    private void openMe() throws Exception {
        // start only records the intent on the game's shadow; the activity is then built from that
        // intent by hand.
        AtyUserCenter.start(game, AtyUserCenter.DEFAULT_ID_ME);
        Intent intent = shadowOf(game).getNextStartedActivity();
        aty = Robolectric.buildActivity(AtyUserCenter.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        me = (FrgMe) aty.getSupportFragmentManager().findFragmentByTag("3");
    }

    private View view(String name) {
        return me.getView().findViewById(ResourceUtil.getViewId(name));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private void type(String name, String value) {
        ((EditText) view(name)).setText(value);
    }

    /**
     * The throttle is reset on every tap so quick successive taps in one test are not ignored; the
     * idle afterwards runs what the click posted.
     */
    private void click(String name) throws Exception {
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view(name).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String token() {
        return AccountManager.getCurrentAccount().getToken();
    }

    private void waitForToast(String expected) throws Exception {
        CoreTestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String newPhone() {
        // "15" followed by 100000000 to 999999998, an 11-digit number, random so bound phones do
        // not collide on the shared server.
        return "15" + (100000000 + new Random().nextInt(899999999));
    }

    /** Binds a phone on the bind page with the code the stand-in issued. */
    private void bindPhone(String phone) throws Exception {
        click("lyt_bindPhone");
        type("edit_account", phone);
        click("btn_sendVerifyCode");
        CoreTestSupport.waitFor(() -> PlatformApiRoutes.lastCode(phone) != null);
        type("edit_verifyCode", PlatformApiRoutes.lastCode(phone));
        click("btn_confirm");
    }

    @Test
    public void meTabShowsNicknameAndBalancesFromTheServer() throws Exception {
        // The balance is set on the server for this user id before the tab opens, so the first
        // load shows it.
        PlatformApiRoutes.setBlackBean(token(), 12.5);
        openMe();
        CoreTestSupport.waitFor(() -> "12.5".equals(text("tv_ml_balance")));
        assertEquals(AccountManager.getCurrentAccount().getDisplayName(), text("tv_nickName"));
        assertEquals("未认证", text("tv_realNameState"));
        // The loading spinner of the request does not stay over the page.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newNicknameIsSavedAndShown() throws Exception {
        openMe();
        click("lyt_nickName");
        type("edit_nickName", "小明");
        click("btn_confirm");
        CoreTestSupport.waitFor(() -> view("tv_nickName") != null && "小明".equals(text("tv_nickName")));
        // Saved on the server: a new me tab reads it back.
        AccountManager.getCurrentAccount().setNickname(null);
        openMe();
        CoreTestSupport.waitFor(() -> "小明".equals(text("tv_nickName")));
    }

    @Test
    public void passwordChangesOnlyWithTheRightOldPassword() throws Exception {
        openMe();
        click("lyt_modifyPassword");
        type("edit_oldPassword", "wrong1");
        type("edit_newPassword", "newpass1");
        click("btn_confirm");
        waitForToast("原密码错误");
        // Same page: the new password is still typed, so only the old password changes before the
        // second confirm.
        type("edit_oldPassword", "secret1");
        click("btn_confirm");
        waitForToast("密码修改成功");
        // The next automatic login sends the new password.
        assertEquals(com.talvinix.vvsdk.util.Md5Util.md5("newpass1"), AccountManager.getLastAccount().getPassword());

        // A direct API login with the account's username and the new plain password confirms that
        // the server itself accepted the change, beyond the locally stored hash; the test expects
        // error code 0.
        final AtomicReference<ApiResult> login = new AtomicReference<>();
        LoginParam param = new LoginParam();
        param.setLoginType("mobile");
        param.setAccount(AccountManager.getCurrentAccount().getUsername());
        param.setPassword("newpass1");
        ApiService.getInstance().login(param, new ApiRequester.ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                login.set(result);
            }
        });
        CoreTestSupport.waitFor(() -> login.get() != null);
        assertEquals(0, login.get().getErrorCode().intValue());
    }

    @Test
    public void bindingThenUnbindingAPhone() throws Exception {
        String phone = newPhone();
        openMe();
        bindPhone(phone);
        CoreTestSupport.waitFor(() -> view("tv_bindPhone") != null && phone.equals(text("tv_bindPhone")));

        // Tapping the bind row again opens the page with the bound phone filled in, and confirming
        // with a fresh code unbinds it.
        click("lyt_bindPhone");
        assertEquals(phone, text("edit_account"));
        click("btn_sendVerifyCode");
        CoreTestSupport.waitFor(() -> PlatformApiRoutes.lastCode(phone) != null);
        type("edit_verifyCode", PlatformApiRoutes.lastCode(phone));
        click("btn_confirm");
        CoreTestSupport.waitFor(() -> view("tv_bindPhone") != null && "未绑定".equals(text("tv_bindPhone")));
        assertFalse(AccountManager.hasBoundPhone());
    }

    @Test
    public void certifyingShowsTheCertifiedView() throws Exception {
        openMe();
        click("lyt_certification");
        CoreTestSupport.waitFor(() -> view("lyt_inputInfo").getVisibility() == View.VISIBLE);
        type("edit_name", "张三");
        // The number is expected to be accepted and shown back unchanged in the certified view.
        type("edit_certificationNumber", "11010519491231002X");
        click("btn_confirm");
        CoreTestSupport.waitFor(() -> view("lyt_showInfo").getVisibility() == View.VISIBLE);
        assertEquals("张三", text("tv_name"));
        assertEquals("11010519491231002X", text("tv_certificationNumber"));
    }

    @Test
    public void aWrongCodeIsRefusedWithItsMessage() throws Exception {
        String phone = newPhone();
        openMe();
        click("lyt_bindPhone");
        type("edit_account", phone);
        click("btn_sendVerifyCode");
        CoreTestSupport.waitFor(() -> PlatformApiRoutes.lastCode(phone) != null);
        // Chooses whichever of the two codes differs from the one issued, so the entered code is
        // always wrong.
        type("edit_verifyCode", "000000".equals(PlatformApiRoutes.lastCode(phone)) ? "111111" : "000000");
        click("btn_confirm");
        waitForToast("验证码错误");
        assertFalse(AccountManager.hasBoundPhone());
    }

    @Test
    public void anInvalidIdNumberIsRefusedWithItsMessage() throws Exception {
        openMe();
        click("lyt_certification");
        CoreTestSupport.waitFor(() -> view("lyt_inputInfo").getVisibility() == View.VISIBLE);
        type("edit_name", "张三");
        // Differs from the accepted number only in its last character, and is refused while the
        // input view stays up.
        type("edit_certificationNumber", "110105194912310021");
        click("btn_confirm");
        waitForToast("身份证号码格式错误!");
        assertTrue(AccountManager.isIdCardEmpty());
        assertEquals(View.VISIBLE, view("lyt_inputInfo").getVisibility());
    }

    @Test
    public void aBalanceErrorShowsTheNetTip() throws Exception {
        // A user id unknown to the server makes the balance request fail, which the tab shows as
        // the network error tip.
        AccountManager.getCurrentAccount().setToken("no-such-user");
        openMe();
        CoreTestSupport.waitFor(() -> view("tipv_netError").getVisibility() == View.VISIBLE);
    }
}
