/*
 * Hosts the account pages in one container and tracks them in its own list for back navigation.
 * onCreate picks the first page from the action extra, each goTo method replaces the container and
 * pushes the new page, and onBackPressed pops. Pages send forms through submit, whose answer goes
 * to MainResultCallback together with this activity and the dialog.
 */
package com.gardatro.sdk.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gardatro.sdk.engine.GardaTroHttpClient;
import com.gardatro.sdk.interfaces.IGardaTroCallBack;
import com.gardatro.sdk.utils.GardaTroResourceUtil;
import com.gardatro.sdk.view.GardaTroBaseActivity;
import com.gardatro.sdk.view.fragment.user.GardaTroAuthFragment;
import com.gardatro.sdk.view.fragment.user.GardaTroBindFragment;
import com.gardatro.sdk.view.fragment.user.GardaTroGuestBindFragment;
import com.gardatro.sdk.widget.GardaTroProgressDialog;

import java.util.ArrayList;

/**
 * The account pages: extra "action" 2 opens the guest bind guide, 3 the real-name page.
 */
public class GardaTroMainActivity extends GardaTroBaseActivity {
    View mainView;
    public static IGardaTroCallBack callBack;
    /**
     * Every page shown so far, in order, with the last one on screen; it is a raw list, so entries
     * are cast back to Fragment.
     */
    ArrayList fragmentStack = new ArrayList();

    private void setBackgroundColor(int color) {
        runOnUiThread(new MainColorRunnable(this, color));
    }

    private void showFragment(Fragment fragment) {
        setBackgroundColor(GardaTroResourceUtil.getColor(this, "ly_color_cc000000"));
        // commitAllowingStateLoss lets the switch run even after state is saved, at the risk of
        // the change being lost on restore.
        getSupportFragmentManager().beginTransaction().replace(GardaTroResourceUtil.getId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
        fragmentStack.add(fragment);
    }

    public void goToBindFragment() {
        showFragment(new GardaTroBindFragment());
    }

    public void goToGuestBindFragment() {
        showFragment(new GardaTroGuestBindFragment());
    }

    public void goToAuthFragment() {
        showFragment(new GardaTroAuthFragment());
    }

    /**
     * Posts a bind or real-name request behind a progress dialog; MainResultCallback takes the
     * answer.
     */
    public void submit(String url, Bundle params) {
        GardaTroProgressDialog dialog = new GardaTroProgressDialog(this, null);
        dialog.show();
        new GardaTroHttpClient().postAsync(url, params, new MainResultCallback(this, dialog));
    }

    @Override
    public void onBackPressed() {
        // With one page or none left, back closes the activity; otherwise the page under the top
        // is shown again and the top removed. For example, with guide then bind listed, back shows
        // guide and leaves one entry.
        if (fragmentStack.size() <= 1) {
            finish();
        } else {
            Fragment fragment = (Fragment) fragmentStack.get(fragmentStack.size() - 2);
            getSupportFragmentManager().beginTransaction().replace(GardaTroResourceUtil.getId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
            fragmentStack.remove(fragmentStack.size() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(GardaTroResourceUtil.getLayout(this, "ly_activity_main_layout"));
        mainView = findViewById(GardaTroResourceUtil.getId(this, "ly_main_view"));
        // A missing extra reads as 0, so like any value other than 2 or 3 it closes the screen at
        // once.
        int action = getIntent().getIntExtra("action", 0);
        if (action == 2) {
            goToGuestBindFragment();
        } else if (action == 3) {
            goToAuthFragment();
        } else {
            finish();
        }
    }
}
