/*
 * Phone sign-up. The send-code button asks for an SMS code of type 1 for the entered phone and
 * starts a countdown on the button. Confirm sends phone, password and code as a RegisterRequest.
 * SendCodePresenter reports through onCodeSending and onSendCodeFailed, and RegisterPresenter
 * through onSuccess and onError. The countdown helper is bound in onCreateView and released in
 * onDestroyView.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvinix.vvsdk.api.param.RegisterRequest;
import com.talvinix.vvsdk.api.param.SendCodeRequest;
import com.talvinix.vvsdk.contract.RegisterContract;
import com.talvinix.vvsdk.contract.SendCodeContracts;
import com.talvinix.vvsdk.presenter.RegisterPresenter;
import com.talvinix.vvsdk.presenter.SendCodePresenter;
import com.talvinix.vvsdk.ui.component.CodeCountdown;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;

/**
 * 手机注册: 手机号 + 验证码 + 密码. On success the presenter makes the new account current and
 * shows the login popup; this page then closes the login screen.
 */
public class FrgRegister extends FrgBase implements View.OnClickListener, RegisterContract.Callback, SendCodeContracts.SendCodeView {
    private EditText accountInput, verifyCodeInput, passwordInput;
    private Button sendCodeButton;
    private Button confirmButton;
    private View backArea;

    private RegisterContract.Presenter registerPresenter = new RegisterPresenter(this);
    private SendCodePresenter sendCodePresenter = new SendCodePresenter(this);
    /**
     * One countdown per fragment. It starts on every code request and is reset when sending fails.
     */
    private CodeCountdown<Button> countdownHelper = new CodeCountdown<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_register"), null);
        accountInput = (EditText) rootView.findViewById(ResourceUtil.getViewId("edit_account"));
        verifyCodeInput = (EditText) rootView.findViewById(ResourceUtil.getViewId("edit_verifyCode"));
        passwordInput = (EditText) rootView.findViewById(ResourceUtil.getViewId("edit_password"));
        sendCodeButton = (Button) rootView.findViewById(ResourceUtil.getViewId("btn_sendVerifyCode"));
        confirmButton = (Button) rootView.findViewById(ResourceUtil.getViewId("btn_confirm"));
        backArea = rootView.findViewById(ResourceUtil.getViewId("lyt_backArea"));
        ((TextView) rootView.findViewById(ResourceUtil.getViewId("tv_title"))).setText(ResourceUtil.getStringId("ml_phone_register"));

        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backArea.setOnClickListener(this);
        // The countdown is bound to the send button and the phone field before any click can start
        // it.
        countdownHelper.bind(sendCodeButton, accountInput);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The send-code branch does its own throttling inside sendVerifyCode.
        if (v == sendCodeButton) {
            sendVerifyCode();
        } else if (v == confirmButton) {
            if (!ClickThrottle.isFrequent()) {
                submitRegister();
            }
        } else if (v == backArea) {
            activity.onBackPressed();
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        if (!ClickThrottle.isFrequent()) {
            // The old code is cleared before a new one is requested, so a stale code is not
            // submitted after the new request.
            verifyCodeInput.setText("");
            String phone = accountInput.getText().toString().trim();
            // An empty phone gets its own message, and any other bad phone is left to
            // Validator.validatePhone. In either case nothing is sent and no countdown starts.
            if (Validator.isEmpty(phone)) {
                ToastUtil.show(ResourceUtil.getStringId("ml_phone_can_not_be_empty"));
            } else if (Validator.validatePhone(phone)) {
                SendCodeRequest request = new SendCodeRequest();
                request.setType(1);//1 注册
                request.setPhone(phone);
                sendCodePresenter.submitRequest(request);
                // Starts as soon as the request is handed to the presenter, not when the server
                // answers; onSendCodeFailed resets it.
                countdownHelper.start();
            }
        }
    }

    /**
     * 注册
     */
    private void submitRegister() {
        String phone = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();
        // All three fields must be non-empty after trimming. The code is only checked for
        // emptiness, while phone and password also go through their validators.
        if (Validator.isEmpty(phone) || Validator.isEmpty(password) || Validator.isEmpty(verifyCode)) {
            ToastUtil.show(ResourceUtil.getStringId("ml_phone_pwd_verifyCode_can_not_be_empty"));
        } else if (Validator.validatePhone(phone) && Validator.validatePassword(password)) {
            RegisterRequest request = new RegisterRequest();
            // The user source is fixed to "mobile" for this form.
            request.setUserFrom("mobile");
            request.setPhoneNumber(phone);
            request.setPassword(password);
            request.setMsgCode(verifyCode);
            registerPresenter.submitRequest(request);
        }
    }

    @Override
    public void onSuccess(String msg) {
        // Closes the whole hosting activity, not just this page. The check keeps it from being
        // finished twice.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onCodeSending() {
        ToastUtil.showLong("验证码发送中,请稍等!");
        // The code field is cleared again when sending starts, in addition to the clearing in
        // sendVerifyCode.
        verifyCodeInput.setText("");
    }

    @Override
    public void onSendCodeFailed(String msg) {
        ToastUtil.show(msg);
        // The countdown on the send button is reset after a failed send.
        countdownHelper.reset();
    }

    @Override
    public void onDestroyView() {
        // The helper was bound to this view's button and field in onCreateView, so it is released
        // here, before super, when those views go away.
        countdownHelper.release();
        super.onDestroyView();
    }
}
