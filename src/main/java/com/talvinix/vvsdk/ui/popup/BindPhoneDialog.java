/*
 * Binds a phone number to the current account using an SMS verification code. The send-code button
 * validates the number, submits a type-5 SendCodeRequest through SendCodePresenter and starts a
 * countdown on the button. Confirm validates both fields and sends a BindMobileRequest through
 * BindPresenterImpl. Results return through the BindView and SendCodeView callbacks, and the
 * caller's BindPhoneListener decides what happens on confirm and cancel, since this class never
 * closes itself on those paths.
 */
package com.talvinix.vvsdk.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvinix.vvsdk.api.param.BindMobileRequest;
import com.talvinix.vvsdk.api.param.SendCodeRequest;
import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.contract.bind.BindPresenter;
import com.talvinix.vvsdk.contract.bind.BindView;
import com.talvinix.vvsdk.contract.SendCodeContracts.SendCodeView;
import com.talvinix.vvsdk.presenter.BindPresenterImpl;
import com.talvinix.vvsdk.presenter.SendCodePresenter;
import com.talvinix.vvsdk.ui.component.CodeCountdown;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;

public class BindPhoneDialog extends BaseDialog implements View.OnClickListener, BindView, SendCodeView {
    private BindPresenter bindPresenter;
    private Button confirmButton;
    private EditText accountInput;
    private Button sendCodeButton;
    private EditText verifyCodeInput;
    private ImageView closeButton;
    private BindPhoneListener listener;
    private SendCodePresenter sendCodePresenter;
    /**
     * Bound in initViews to the send button and the phone input, then driven by start, reset and
     * cancel.
     */
    private CodeCountdown<Button> countdown = new CodeCountdown<>();

    public BindPhoneDialog(@NonNull Context context, BindPhoneListener listener) {
        super(context,
                ResourceUtil.getResourceId("R.style.ml_dialogBase"));
        bindPresenter = new BindPresenterImpl(this);
        sendCodePresenter = new SendCodePresenter(this);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor outside touches close the dialog; the close icon only notifies
        // the listener.
        setCancelable(false);
        setContentView(ResourceUtil.getResourceId("R.layout.ml_dialog_bind_phone"));

        initViews();
        // Assigned after initViews, which works because the listener is read only when a click or
        // callback arrives.
        this.listener = listener;
    }

    private void initViews() {
        View contentView = getWindow().getDecorView();
        confirmButton = contentView.findViewById(ResourceUtil.getResourceId("R.id.btn_confirm"));
        accountInput = contentView.findViewById(ResourceUtil.getResourceId("R.id.edit_account"));
        sendCodeButton = contentView.findViewById(ResourceUtil.getResourceId("R.id.btn_sendVerifyCode"));
        verifyCodeInput = contentView.findViewById(ResourceUtil.getResourceId("R.id.edit_verifyCode"));
        closeButton = contentView.findViewById(ResourceUtil.getViewId("iv_cancel"));

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        countdown.bind(sendCodeButton, accountInput);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Both inputs are trimmed, so whitespace-only entries count as empty.
            String account = accountInput.getText().toString().trim();
            String verifyCode = verifyCodeInput.getText().toString().trim();
            if (Validator.isEmpty(account)
                    || Validator.isEmpty(verifyCode)) {
                ToastUtil.show(ResourceUtil.getStringId("ml_phone_verifyCode_can_not_be_empty"));
                return;
            }
            if (!Validator.validatePhone(account)) {
                return;
            }

            BindMobileRequest bindMobileRequest = new BindMobileRequest();
            bindMobileRequest.setPhone(account);
            // Sends the account's token in the userId field.
            bindMobileRequest.setUserId(AccountManager.getCurrentAccount().getToken());
            bindMobileRequest.setVerifyCode(verifyCode);
            //去绑定
            bindPresenter.bindPhone(bindMobileRequest);
        } else if (v == sendCodeButton) {
            // Ignores rapid repeat taps before any state changes.
            if (ClickThrottle.isFrequent()) {
                return;
            }
            //清空验证码输入
            verifyCodeInput.setText("");
            // The code input was cleared just above, before validation, so even a rejected tap
            // wipes it.
            String phoneNumber = accountInput.getText().toString().trim();
            if (Validator.isEmpty(phoneNumber)) {
                ToastUtil.show(ResourceUtil.getStringId("ml_phone_can_not_be_empty"));
                return;
            }
            if (!Validator.validatePhone(phoneNumber)) {
                return;
            }

            SendCodeRequest sendCodeRequest = new SendCodeRequest();
            sendCodeRequest.setPhone(phoneNumber);
            sendCodeRequest.setType(5);
            sendCodePresenter.submitRequest(sendCodeRequest);
            // Starts the countdown right after submitting, not on server success; onSendCodeFailed
            // resets it.
            countdown.start();

        } else if (v == closeButton) {
            if (listener != null) {
                listener.onCancel(this);
            }
        }
    }

    @Override
    public void onBindSuccess(String msg) {
        ToastUtil.showLong(msg);
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    @Override
    public void onCodeSending() {
        ToastUtil.showLong("\u9a8c\u8bc1\u7801\u53d1\u9001\u4e2d,\u8bf7\u7a0d\u7b49!");
        // Clears the code input again when sending begins.
        verifyCodeInput.setText("");
    }

    @Override
    public void onSendCodeFailed(String msg) {
        ToastUtil.show(msg);
        countdown.reset();
    }

    @Override
    public void dismiss() {
        // Cancels the countdown before super.dismiss, which dismisses and asks the flow to
        // reappear.
        countdown.cancel();
        super.dismiss();
    }

    public interface BindPhoneListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
