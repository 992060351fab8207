/*
 * Hosts the SDK's login and registration screens in one activity, swapping fragments in a single
 * container through the inner FragmentController. onCreate always starts on the login fragment.
 * The other screens are pushed onto the back stack above it, so Back returns to login, while Back
 * on login never closes the activity. Activity results reach the login fragment only while it is
 * showing, and every touch-down hides the soft keyboard.
 */
package com.talvinix.vvsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.util.ActivityUtil;
import com.talvinix.vvsdk.util.KeyboardUtil;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.ui.fragment.FrgForgetPassword;
import com.talvinix.vvsdk.ui.fragment.FrgHistoryAccountList;
import com.talvinix.vvsdk.ui.fragment.FrgLogin;
import com.talvinix.vvsdk.ui.fragment.FrgQuickRegister;
import com.talvinix.vvsdk.ui.fragment.FrgRegister;

public class AtyLoginRegister extends BaseActivity {

    /**
     * Created with the activity so it exists before onCreate calls showLogin; being an inner
     * class, it runs every transaction on this activity's support fragment manager.
     */
    private FragmentController fragmentController = new FragmentController();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fragmentController == null) {
            fragmentController = new FragmentController();
        }
        // The layout must provide the fly_container view before showLogin runs, because each
        // controller transaction replaces into it.
        setContentView(ResourceUtil.getLayoutId(this, "ml_aty_login_register"));
        fragmentController.showLogin();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before any child sees the event, so tapping outside an input closes the
        // keyboard; the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideSoftInput(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("onActivityResult");
        fragmentController.forwardActivityResult(requestCode, resultCode, data);
    }

    public FragmentController getFragmentController() {
        return fragmentController;
    }

    public static void start(Context context) {
        ActivityUtil.startActivity(context, AtyLoginRegister.class);
    }

    /**
     * Remembers which screen fills the container. Each fragment is created on its first show and
     * the same instance is reused later.
     */
    public class FragmentController {
        private Fragment currentFragment = null;
        private FrgLogin loginFragment = null;
        private FrgRegister registerFragment = null;
        private FrgForgetPassword forgetPasswordFragment = null;
        private FrgQuickRegister quickRegisterFragment = null;
        private FrgHistoryAccountList historyFragment = null;
        /**
         * Resolved once, when the controller is built during the activity's field initialisation.
         */
        private int containerId = ResourceUtil.getViewId("fly_container");

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        public void showHistoryAccounts() {
            if (historyFragment == null) {
                historyFragment = new FrgHistoryAccountList();
            }
            // commitAllowingStateLoss lets the switch run even after the activity state was saved,
            // though the change may then not be restored. addToBackStack lets Back pop this
            // screen.
            getSupportFragmentManager().beginTransaction().replace(containerId, historyFragment).addToBackStack(null).commitAllowingStateLoss();
            currentFragment = historyFragment;
        }

        public void showLogin() {
            if (loginFragment == null) {
                loginFragment = new FrgLogin();
            }
            // Login is the root screen, so it replaces the container without a back-stack entry
            // and nothing sits below it.
            getSupportFragmentManager().beginTransaction().replace(containerId, loginFragment).commitAllowingStateLoss();
            currentFragment = loginFragment;
        }

        public void showRegister() {
            if (registerFragment == null) {
                registerFragment = new FrgRegister();
            }
            getSupportFragmentManager().beginTransaction().replace(containerId, registerFragment).addToBackStack(null).commitAllowingStateLoss();
            currentFragment = registerFragment;
        }

        public void showQuickRegister() {
            if (quickRegisterFragment == null) {
                quickRegisterFragment = new FrgQuickRegister();
            }
            getSupportFragmentManager().beginTransaction().replace(containerId, quickRegisterFragment).addToBackStack(null).commitAllowingStateLoss();
            currentFragment = quickRegisterFragment;
        }

        public void showForgetPassword() {
            if (forgetPasswordFragment == null) {
                forgetPasswordFragment = new FrgForgetPassword();
            }
            getSupportFragmentManager().beginTransaction().replace(containerId, forgetPasswordFragment).addToBackStack(null).commitAllowingStateLoss();
            currentFragment = forgetPasswordFragment;
        }

        /**
         * From login, Back only shows a toast when no account is logged in and otherwise does
         * nothing. From any other screen it pops one back-stack entry and records login as
         * current; for example, login → register → Back returns to login.
         */
        public void handleBack() {
            if (currentFragment == loginFragment) {
                if (!AccountManager.isLoggedIn()) {
                    ToastUtil.showLong("请先登录账号!");
                }
            } else {
                getSupportFragmentManager().popBackStack();
                currentFragment = loginFragment;
            }
        }

        /**
         * Results that arrive while another screen is current are dropped.
         */
        public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
            if (currentFragment == loginFragment) {
                loginFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * This replaces the default handling, so the system Back key never calls finish here.
     */
    @Override
    public void onBackPressed() {
        fragmentController.handleBack();
    }
}
