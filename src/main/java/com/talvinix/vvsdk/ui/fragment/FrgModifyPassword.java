/*
 * Reads the old and new passwords, checks that both are filled and that the new one passes
 * Validator, then makes two calls in order: verifyOldPassword first, and updatePassword only from
 * its success callback. On success, the current account's remembered password becomes the MD5 of
 * the new one and AccountStore's lists are updated. Every outcome is shown through showMessage,
 * which runs on the main thread; success also clears the fields and goes back.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.accountstore.AccountStore;
import com.talvinix.vvsdk.api.ApiRequester;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.param.UpdatePasswordRequest;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.Md5Util;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;

/**
 * 修改密码: 先校验旧密码, 通过后再修改
 */
public class FrgModifyPassword extends FrgUserCenterTitleBase implements View.OnClickListener {
    private EditText oldPasswordInput, newPasswordInput;
    private Button confirmButton;
    /**
     * Kept so that toasts are placed near this fragment's layout.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // activity comes from FrgBase and is set in onAttach, before this runs.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_modify_password"), null);
        initTitleBar(rootView, "ml_modify_password", true);
        oldPasswordInput = (EditText) rootView.findViewById(ResourceUtil.getViewId("edit_oldPassword"));
        newPasswordInput = (EditText) rootView.findViewById(ResourceUtil.getViewId("edit_newPassword"));
        confirmButton = (Button) rootView.findViewById(ResourceUtil.getViewId("btn_confirm"));
        confirmButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Throttled taps and taps on other views do nothing.
        if (v == confirmButton && !ClickThrottle.isFrequent()) {
            // Both passwords are trimmed, so leading and trailing spaces never reach the server.
            final String oldPassword = oldPasswordInput.getText().toString().trim();
            final String newPassword = newPasswordInput.getText().toString().trim();
            if (Validator.isEmpty(oldPassword) || Validator.isEmpty(newPassword)) {
                ToastUtil.showNear("旧密码和新密码不能为空!", Toast.LENGTH_SHORT, rootView);
            } else if (Validator.validatePassword(newPassword)) {
                ApiService.getInstance().verifyOldPassword(oldPassword, new ApiRequester.ApiCallback() {
                    @Override
                    public void onResponse(String response) {
                        // Chained here, so the update starts only after the old password is
                        // accepted.
                        updatePassword(oldPassword, newPassword);
                    }

                    @Override
                    public void onFailure(ApiResult apiResult) {
                        showMessage(apiResult.getDisplayMessage(), false);
                    }
                });
            }
        }
    }

    private void updatePassword(String oldPassword, final String newPassword) {
        UpdatePasswordRequest request = new UpdatePasswordRequest();
        // The user id is taken from the current account's token, so a logged-in account must
        // exist.
        request.setUserId(AccountManager.getCurrentAccount().getToken());
        request.setOldPassword(oldPassword);
        request.setPassword(newPassword);
        ApiService.getInstance().updatePassword(request, new ApiRequester.ApiCallback() {
            @Override
            public void onResponse(String response) {
                // The remembered password is what the next automatic login sends.
                AccountInfo account = AccountManager.getCurrentAccount();
                // Stored as a hash with the MD5 flag set; for example, a new password "abc" is
                // kept as Md5Util.md5("abc"), not as plain text.
                account.setPassword(Md5Util.md5(newPassword));
                account.setPasswordMd5(true);
                // Called after the account object has changed, so AccountStore's lists pick up the
                // new password.
                AccountStore.getInstance().updateAccountLists();
                showMessage("密码修改成功", true);
            }

            @Override
            public void onFailure(ApiResult apiResult) {
                showMessage(apiResult.getDisplayMessage(), false);
            }
        });
    }

    /**
     * 回到主线程提示, 修改成功后返回个人中心
     */
    private void showMessage(final String msg, final boolean success) {
        // The toast and view changes go through MainThread.post, so this can be called from the
        // API callbacks.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showNear(msg, Toast.LENGTH_LONG, rootView);
                if (success) {
                    oldPasswordInput.setText("");
                    newPasswordInput.setText("");
                    activity.onBackPressed();
                }
            }
        });
    }
}
