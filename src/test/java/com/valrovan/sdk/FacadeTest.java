/*
 * Robolectric tests that drive the ValroVanSdk facade into its error callbacks. Every listener
 * callback, whether from init, the user listener or a charge, is written as one line of text into
 * the shared heard list. Each test polls that list with CoreTestSupport.waitFor and then asserts
 * on its entries. setUp runs before init, and tearDown undoes the static listener after each test.
 */
package com.valrovan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talvinix.vvsdk.core.CoreTestSupport;
import com.talvinix.vvsdk.event.EventPublisher;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.PayResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** The facade's error paths that the SG plug-in's tests do not take. */
@RunWith(RobolectricTestRunner.class)
public class FacadeTest {
    /**
     * Callbacks may arrive on threads other than the test's, so the list is synchronized. Entries
     * read "init", "login <uid>", "logout", "paid" or "<code> <message>".
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private Activity game;
    private ValroVanSdk sdk;

    @Before
    public void setUp() throws Exception {
        StubServer.startOnce();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = ValroVanSdk.getInstance(game);
        // The user listener is set through a static call, so it outlives the test unless tearDown
        // clears it.
        CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
            @Override
            public void onLoginSuccess(String account, String uid, String token) {
                heard.add("login " + uid);
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }

            @Override
            public void onLoginFailure(int errorCode, String errorMsg) {
                heard.add(errorCode + " " + errorMsg);
            }
        });
    }

    @After
    public void tearDown() {
        sdk.onDestroy(game);
        // Clearing the static listener stops a later test's events from reaching this test's list.
        CallbackHandler.setOnUserListener(null);
    }

    /**
     * Returns once the first entry appears, so the init outcome, success or failure, is always
     * heard.get(0).
     */
    private void init(String secret) throws Exception {
        AppInfo info = new AppInfo();
        info.setAppId("demo-game");
        info.setAppSeceret(secret);
        sdk.valroVanInit(game, info, new CallbackHandler.OnInitListener() {
            @Override
            public void onSuccess() {
                heard.add("init");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                heard.add(errorCode + " " + errorMsg);
            }
        });
        CoreTestSupport.waitFor(100, () -> !heard.isEmpty());
    }

    @Test
    public void initWithoutSecretFailsWithTheLoadedMessage() throws Exception {
        init("");
        String message = game.getString(game.getResources().getIdentifier("lnfusion_init_no_appsecret", "string",
                game.getPackageName()));
        // With an empty secret exactly one entry is expected, giving a list text like "[-201
        // <text>]". The text is looked up by resource name, so the test follows whatever the
        // string resource holds.
        assertEquals("[-201 " + message + "]", heard.toString());
    }

    @Test
    public void innerLoginWithAnInvalidSessionReportsLoginFailure() throws Exception {
        init("demo-secret");
        // Drops the "init" entry, so the next entry heard is the login outcome.
        heard.clear();
        // The inner SDK's login event with a session the fusion server never issued.
        EventPublisher.instance().publish(4, "someone", "no-such-session");
        CoreTestSupport.waitFor(100, () -> !heard.isEmpty());
        // Only the prefix is compared, since the failure message may carry more after the resource
        // text. heard.toString() shows every entry if the assertion fails.
        assertTrue(heard.toString(), heard.get(0).startsWith("-202 " + game.getString(
                game.getResources().getIdentifier("lnfusion_platform_login_fail", "string", game.getPackageName()))));
    }

    @Test
    public void chargeBeforeAnyLoginIsRefusedByTheFusionServer() throws Exception {
        // heard is not cleared here, so "init" stays at index 0 and the charge outcome becomes
        // index 1. That is why the wait is for size 2 and the check reads get(1).
        init("demo-secret");
        sdk.valroVanCharge(game, "cp-1", "60 gems", 600, "s1", "Hero", "1", true, "cp-1",
                new CallbackHandler.OnChargeListener() {
                    @Override
                    public void onSuccess(PayResult payResult) {
                        heard.add("paid");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        heard.add(errorCode + " " + errorMsg);
                    }
                });
        CoreTestSupport.waitFor(100, () -> heard.size() == 2);
        // Only the -203 code is checked, not the message text.
        assertTrue(heard.toString(), heard.get(1).startsWith("-203 "));
    }

}
