/*
 * Binds a phone number to the current account through a verification-code flow. Requesting a code
 * validates the phone, sends a SendCodeRequest of type 5 through SendCodePresenter and starts the
 * countdown on the send button. Confirming validates the phone and code, then passes a
 * BindMobileRequest with the current account's token to the bind presenter. The presenters report
 * back through the view callbacks here: a successful bind shows a toast and leaves the screen, a
 * failed code send resets the countdown, and onDestroyView releases the countdown.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.param.BindMobileRequest;
import com.talvinix.vvsdk.api.param.SendCodeRequest;
import com.talvinix.vvsdk.contract.BindPhoneContract;
import com.talvinix.vvsdk.contract.SendCodeContracts;
import com.talvinix.vvsdk.presenter.BindPhonePresenterImpl;
import com.talvinix.vvsdk.presenter.SendCodePresenter;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;
import com.talvinix.vvsdk.ui.component.CodeCountdown;

/**
 * 绑定手机
 */
public class FrgBindPhone extends FrgUserCenterTitleBase  implements View.OnClickListener, BindPhoneContract.BindPhoneView, SendCodeContracts.SendCodeView {
    //======================================================================
    // 控件相关
    //======================================================================
    private Button confirmButton;
    private EditText accountInput, verifyCodeInput;
    private Button sendCodeButton;
    private View rootView;
    //======================================================================
    // 事件响应相关
    //======================================================================
    private BindPhoneContract.BindPhonePresenter bindPresenter = new BindPhonePresenterImpl(this);
    private SendCodePresenter sendCodePresenter = new SendCodePresenter(this);
    //======================================================================
    // 状态数据
    //======================================================================
    private CodeCountdown<Button> countdownHelper = new CodeCountdown<>();
    //======================================================================
    // 生命周期
    //======================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(activity,"ml_fragment_bind_phone"), null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
       if(v == confirmButton){
           //提交
           String account = accountInput.getText().toString().trim();
           String verifyCode = verifyCodeInput.getText().toString().trim();

           // Both values are already trimmed, so a field holding only spaces counts as empty and
           // only the combined "cannot be empty" toast appears.
           if(Validator.isEmpty(account)||Validator.isEmpty(verifyCode)){
               ToastUtil.showNear(ResourceUtil.getStringId("ml_phone_verifyCode_can_not_be_empty"), Toast.LENGTH_SHORT,rootView);
           }else{
               //1.手机号码格式
               if(!Validator.isPhoneFormat(account)){
                   ToastUtil.showNear( ResourceUtil.getStringId("ml_phone_format_error"),Toast.LENGTH_SHORT,rootView);
               }else {
                   BindMobileRequest bindMobileRequest = new BindMobileRequest();
                   bindMobileRequest.setPhone(account);
                   // The token is read from the current account at click time, so binding requires
                   // an account to be logged in.
                   bindMobileRequest.setToken(AccountManager.getCurrentAccount().getToken());
                   bindMobileRequest.setVerifyCode(verifyCode);
                   bindPresenter.bindPhone(bindMobileRequest);
               }

           }
       }else if( v == sendCodeButton){
           //获取验证码
           if(!ClickThrottle.isFrequent()) {
               // The code field is cleared before validation, so even a rejected phone wipes any
               // code typed earlier.
               verifyCodeInput.setText("");//清空输入框
               String phone = accountInput.getText().toString().trim();
               if (Validator.isEmpty(phone)) {
                   ToastUtil.showNear( ResourceUtil.getStringId("ml_phone_can_not_be_empty"),Toast.LENGTH_SHORT,rootView);
               } else {
                   //1.手机号码格式
                   if(!Validator.isPhoneFormat(phone)){
                       ToastUtil.showNear( ResourceUtil.getStringId("ml_phone_format_error"),Toast.LENGTH_SHORT,rootView);
                   }else {
                       SendCodeRequest request = new SendCodeRequest();
                       request.setPhone(phone);
                       // This screen sends type 5; the password reset screen sends type 2 for its
                       // code.
                       request.setType(5);
                       sendCodePresenter.submitRequest(request);
                       // The countdown starts right after the request is submitted, without
                       // waiting for a reply. onSendCodeFailed resets it if sending fails, so the
                       // user can ask again.
                       countdownHelper.start();
                   }
               }

           }
       }
    }

    @Override
    public void onBindSuccess(String msg) {
        ToastUtil.showNear(msg, Toast.LENGTH_SHORT,rootView);
        // After the success toast, the back press closes this screen.
        activity.onBackPressed();
    }

    @Override
    public void onBindFailed(String msg) {
        ToastUtil.showNear(msg,Toast.LENGTH_LONG,rootView);
    }

    @Override
    public void onDestroyView() {
        // The countdown is released before the base class tears down the view, so it is stopped
        // while the button it drives still exists.
        countdownHelper.release();
        super.onDestroyView();
    }
    //======================================================================
    // 局部函数
    //======================================================================
    /**
     * 初始化View
     */
    private void initViews(View rootView) {
        initTitleBar(rootView,"ml_bind_phone",true);

        confirmButton = (Button) rootView.findViewById(ResourceUtil.getResourceId("R.id.btn_confirm"));
        accountInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId("R.id.edit_account"));
        sendCodeButton = (Button) rootView.findViewById(ResourceUtil.getResourceId("R.id.btn_sendVerifyCode"));
        verifyCodeInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId("R.id.edit_verifyCode"));

        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // The countdown gets the send button and the phone input it works against; start, reset
        // and release are called on it later.
        countdownHelper.bind(sendCodeButton,accountInput);

    }



    @Override
    public void onCodeSending() {
        ToastUtil.showNear("验证码发送中,请稍等!", Toast.LENGTH_SHORT,rootView);
        // The code field is cleared again once sending begins, in case anything was typed after
        // the click.
        verifyCodeInput.setText("");
    }

    @Override
    public void onSendCodeFailed(String msg) {
        ToastUtil.showNear(msg, Toast.LENGTH_LONG,rootView);
        // Resetting the countdown right after a failure lets the user request a new code without
        // waiting for it to run out.
        countdownHelper.reset();
    }

}
