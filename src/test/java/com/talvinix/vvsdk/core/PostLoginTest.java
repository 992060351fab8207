/*
 * Robolectric tests of what runs after a login. Each test starts the stub server, builds a game
 * activity, quick-registers a fresh account as the current one, resets the service poller and
 * turns the red dot off, then drives one post-login feature. Dialogs are filled by typing into
 * their views and tapping through CoreTestSupport.click. Asynchronous HTTP answers are awaited
 * with CoreTestSupport.waitFor, which pumps the main looper until a condition holds or fails after
 * eight seconds. The anti-addiction test builds a non-public DAO and its timer task by reflection
 * and reads the play time straight from the SQLite table.
 */
package com.talvinix.vvsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.ActivityAdManager;
import com.talvinix.vvsdk.account.NoticeStore;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.accountstore.AntiAddictionDao;
import com.talvinix.vvsdk.accountstore.DatabaseHelper;
import com.talvinix.vvsdk.account.ServiceStatusPoller;
import com.talvinix.vvsdk.api.HttpClient;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.api.bean.NoticeList;
import com.talvinix.vvsdk.api.bean.ActivityAdList;
import com.talvinix.vvsdk.ui.activity.AtyNotice;
import com.talvinix.vvsdk.ui.popup.CertificationDialog;
import com.talvinix.vvsdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.PlatformApiRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What runs after a login (certification, anti-addiction, notices, start-up activities, bind tip). */
@RunWith(RobolectricTestRunner.class)
public class PostLoginTest {
    /**
     * Built anew before each test; the tests show their dialogs on it and read the activities it
     * starts.
     */
    private Activity activity;
    /**
     * The token that loggedInAccount returns for this test's account; it is the user id for the
     * service-message route and the anti-addiction rows.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        // Must run before loggedInAccount, which posts to the server's FastRegister route.
        StubServer.startOnce();
        activity = CoreTestSupport.gameActivity();
        userId = CoreTestSupport.loggedInAccount();
        // Poller status lives beyond one test, so it is reset here; otherwise an unread flag left
        // by an earlier test could end a wait at once.
        ServiceStatusPoller.resetStatus();
        SdkConfig.setRedDotEnabled(false);
    }

    /**
     * Looks the view up by resource name in the dialog's decor view. A missing id gives a
     * NullPointerException, and a view that is not an EditText gives a ClassCastException.
     */
    private void type(Dialog dialog, String id, String text) {
        ((EditText) dialog.getWindow().getDecorView().findViewById(ResourceUtil.getViewId(id))).setText(text);
    }

    /**
     * Linear search by id. A null list or no match gives null, which the tests read as the
     * activity not being offered (any more).
     */
    private static ActivityAdList.StartupItem startup(List<ActivityAdList.StartupItem> items, String id) {
        for (int i = 0; items != null && i < items.size(); i++) {
            if (id.equals(items.get(i).getId())) {
                return items.get(i);
            }
        }
        return null;
    }

    @Test
    public void certificationWithAValidIdCertifiesTheAccount() throws Exception {
        // A freshly quick-registered account starts out not adult, so the assertTrue at the end
        // shows the certification changed it.
        assertFalse(AccountManager.isAdult());
        final CertificationDialog dialog = new CertificationDialog(activity);
        dialog.show();
        type(dialog, "edit_realName", "张三");
        type(dialog, "edit_certificationNumber", "11010519491231002X");
        // The dialog sends name and id to the server and closes once the answer is handled, so
        // waiting for it to close is the sign that the account was updated.
        CoreTestSupport.click(dialog, "btn_confirm");
        CoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertEquals("11010519491231002X", AccountManager.getCurrentAccount().getIdCard());
        assertTrue(AccountManager.isAdult());
    }

    @Test
    public void certificationRefusesAnInvalidIdLocally() throws Exception {
        CertificationDialog dialog = new CertificationDialog(activity);
        dialog.show();
        type(dialog, "edit_realName", "张三");
        type(dialog, "edit_certificationNumber", "123");
        CoreTestSupport.click(dialog, "btn_confirm");
        // A three-digit id fails the local format check, so the toast is already there when the
        // click returns.
        assertEquals("身份证号码格式错误!", ShadowToast.getTextOfLatestToast());
        // Gives any request the click might have started time to post back before checking that
        // the dialog is still up and no id was stored.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertNull(AccountManager.getCurrentAccount().getIdCard());
    }

    @Test
    public void aNoticeOnTheServerOpensAtyNoticeAfterLogin() throws Exception {
        // Puts notice pl-n1 on the stub server, fetches notices, and waits until that id is in
        // NoticeStore, because the fetch answers asynchronously.
        PlatformApiRoutes.addNotice("pl-n1", "Hi", "<b>news</b>");
        NoticeStore.fetchNotices();
        CoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (NoticeList.Notice notice : NoticeStore.getNotices()) {
                    if ("pl-n1".equals(notice.getNoticeId())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Replaces the cert state that loggedInAccount copied from the registration answer, so the
        // prompts run with a known value of 0.
        AccountManager.getCurrentAccount().setCertState(0);
        AccountManager.showPostLoginPrompts();
        ShadowLooper.idleMainLooper();
        // Other screens may be started first, so intents are drained until one targets AtyNotice.
        // If none does, next ends as null and the assertion fails with a NullPointerException.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        while (next != null && !AtyNotice.class.getName().equals(next.getComponent().getClassName())) {
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(AtyNotice.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachAccountIsShownAStartupActivityOnce() throws Exception {
        PlatformApiRoutes.addActivity("pl-a1", 1, "", "t");
        ActivityAdManager.requestActivityList();
        CoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // loadActivityList must report a loaded list and pl-a1 must be in it; the request
                // is asynchronous, so both are polled.
                return ActivityAdManager.loadActivityList() && startup(ActivityAdManager.getActivityList(), "pl-a1") != null;
            }
        });
        // Marking the item as shown for the current account makes the next load leave it out.
        ActivityAdManager.saveActivity(startup(ActivityAdManager.getActivityList(), "pl-a1"));
        ActivityAdManager.loadActivityList();
        assertNull(startup(ActivityAdManager.getActivityList(), "pl-a1"));
        // A second account logging in later in the same run has not seen it.
        CoreTestSupport.loggedInAccount();
        // After another account has become current, the list loads with pl-a1 again, so the shown
        // mark is kept per account.
        assertTrue(ActivityAdManager.loadActivityList());
        assertNotNull(startup(ActivityAdManager.getActivityList(), "pl-a1"));
    }

    /** Opens the bind tip, goes on to the bind dialog and submits phone and code. */
    private Dialog bind(String phone, String code) {
        // Shows the bind tip and taps its bind button, then moves the looper clock on by 300 ms so
        // posts delayed that long run before latestDialog is read.
        AccountManager.showBindTip();
        ShadowLooper.idleMainLooper();
        CoreTestSupport.click(CoreTestSupport.latestDialog(), "btn_bind");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Dialog bind = CoreTestSupport.latestDialog();
        type(bind, "edit_account", phone);
        type(bind, "edit_verifyCode", code);
        CoreTestSupport.click(bind, "btn_confirm");
        // Returns as soon as the confirm click is made; callers wait for the server's answer
        // themselves.
        return bind;
    }

    @Test
    public void theBindTipLeadsToBindingThePhone() throws Exception {
        // A random 11-digit number starting with 13: nextInt gives 0 to 899999998, so the suffix
        // runs from 100000000 to 999999998 and always has nine digits.
        final String phone = "13" + (100000000 + new Random().nextInt(899999999));
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", phone);
        // Asks for a code with smsType 5 (phoneAccount uses 1), so that lastCode can read the code
        // the stub server stored for this phone.
        params.put("smsType", "5");
        HttpClient.post(StubServer.startOnce().baseUrl() + "Api/SendMsg.do", params);
        bind(phone, PlatformApiRoutes.lastCode(phone));
        CoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The bind has gone through once the phone has been copied onto the current
                // account.
                return phone.equals(AccountManager.getCurrentAccount().getPhone());
            }
        });
    }

    @Test
    public void aRefusedBindKeepsThePhoneUnbound() throws Exception {
        // No code was requested for this number in this test, so the server refuses 000000.
        Dialog bind = bind("13800138000", "000000");
        CoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal the account still has no phone, and the bind dialog stays open for
        // another try.
        assertNull(AccountManager.getCurrentAccount().getPhone());
        assertTrue(bind.isShowing());
    }

    @Test
    public void aServiceMessageOnTheServerIsPolledAsUnread() throws Exception {
        PlatformApiRoutes.addServiceMessage(userId, "您的问题已回复");
        // The service endpoint comes with the init answer.
        new SdkImpl().init(activity, new SDKParams());
        CoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polling starts only once init's answer has set the endpoint.
                return !android.text.TextUtils.isEmpty(SdkConfig.getServiceEndpoint());
            }
        });
        // Started with 0 and 240000 ms. With a four-minute second value, only a poll that runs
        // right away can land within waitFor's eight seconds.
        ServiceStatusPoller.schedulePoll(0L, 240000L);
        try {
            CoreTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ServiceStatusPoller.hasUnread();
                }
            });
        } finally {
            // Stopped in finally so that the poller does not keep running into later tests, even
            // when the wait times out.
            ServiceStatusPoller.stopPolling();
        }
    }

    private int playTime(DatabaseHelper db) {
        // Reads the row for today (SQLite's date('now'), which is UTC) and this user. If there is
        // no row it returns -1, which fails the equality asserts.
        Cursor row = db.getReadableDatabase().rawQuery("select playTime from antiAddiction where antiDate=date('now') and userId=?", new String[]{userId});
        int minutes = row.moveToFirst() ? row.getInt(0) : -1;
        row.close();
        return minutes;
    }

    /** MessageDialog popups on screen showing the given text. */
    private int tipsShowing(String text) {
        int n = 0;
        // Counts every view added through the activity's WindowManager that has a tv_tipContent
        // TextView showing exactly this text; views without one add nothing.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            TextView tip = (TextView) view.findViewById(ResourceUtil.getViewId("tv_tipContent"));
            n += tip != null && text.contentEquals(tip.getText()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void antiAddictionCountsAMinorsMinutesAndShowsThe3HourReminderOnce() throws Exception {
        DatabaseHelper db = new DatabaseHelper(activity, null);
        // Seeds 179 minutes so that one tick reaches 180, the three-hour mark.
        db.getWritableDatabase().execSQL("insert into antiAddiction (userId, playTime) values (?, ?)", new Object[]{userId, 179});
        // The Timer's first run is 60 s away, so the test runs scheduleTask's own TimerTask (the
        // anonymous AntiAddictionDao$1, which also holds its Timer), built by reflection as it and the
        // DAO's constructor are not public.
        Constructor<AntiAddictionDao> dao = AntiAddictionDao.class.getDeclaredConstructor(SQLiteOpenHelper.class);
        // Takes the first declared constructor of the anonymous task. newInstance below passes the
        // enclosing DAO first and the Timer second, and a different order would fail there.
        Constructor<?> task = Class.forName(AntiAddictionDao.class.getName() + "$1").getDeclaredConstructors()[0];
        dao.setAccessible(true);
        task.setAccessible(true);
        // The daemon Timer is never scheduled; it is only the instance the task holds.
        TimerTask tick = (TimerTask) task.newInstance(dao.newInstance(new DatabaseHelper(activity, null)), new Timer(true));
        String reminder = "您累计在线时间已满3小时，请您注意休息，做适当身体活动";
        // One tick adds a minute, 179 to 180, and the reminder popup appears once.
        tick.run();
        ShadowLooper.idleMainLooper();
        assertEquals(180, playTime(db));
        assertEquals(1, tipsShowing(reminder));
        // A second tick makes 181, and there is still only one reminder popup, so crossing 180
        // shows it just once.
        tick.run();
        ShadowLooper.idleMainLooper();
        assertEquals(181, playTime(db));
        assertEquals(1, tipsShowing(reminder));
    }
}
