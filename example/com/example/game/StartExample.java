package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.AbsListView;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.core.CoreTestSupport;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.FusionRoutes;
import stubserver.PlatformApiRoutes;
import stubserver.StubServer;

/**
 * The start command (`mvn -B -Pstart test`): runs the example game under Robolectric, the Android
 * host here, with the stand-in server. Where the SDK shows a screen it prints which one and acts as
 * the player would; it prints every result the game hears.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private ExampleGameActivity game;

    @Test
    public void run() throws Exception {
        StubServer.startOnce();
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitForResult("init");

        game.login();
        AtyLoginRegister login = (AtyLoginRegister) openStartedScreen();
        // The player picks one-key register and sets a password.
        find(login.getFragmentController().getCurrentFragment().getView(), "tv_oneKeyRegister").performClick();
        idle();
        ((EditText) find(login.getFragmentController().getCurrentFragment().getView(), "edit_password")).setText("secret1");
        find(login.getFragmentController().getCurrentFragment().getView(), "btn_confirm").performClick();
        waitForResult("login");
        String userId = AccountManager.getCurrentAccount().getToken();
        String account = AccountManager.getCurrentAccount().getUsername();

        game.createRole();
        game.enterGame();
        CoreTestSupport.waitFor(100, () -> PlatformApiRoutes.roleData(userId).size() >= 1);
        game.levelUp("2");
        CoreTestSupport.waitFor(100, () -> PlatformApiRoutes.roleData(userId).size() >= 2);
        print("role data on the server: " + PlatformApiRoutes.roleData(userId));

        game.payFixed();
        CoreTestSupport.waitFor(100, () -> startedScreen() != null);
        Activity pay = openStartedScreen();
        print("order on the fusion server: " + FusionRoutes.orderOf(game.lastOrderId).amount + " fen, "
                + FusionRoutes.orderOf(game.lastOrderId).status);
        // The player pays with the way already chosen (Alipay); its stand-in answers unpaid.
        find(pay.getWindow().getDecorView(), "btn_pay").performClick();
        waitForResult("payFixed");

        game.payUnFixed();
        waitForResult("payUnFixed");

        game.logout();
        waitForResult("logout");

        // Logged out: login shows the screen again, and the player logs in with account and password.
        game.results.clear();
        game.login();
        login = (AtyLoginRegister) openStartedScreen();
        View page = login.getFragmentController().getCurrentFragment().getView();
        ((EditText) find(page, "edit_account")).setText(account);
        ((EditText) find(page, "edit_password")).setText("secret1");
        // A tap within half a second of the last one is ignored (ClickThrottle).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        find(page, "btn_enterGame").performClick();
        // An account with no phone bound is offered to bind one first; the player declines.
        Dialog bindTip = newDialog(null);
        print("[screen] bind-phone tip");
        find(bindTip.getWindow().getDecorView(), "btn_cancel").performClick();
        waitForResult("login");

        // The pay module is logged in with the same platform account (its session).
        game.payWithGardaTro(AccountManager.getCurrentAccount().getSession());
        Activity gardaTro = openStartedScreen();
        CoreTestSupport.waitFor(100, () -> channelCount(gardaTro) > 0 || startedScreen() != null);
        if (startedScreen() != null) {
            // An account with no real name gets the module's real-name page; the player goes back.
            openStartedScreen().onBackPressed();
        } else {
            print("pay channels shown: " + channelCount(gardaTro));
            gardaTro.onBackPressed();
        }
        waitForResult("gardatro pay");

        game.changeAccount();
        waitForResult("logout");

        Dialog shown = ShadowDialog.getLatestDialog();
        game.exit();
        Dialog confirm = newDialog(shown);
        print("[screen] exit dialog");
        find(confirm.getWindow().getDecorView(), "btn_confirm").performClick();
        waitForResult("exit");

    }

    private Intent startedScreen() {
        return shadowOf(game).peekNextStartedActivity();
    }

    /** Creates the activity the SDK started, as Android would, and prints its name. */
    @SuppressWarnings("unchecked")
    private Activity openStartedScreen() throws Exception {
        CoreTestSupport.waitFor(100, () -> startedScreen() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        print("[screen] " + type.getSimpleName());
        idle();
        return screen;
    }

    /** Waits for a dialog other than the one given to show. */
    private static Dialog newDialog(Dialog before) throws Exception {
        CoreTestSupport.waitFor(100, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static int channelCount(Activity activity) {
        AbsListView list = findList(activity.getWindow().getDecorView());
        return list == null ? 0 : list.getCount();
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView && view.isShown() && ((AbsListView) view).getAdapter() != null) {
            return (AbsListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View root, String id) {
        return root.findViewById(ResourceUtil.getViewId(id));
    }

    private void waitForResult(String call) throws Exception {
        CoreTestSupport.waitFor(100, () -> {
            for (String line : game.results) {
                if (line.startsWith(call + ":")) {
                    return true;
                }
            }
            return false;
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void print(String line) {
        System.out.println("[start] " + line);
    }
}
