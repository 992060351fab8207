package com.talvinix.vvsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.ActivityManager2;
import com.talvinix.vvsdk.account.NoticeStore;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.ui.activity.AtyNotice;
import com.talvinix.vvsdk.ui.popup.CertificationDialog;
import com.talvinix.vvsdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 6: what runs after a login (certification, notices, start-up activities, bind tip). */
@RunWith(RobolectricTestRunner.class)
public class PostLoginTest {
    private StubServer server;
    private Activity activity;
    private final Map<String, String> seen = new ConcurrentHashMap<String, String>();

    @Before
    public void setUp() {
        server = StubServer.startOnce();
        activity = CoreTestSupport.gameActivity();
        AccountInfo account = new AccountInfo();
        account.setToken("u-6");
        account.setRetryCount(1);
        AccountManager.setCurrentAccount(account);
    }

    private StubServer.Route recording(final String answer) {
        return new StubServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                seen.putAll(params);
                return answer;
            }
        };
    }

    private void type(Dialog dialog, String id, String text) {
        ((EditText) dialog.getWindow().getDecorView().findViewById(ResourceUtil.getViewId(id))).setText(text);
    }

    private Callable<Boolean> sent(final String key) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen.containsKey(key);
            }
        };
    }

    @Test
    public void certificationWithAValidIdCertifiesTheAccount() throws Exception {
        server.route("/Api/RealNameAuth.do", recording("{\"code\":200,\"msg\":\"ok\",\"data\":{\"quantity\":0}}"));
        final CertificationDialog dialog = new CertificationDialog(activity);
        dialog.show();
        type(dialog, "edit_realName", "张三");
        type(dialog, "edit_certificationNumber", "11010519491231002X");
        CoreTestSupport.click(dialog, "btn_confirm");
        CoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertEquals("11010519491231002X", seen.get("idCard"));
        assertEquals("11010519491231002X", AccountManager.getCurrentAccount().getSessionKey());
        assertTrue(AccountManager.isAccountTypeNormal());
    }

    @Test
    public void certificationRefusesAnInvalidIdLocally() throws Exception {
        server.route("/Api/RealNameAuth.do", recording("{\"code\":200,\"msg\":\"ok\"}"));
        CertificationDialog dialog = new CertificationDialog(activity);
        dialog.show();
        type(dialog, "edit_realName", "张三");
        type(dialog, "edit_certificationNumber", "123");
        CoreTestSupport.click(dialog, "btn_confirm");
        Thread.sleep(300);
        assertTrue(dialog.isShowing());
        assertFalse(seen.containsKey("idCard"));
    }

    @Test
    public void aNoticeOnTheServerOpensAtyNoticeAfterLogin() throws Exception {
        server.route("/Api/SDKNotice.do", recording(
                "{\"code\":200,\"data\":{\"notices\":[{\"noticeId\":\"n1\",\"title\":\"Hi\",\"info\":\"<b>news</b>\"}]}}"));
        NoticeStore.fetchNotices();
        CoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NoticeStore.hasNotices();
            }
        });
        AccountManager.getCurrentAccount().setRetryCount(0);
        AccountManager.showPostLoginPrompts();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        while (next != null && !AtyNotice.class.getName().equals(next.getComponent().getClassName())) {
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(AtyNotice.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aStartupActivityIsShownOnce() throws Exception {
        server.route("/Api/SdkStartActivity.do", recording(
                "{\"code\":200,\"data\":{\"items\":[{\"id\":\"a1\",\"type\":1,\"isValid\":true,\"startUpImgUrl\":\"\",\"title\":\"t\"}]}}"));
        ActivityManager2.requestActivityList();
        CoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ActivityManager2.getActivityList() != null;
            }
        });
        assertTrue(ActivityManager2.loadActivityList());
        ActivityManager2.saveActivity(ActivityManager2.getActivityList().get(0));
        assertFalse(ActivityManager2.loadActivityList());
    }

    @Test
    public void theBindTipLeadsToBindingThePhone() throws Exception {
        server.route("/Api/BindMobile.do", recording("{\"code\":200,\"msg\":\"ok\"}"));
        AccountManager.showExitConfirm();
        ShadowLooper.idleMainLooper();
        CoreTestSupport.click(CoreTestSupport.latestDialog(), "btn_bind");
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Dialog bind = CoreTestSupport.latestDialog();
        type(bind, "edit_account", "13800138000");
        type(bind, "edit_verifyCode", "123456");
        CoreTestSupport.click(bind, "btn_confirm");
        CoreTestSupport.waitFor(sent("msgCode"));
        assertEquals("u-6", seen.get("userId"));
        CoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "13800138000".equals(AccountManager.getCurrentAccount().getServerId());
            }
        });
    }

    @Test
    public void aRefusedBindKeepsThePhoneUnbound() throws Exception {
        server.route("/Api/BindMobile.do", recording("{\"code\":500,\"msg\":\"验证码错误\"}"));
        AccountManager.showExitConfirm();
        ShadowLooper.idleMainLooper();
        CoreTestSupport.click(CoreTestSupport.latestDialog(), "btn_bind");
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Dialog bind = CoreTestSupport.latestDialog();
        type(bind, "edit_account", "13800138000");
        type(bind, "edit_verifyCode", "000000");
        CoreTestSupport.click(bind, "btn_confirm");
        CoreTestSupport.waitFor(sent("msgCode"));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(AccountManager.getCurrentAccount().getServerId());
        assertTrue(bind.isShowing());
    }
}
