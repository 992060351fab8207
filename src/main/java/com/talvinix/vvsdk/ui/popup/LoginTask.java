/*
 * Top-of-screen popup that shows login progress for a LoginParam and acts as the LoginProcessView
 * of a LoginPresenter. show sets the text, opens the popup on the current activity's decor view
 * and starts the login. The presenter reports back through onProgressFinished or onProgressError,
 * and both keep the popup up until its elapsed time reaches 2500 ms. showTrusteeship also reveals
 * a switch-account button, which clears the current account and opens the login screen. All
 * delayed work goes through one main-looper handler.
 */
package com.talvinix.vvsdk.ui.popup;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.LoginEventPublisher;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.param.LoginParam;
import com.talvinix.vvsdk.contract.login.LoginProcessPresenter;
import com.talvinix.vvsdk.contract.login.LoginProcessView;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.presenter.LoginPresenter;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;

public class LoginTask extends PopupWindow implements View.OnClickListener, LoginProcessView {
    /**
     * Main looper, so dismissal and error handling run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by showTrusteeship; on error it makes the popup open the login screen instead of
     * just closing.
     */
    boolean switchAccountVisible = false;
    private TextView loginDescText;
    private Button switchAccountButton;
    private DismissListener dismissListener;
    private LoginProcessPresenter presenter = new LoginPresenter(this);
    LoginCallback callback;

    public LoginTask() {
        initView();
    }

    private void initView() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(AppContext.getContext()).inflate(ResourceUtil.getLayoutId("ml_win_login_process"), null);
        loginDescText = (TextView) view.findViewById(ResourceUtil.getViewId("tv_loginDesc"));
        switchAccountButton = (Button) view.findViewById(ResourceUtil.getViewId("btn_switchAccount"));
        switchAccountButton.setOnClickListener(this);
        setContentView(view);
    }

    public void show(LoginParam param, LoginCallback callback) {
        this.callback = callback;
        // With no username and a login type other than trusteeship, the text is left as it was.
        if (!TextUtils.isEmpty(param.getUsername())) {
            loginDescText.setText(param.getUsername() + "," + "登录中...");
        } else if ("trusteeship".equals(param.getLoginType())) {
            loginDescText.setText("登录托管的账号中...");
        }
        showAtLocation(AppContext.getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
        presenter.startLogin(param);
    }

    public void showTrusteeship(LoginParam param) {
        this.switchAccountVisible = true;
        this.switchAccountButton.setVisibility(View.VISIBLE);
        show(param, null);
    }

    public void showDefault(DismissListener listener) {
        this.dismissListener = listener;
        loginDescText.setText(AccountManager.getCurrentAccount().getDisplayName() + "," + "登录中...");
        showAtLocation(AppContext.getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
        // showDefault starts no login; it only shows the current account's name and closes after a
        // fixed 2500 ms.
        postDismiss(2500);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Called on every dismissal, including the one inside openLoginRegister.
        if (dismissListener != null) dismissListener.onDismiss();
    }

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private void postDismiss(long delayed) {
        handler.postDelayed(dismissTask, delayed);
    }

    @Override
    public void onClick(View view) {
        // The name is read for the event before the current account is set to null on the next
        // line.
        LoginEventPublisher.publishAccountSwitch(AccountManager.getCurrentAccount().getDisplayName());
        AccountManager.setCurrentAccount(null);
        SdkConfig.setRedDotEnabled(true);
        openLoginRegister();
    }

    final void openLoginRegister() {
        // Removes a pending timed dismissal so it cannot close the popup again later.
        handler.removeCallbacks(dismissTask);
        dismiss();
        AtyLoginRegister.start(AppContext.getActivity());
    }

    @Override
    public void onProgressFinished() {
        // Keep the popup visible for at least 2500 ms in total
        long elapsedTime = presenter.getElapsedTime();
        // For example, 900 ms elapsed posts the dismissal 1600 ms later, and 3000 ms elapsed posts
        // it at once. The callback below fires right away, before the popup closes.
        if (elapsedTime < 2500) {
            postDismiss(2500 - elapsedTime);
        } else {
            postDismiss(0);
        }
        if (callback != null) callback.onLoginComplete();
    }

    @Override
    public long getMinDuration() {
        return 2500;
    }

    @Override
    public void onProgressError(final int code, final String message) {
        ToastUtil.show(message);
        long elapsedTime = presenter.getElapsedTime();
        // Before 2500 ms the wait tops up to 2500, so 600 ms elapsed waits 1900. Past that, the
        // error stays up 1000 ms more.
        long delayedTime = elapsedTime < 2500 ? 2500 - elapsedTime : 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (switchAccountVisible) openLoginRegister();
                else dismiss();
                // Runs after the popup has closed or handed over to the login screen. callback is
                // null on the showTrusteeship path, which passes none.
                if (callback != null) callback.onLoginError(code, message);
            }
        }, delayedTime);
    }

    @Override
    public void offerBindPhone() {
        AccountManager.showBindTip();
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface LoginCallback {
        void onLoginComplete();

        void onLoginError(int errorCode, String message);
    }
}
