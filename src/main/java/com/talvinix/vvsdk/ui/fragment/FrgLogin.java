/*
 * Drives the account-and-password login screen: it fills the fields from a pulled login, the last
 * saved account or a pending account, lets the user pick from a history popup, and sends a
 * LoginParam through LoginTask. The password is held in one of two forms: plain text in the box,
 * or an already hashed value kept in the password box's tag behind a masked "********" text. The
 * MD5 flag on loginParam says which form doLogin must read. The two text watchers keep that flag
 * in step with the boxes, and they are attached in onResume and removed in onDestroyView, so the
 * filling done in onActivityCreated and onViewStateRestored runs without them.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.PullLoginManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.param.LoginParam;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.popup.AccountErrorDialog;
import com.talvinix.vvsdk.ui.popup.AccountListPopup;
import com.talvinix.vvsdk.ui.popup.LoginTask;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;
import com.talvinix.vvsdk.util.image.ImageLoader;
import com.tormevex.sdk.platform.SdkPlatformInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：登录界面
 *
 */
public class FrgLogin extends FrgBase implements View.OnClickListener,
        AccountListPopup.AccountListListener {

    /**
     * Account text; it is also the key into accountAvatars for the avatar shown beside it.
     */
    EditText accountInput;
    /**
     * 密码输入框
     */
    EditText passwordInput;

    private Button loginButton;
    private TextView forgetPasswordView;
    private TextView phoneRegisterView;
    private TextView oneKeyRegisterView;
    private ImageView accountArrow;
    private View hideArea;

    ImageView clearInput;
    private View lineSplit;
    private ImageView sdkLogo;
    private TextView platformText;
    private ImageView avatarView;
    /**
     * 历史登录账号列表弹窗
     */
    private AccountListPopup accountListPopup = null;

    /**
     * One LoginParam lives as long as the fragment; its MD5 flag is set by each fill path and by
     * the watchers, and doLogin fills in account, password and type just before sending.
     */
    LoginParam loginParam = new LoginParam();

    /**
     * Maps a display name to its avatar URL; only avatars that pass Validator.isUrl are stored,
     * from the history in onActivityCreated and from rememberAccount.
     */
    private Map<String, String> accountAvatars = new HashMap<String, String>();
    /**
     * Kept on the fragment instance, so history loading and fillLastAccount run on the first
     * onActivityCreated only; later view re-creations rely on the pending fields applied in
     * onViewStateRestored.
     */
    private boolean needsInit = true;
    /**
     * Created on the first error with code 6 and reused after that.
     */
    AccountErrorDialog errorDialog;

    /**
     * Shows the avatar only when the exact text is a key in accountAvatars; any other text,
     * including an empty one, hides the image view.
     */
    private void updateAvatar(String input) {
        if (accountAvatars.containsKey(input)) {
            avatarView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance()
                    .displayAvatar(accountAvatars.get(input), avatarView,
                            ResourceUtil.getDrawableId("ml_ic_default_avatar"));
        } else {
            avatarView.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_login"), null);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needsInit) {
            List<AccountInfo> historyList = AccountManager.getAccountHistory();
            if (historyList != null) {
                for (AccountInfo account : historyList) {
                    if (Validator.isUrl(account.getAvatar())) {
                        accountAvatars.put(account.getDisplayName(), account.getAvatar());
                    }
                }
            }
            fillLastAccount();
            needsInit = false;
        }
    }

    /**
     * 初始化界面上的控件
     *
     * @param container
     */
    private void initViews(View container) {
        accountInput = (EditText) container.findViewById(ResourceUtil.getViewId("edit_account"));
        passwordInput = (EditText) container.findViewById(ResourceUtil.getViewId("edit_password"));
        loginButton = (Button) container.findViewById(ResourceUtil.getViewId("btn_enterGame"));
        hideArea = container.findViewById(ResourceUtil.getViewId("lyt_HideAreaAtShowList"));
        accountArrow = (ImageView) container.findViewById(ResourceUtil.getViewId("iv_accountListArrow"));
        sdkLogo = (ImageView) container.findViewById(ResourceUtil.getViewId("iv_sdkLogo"));
        avatarView = (ImageView) container.findViewById(ResourceUtil.getViewId("iv_avatar"));

        forgetPasswordView = (TextView) container.findViewById(ResourceUtil.getViewId("tv_forgetPassword"));
        platformText = (TextView) container.findViewById(ResourceUtil.getViewId("tv_GamePlatform"));
        phoneRegisterView = (TextView) container.findViewById(ResourceUtil.getViewId("tv_phoneNumberRegister"));
        lineSplit = container.findViewById(ResourceUtil.getViewId("v_line_split"));

        oneKeyRegisterView = (TextView) container.findViewById(ResourceUtil.getViewId("tv_oneKeyRegister"));
        clearInput = (ImageView) container.findViewById(ResourceUtil.getViewId("iv_clearInput"));
        clearInput.setOnClickListener(this);
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the account box has focus and is not empty;
                // moving the cursor to the end lets the user keep typing after a filled-in name.
                if (hasFocus && !TextUtils.isEmpty(accountInput.getText().toString())) {
                    clearInput.setVisibility(View.VISIBLE);
                    accountInput.setSelection(accountInput.getText().length());
                } else {
                    clearInput.setVisibility(View.GONE);
                }
            }
        });
        forgetPasswordView.setOnClickListener(this);
        phoneRegisterView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountArrow.setOnClickListener(this);
        oneKeyRegisterView.setOnClickListener(this);
        // With uniform resources the logo is hidden and a fixed title text is shown in its place.
        if (AppHelper.isUniformResEnabled(activity)) {
            sdkLogo.setVisibility(View.GONE);
            platformText.setText("游戏登录");
        } else {
            // For platform info other than SdkPlatformInfo the logo is resized to the dp96 by dp27
            // dimensions and the platform text is hidden; in either case the drawable comes from
            // the login style's logo name.
            if (!(SdkConfig.getPlatformInfo() instanceof SdkPlatformInfo)) {
                ViewGroup.LayoutParams logoLayoutParams = sdkLogo.getLayoutParams();
                logoLayoutParams.width = ResourceUtil.getDimensionSize(activity, "dp96");
                logoLayoutParams.height = ResourceUtil.getDimensionSize(activity, "dp27");
                sdkLogo.setLayoutParams(logoLayoutParams);

                platformText.setVisibility(View.GONE);
            }
            sdkLogo.setImageResource(ResourceUtil.getDrawableId(SdkConfig.getPlatformInfo().getLoginStyle().getLogoName()));
        }
        // Both register links follow SdkConfig switches, so either one can be absent from the
        // screen.
        oneKeyRegisterView.setVisibility(SdkConfig.isOneKeyRegisterEnabled() ? View.VISIBLE : View.GONE);
        phoneRegisterView.setVisibility(SdkConfig.isPhoneRegisterEnabled() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // A click that ClickThrottle reports as too frequent is dropped, so repeated taps do
            // not start several logins.
            if (!ClickThrottle.isFrequent()) {
                doLogin();
            }
        } else if (v == forgetPasswordView) {
            ((AtyLoginRegister) activity).getFragmentController().showForgetPassword();
        } else if (v == phoneRegisterView) {//手机注册
            ((AtyLoginRegister) activity).getFragmentController().showRegister();
        } else if (v == accountArrow) {
            showAccountList();
        } else if (v == oneKeyRegisterView) {
            ((AtyLoginRegister) activity).getFragmentController().showQuickRegister();
        } else if (v == clearInput) {
            // Emptying the account also empties the password, through accountWatcher.
            accountInput.setText("");
        }

    }

    /**
     * The popup is built anew each time, so it lists the accounts the store holds now. onDismiss
     * undoes the highlight, hidden area and arrow state set here.
     */
    private synchronized void showAccountList() {
        accountListPopup = new AccountListPopup(activity, this);
        int[] lineLocation = new int[2];
        // The popup is placed directly under the split line: a line at window position (40, 300)
        // with height 2 puts the popup's top-left corner at (40, 302).
        lineSplit.getLocationInWindow(lineLocation);

        lineSplit.setBackgroundColor(ResourceUtil.getColor(activity, "ml_main_color"));

        accountListPopup.showAtLocation(lineSplit,
                Gravity.NO_GRAVITY,
                lineLocation[0],
                lineLocation[1] + lineSplit.getHeight());
        hideArea.setVisibility(View.INVISIBLE);
        accountArrow.setSelected(true);
    }

    /**
     * 执行登录操作
     */
    private void doLogin() {

        // The red-dot flag is switched off as soon as a login is tried, even if the checks below
        // reject it.
        SdkConfig.setRedDotEnabled(false);

        String user = accountInput.getText().toString().trim();
        String psw;
        // With the MD5 flag set the box holds only the mask, so the real value comes from the tag
        // set by the fill paths or onAccountSelected.
        if (loginParam.isPwdAlreadyMd5()) {
            psw = (String) passwordInput.getTag();
        } else {
            psw = passwordInput.getText().toString().trim();
        }
        DebugLog.error("paramLogin.isPwdAlreadyMd5(): " + loginParam.isPwdAlreadyMd5());
        DebugLog.error("isMd5:" + Validator.isMd5Format(psw));
        // An empty account or password stops here with a toast; nothing is sent.
        if (Validator.isEmpty(user) || Validator.isEmpty(psw)) {
            ToastUtil.showLong("账号密码不能为空!");
            return;
        }
        // Only values not already in MD5 form go through validatePassword, and a false result
        // returns without a request.
        if (!Validator.isMd5Format(psw)) {
            if (!Validator.validatePassword(psw))
                return;
        }
        loginParam.setPassword(psw);
        loginParam.setAccount(user);
        loginParam.setLoginType("mobile");
        // The whole window is hidden while the request runs. Only onLoginError shows it again; on
        // success the activity finishes.
        activity.getWindow().getDecorView().setVisibility(View.GONE);
        new LoginTask().show(loginParam, new LoginTask.LoginCallback() {
            @Override
            public void onLoginComplete() {
                // Goes through finishIfAlive because onActivityResult can also finish the same
                // activity.
                finishIfAlive();
            }

            @Override
            public void onLoginError(int code, String msg) {
                activity.getWindow().getDecorView().setVisibility(View.VISIBLE);
                // Only error code 6 opens the account error dialog, and only if it is not already
                // showing; every other code just makes the window visible again.
                if (code == 6) {
                    if (errorDialog == null) {
                        errorDialog = new AccountErrorDialog(activity);
                    }
                    if (!errorDialog.isShowing()) {
                        errorDialog.showSafely();
                    }
                }
            }
        });
    }

    /**
     * Finishes the host activity unless it is already finishing, so both the login callback and
     * onActivityResult can call it.
     */
    final synchronized void finishIfAlive() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Watchers are added here, after onActivityCreated and onViewStateRestored have filled the
        // fields, so those fills neither clear the password nor drop the MD5 flag.
        accountInput.addTextChangedListener(accountWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);

        // Refreshes the avatar for whatever account text the view holds now, such as text restored
        // with the view; exceptions are printed and ignored.
        try {
            updateAvatar(accountInput.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only for a self pull: the phone number goes into the account box, the mask into the
     * password box and the pulled password into its tag with the MD5 flag set; otherwise nothing
     * changes.
     */
    public void fillCachedAccount() {
        if (PullLoginManager.isSelfPull()) {
            accountInput.setText(PullLoginManager.getPullInfo()
                    .getPhoneNum());
            passwordInput.setText("********");
            passwordInput.setTag(PullLoginManager.getPullInfo()
                    .getPassword());

            loginParam.setPwdAlreadyMd5(true);
        }
    }

    /**
     * A pulled login wins over saved history. For the last saved account an MD5 password is masked
     * with its value in the tag, while a plain one is typed into the box; with no last account the
     * avatar is hidden.
     */
    public void fillLastAccount() {
        if (PullLoginManager.isSelfPull()) {
            accountInput.setText(PullLoginManager.getPullInfo()
                    .getPhoneNum());
            passwordInput.setText("********");
            passwordInput.setTag(PullLoginManager.getPullInfo()
                    .getPassword());

            loginParam.setPwdAlreadyMd5(true);
        } else {
            AccountInfo info = AccountManager.getLastAccount();
            if (info != null) {
                accountInput.setText(info.getDisplayName());
                if (info.isPasswordMd5()) {
                    passwordInput.setText("********");
                    passwordInput.setTag(info.getPassword());
                    loginParam.setPwdAlreadyMd5(true);
                } else {
                    passwordInput.setText(info.getPassword());
                    loginParam.setPwdAlreadyMd5(false);
                }
                updateAvatar(info.getDisplayName());
            } else {
                avatarView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Any edit to a masked hashed password throws the whole value away: the flag is cleared and
     * the box emptied, so the user starts over with a plain password.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {

        private boolean skipNextChange = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

            // The setText("") below fires this method again; the flag skips that one call so it is
            // not taken as a user edit.
            if (skipNextChange) {
                skipNextChange = false;
                return;
            }
            if (loginParam.isPwdAlreadyMd5()) {
                skipNextChange = true;
                loginParam.setPwdAlreadyMd5(false);
                passwordInput.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher accountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Any change to the account empties the password; if it was hashed, passwordWatcher
            // also clears the MD5 flag during this setText.
            passwordInput.setText("");
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearInput.setVisibility(s.length() > 0 && accountInput.hasFocus() ? View.VISIBLE : View.GONE);
            updateAvatar(s.toString());

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("onActivityResult resultCode-->" + resultCode);
        // A RESULT_OK from any started activity, whatever the request code, closes the login
        // screen; other results are only logged.
        if (resultCode == Activity.RESULT_OK) {
            finishIfAlive();
        }
    }

    /**
     * Values handed in while the view may be gone; onViewStateRestored applies each one and then
     * sets it back to null, and an empty pendingPassword clears the password box.
     */
    private String pendingPassword = null;
    private String pendingAccount = null;

    /**
     * 标记下次要自动填入用户名的标记
     *
     * @param input
     */
    public void setPendingAccount(String input) {
        // The password is always queued as empty and the flag dropped; a null input keeps whatever
        // account was pending before.
        pendingPassword = "";
        loginParam.setPwdAlreadyMd5(false);
        if (input != null) {
            pendingAccount = input;
        }
    }

    /**
     * Queues the account's name, stored password and MD5 flag for the next onViewStateRestored,
     * and adds its avatar URL when that name has none yet.
     */
    public void rememberAccount(AccountInfo info) {
        pendingAccount = info.getDisplayName();
        pendingPassword = info.getPassword();
        loginParam.setPwdAlreadyMd5(info.isPasswordMd5());
        if (!accountAvatars.containsKey(info.getDisplayName())
                && Validator.isUrl(info.getAvatar())) {
            accountAvatars.put(info.getDisplayName(), info.getAvatar());
        }

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs before onResume attaches the watchers, so setting the account here does not wipe
        // the password set just after it.
        if (pendingAccount != null) {
            accountInput.setText(pendingAccount);
            pendingAccount = null;
        }
        if (pendingPassword != null) {
            // The MD5 flag set by rememberAccount, setPendingAccount or onDestroyView decides
            // between the mask with tag and plain text.
            if (loginParam.isPwdAlreadyMd5()) {
                passwordInput.setText("********");
                passwordInput.setTag(pendingPassword);
            } else {
                passwordInput.setText(pendingPassword);
            }
            pendingPassword = null;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view built on return will not carry the old tag, so a hashed password is kept in
        // pendingPassword; the watchers are detached along with the old views.
        if (loginParam.isPwdAlreadyMd5()) {
            pendingPassword = (String) passwordInput.getTag();
        }
        accountInput.removeTextChangedListener(accountWatcher);
        passwordInput.removeTextChangedListener(passwordWatcher);
    }

    /**
     * 历史账号列表弹出窗口被关闭
     */
    @Override
    public void onDismiss() {
        lineSplit.setBackgroundColor(ResourceUtil.getColor(activity, "ml_line_loginUi_input"));
        hideArea.setVisibility(View.VISIBLE);
        accountArrow.setSelected(false);
    }

    @Override
    public void onFooterClick() {
        ((AtyLoginRegister) activity).getFragmentController()
                .showHistoryAccounts();
    }

    @Override
    public void onAccountSelected(AccountInfo account) {
        // Order matters: setting the account fires accountWatcher, which empties the password and,
        // through passwordWatcher, clears any old MD5 flag; the password and then the new flag are
        // set afterwards, so the watchers leave them alone.
        accountInput.setText(account.getDisplayName());
        accountInput.setSelection(accountInput.getText().length());
        passwordInput.setText(account.getDisplayPassword());
        passwordInput.setTag(account.getPassword());
        loginParam.setPwdAlreadyMd5(account.isPasswordMd5());
    }

    @Override
    public void onAccountRemoved(AccountInfo removed) {
        try {
            // Clears both fields only when the removed account's name matches the current text
            // exactly; exceptions here are printed and ignored.
            if (removed.getDisplayName().equals(accountInput.getText().toString())) {
                accountInput.setText("");
                passwordInput.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
