/*
 * Unbinds the phone. The phone field is filled from the current account and locked. A send-code
 * tap asks for a type 6 code for that phone and starts the button countdown. Confirm sends phone,
 * account token and code to UnbindPhonePresenter. Results come back through the UnbindView and
 * SendCodeView methods, which show toasts near this page's root view. On success the page also
 * steps back.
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
import com.talvinix.vvsdk.api.param.BindMobileRequest;
import com.talvinix.vvsdk.api.param.SendCodeRequest;
import com.talvinix.vvsdk.contract.UnbindPhoneContract;
import com.talvinix.vvsdk.contract.SendCodeContracts;
import com.talvinix.vvsdk.presenter.SendCodePresenter;
import com.talvinix.vvsdk.presenter.UnbindPhonePresenter;
import com.talvinix.vvsdk.ui.component.CodeCountdown;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;

/**
 * 解绑手机: 验证码发到已绑定的手机上
 */
public class FrgUnbindPhone extends FrgUserCenterTitleBase implements View.OnClickListener, UnbindPhoneContract.UnbindView, SendCodeContracts.SendCodeView {
    private Button confirmButton;
    private EditText accountInput, verifyCodeInput;
    private Button sendCodeButton;
    /**
     * Kept as a field because every toast on this page is placed near it through
     * ToastUtil.showNear.
     */
    private View rootView;

    /**
     * untiePhone takes a BindMobileRequest, the same request type that carries the unbind data.
     */
    private UnbindPhoneContract.UnbindPresenter unbindPresenter = new UnbindPhonePresenter(this);
    private SendCodePresenter sendCodePresenter = new SendCodePresenter(this);
    private CodeCountdown<Button> countdownHelper = new CodeCountdown<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_unbind_phone"), null);
        initTitleBar(rootView, "ml_unbind_phone", true);
        confirmButton = (Button) rootView.findViewById(ResourceUtil.getViewId("btn_confirm"));
        accountInput = (EditText) rootView.findViewById(ResourceUtil.getViewId("edit_account"));
        sendCodeButton = (Button) rootView.findViewById(ResourceUtil.getViewId("btn_sendVerifyCode"));
        verifyCodeInput = (EditText) rootView.findViewById(ResourceUtil.getViewId("edit_verifyCode"));
        // 已绑定的手机号, 不可修改
        accountInput.setText(AccountManager.getCurrentAccount().getPhone());
        // The field is filled only from the current account and cannot be edited, so the code is
        // always requested for, and submitted with, the account's own phone.
        accountInput.setEnabled(false);
        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        countdownHelper.bind(sendCodeButton, accountInput);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Read for both branches from the locked field.
        String phone = accountInput.getText().toString().trim();
        if (v == confirmButton) {
            String verifyCode = verifyCodeInput.getText().toString().trim();
            // Only the code is checked, and only for emptiness. The phone is not validated because
            // it comes from the account.
            if (Validator.isEmpty(verifyCode)) {
                ToastUtil.showNear(ResourceUtil.getStringId("ml_phone_verifyCode_can_not_be_empty"), Toast.LENGTH_SHORT, rootView);
            } else {
                BindMobileRequest request = new BindMobileRequest();
                request.setPhone(phone);
                // The current account's token goes with the phone and the code.
                request.setToken(AccountManager.getCurrentAccount().getToken());
                request.setVerifyCode(verifyCode);
                unbindPresenter.untiePhone(request);
            }
        } else if (v == sendCodeButton && !ClickThrottle.isFrequent()) {
            // A throttled tap on the send button is dropped, and the old code is cleared before
            // asking for a new one.
            verifyCodeInput.setText("");
            SendCodeRequest request = new SendCodeRequest();
            request.setPhone(phone);
            request.setType(6);//6 解绑手机
            sendCodePresenter.submitRequest(request);
            // Starts as soon as the request is handed over; onSendCodeFailed resets it.
            countdownHelper.start();
        }
    }

    @Override
    public void onSuccess(String msg) {
        // The success toast uses fixed text, and the server's msg is not shown.
        ToastUtil.showNear("解绑成功", Toast.LENGTH_SHORT, rootView);
        verifyCodeInput.setText("");
        activity.onBackPressed();
    }

    @Override
    public void onError(String msg) {
        // Errors use the long toast length, while success and progress messages use the short one.
        ToastUtil.showNear(msg, Toast.LENGTH_LONG, rootView);
    }

    @Override
    public void onCodeSending() {
        ToastUtil.showNear("验证码发送中,请稍等!", Toast.LENGTH_SHORT, rootView);
    }

    @Override
    public void onSendCodeFailed(String msg) {
        ToastUtil.showNear(msg, Toast.LENGTH_LONG, rootView);
        countdownHelper.reset();
    }

    @Override
    public void onDestroyView() {
        // The helper was bound to this view's button and field, so it is released before super
        // when the view goes away.
        countdownHelper.release();
        super.onDestroyView();
    }
}
