/*
 * Resets an account's password by phone verification, inside the login/register activity. The user
 * enters a phone and requests a code, which sends a SendCodeRequest of type 2 and starts a
 * countdown on the send button. Submitting then validates phone, password and code and passes the
 * shared resetRequest to the reset presenter. On success, the fields are cleared, the activity
 * goes back, and if the login fragment is current it receives the account that was reset. The back
 * area also clears the fields, and onDestroyView releases the countdown.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvinix.vvsdk.api.param.SendCodeRequest;
import com.talvinix.vvsdk.api.param.UpdatePasswordRequest;
import com.talvinix.vvsdk.contract.ResetPasswordContract;
import com.talvinix.vvsdk.contract.SendCodeContracts;
import com.talvinix.vvsdk.presenter.ResetPasswordPresenterImpl;
import com.talvinix.vvsdk.presenter.SendCodePresenter;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.component.CodeCountdown;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;

/**
 * 忘记密码 包括重置密码
 */

public class FrgForgetPassword extends FrgBase implements View.OnClickListener, ResetPasswordContract.ResetPasswordView, SendCodeContracts.SendCodeView {
    //======================================================================
    // 控件相关
    //======================================================================
    private Button confirmButton;
    private ImageView showPasswordButton;
    private EditText accountInput, passwordInput, verifyCodeInput;
    private Button sendCodeButton;
    /**
     * Title and back area are found and wired by this fragment because it extends FrgBase rather
     * than the title-bar base used by the user center screens.
     */
    private TextView titleText;//标题栏
    private View backArea;//返回按钮区域
    //======================================================================
    // 事件响应相关
    //======================================================================
    private ResetPasswordContract.ResetPasswordPresenter resetPresenter = new ResetPasswordPresenterImpl(this);
    private SendCodePresenter sendCodePresenter = new SendCodePresenter(this);
    /**
     * A single request object is refilled on every submit. onResetSuccess reads its account after
     * the presenter replies, so it holds the last account submitted.
     */
    private UpdatePasswordRequest resetRequest = new UpdatePasswordRequest();
    //======================================================================
    // 状态数据
    //======================================================================
    private CodeCountdown<Button> countdownHelper = new CodeCountdown<>();

    //======================================================================
    // 生命周期
    //======================================================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null instead of the saved bundle stops the fragment from restoring its saved
        // state when it is recreated.
        super.onCreate(null);//屏蔽onSavedInstanceState 默认恢复Fragment
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getResourceId("R.layout.ml_fragment_forget_password"), null);
        initViews(rootView);
        // Reset each time a new view is created, so a countdown from an earlier view does not
        // carry over to this send button.
        countdownHelper.reset();//重置获取验证码计时
        return rootView;
    }


    //======================================================================
    // 局部函数
    //======================================================================

    private void initViews(View rootView) {
        accountInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId("R.id.edit_account"));
        verifyCodeInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId("R.id.edit_verifyCode"));
        passwordInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId("R.id.edit_password"));
        showPasswordButton = (ImageView) rootView.findViewById(ResourceUtil.getResourceId("R.id.iv_showOrHidePassword"));
        confirmButton = (Button) rootView.findViewById(ResourceUtil.getResourceId("R.id.btn_confirm"));
        sendCodeButton = (Button) rootView.findViewById(ResourceUtil.getResourceId("R.id.btn_sendVerifyCode"));

        showPasswordButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        countdownHelper.bind(sendCodeButton, accountInput);
        //初始化标题栏
        backArea = rootView.findViewById(ResourceUtil.getViewId("lyt_backArea"));
        titleText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_title"));
        titleText.setText(AppContext.getInstance().getResources().getString(ResourceUtil.getStringId("ml_forgetPassword")));//设置页面的标题栏
        backArea.setOnClickListener(this);

        //初始化密码显示
        showPasswordButton.setSelected(true);
        togglePasswordVisibility();
    }


    @Override
    public void onClick(View v) {
        if (v == showPasswordButton) {
            //显示隐藏密码
            togglePasswordVisibility();
        } else if (v == confirmButton) {
            //重置密码
            submitReset();
        } else if (v == sendCodeButton) {
            sendVerifyCode();
        } else if (v == backArea) {
            //1.返回登录
            resetAndGoBack();
        }

    }

    /**
     * The back press runs first, and the fields are cleared afterwards, so a return to this
     * fragment shows empty inputs.
     */
    private void resetAndGoBack() {
        activity.onBackPressed();
        //清空历史数据
        accountInput.setText("");
        passwordInput.setText("");
        verifyCodeInput.setText("");
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // A throttled click does nothing at all, and the code field is not cleared either.
        if (!ClickThrottle.isFrequent()) {
            verifyCodeInput.setText("");//清空输入框
            String phone = accountInput.getText().toString().trim();
            if (Validator.isEmpty(phone)) {
                ToastUtil.show(ResourceUtil.getStringId("ml_phone_can_not_be_empty"));
            } else if (Validator.validatePhone(phone)) {
                SendCodeRequest request = new SendCodeRequest();
                request.setType(2);//2 重置密码
                request.setPhone(phone);
                sendCodePresenter.submitRequest(request);
                // The countdown starts without waiting for the reply; onSendCodeFailed resets it
                // if sending fails.
                countdownHelper.start();
            }

        }
    }

    /**
     * 重置密码
     */
    private void submitReset() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();
        // All three values are trimmed, so a field holding only spaces counts as empty, and any
        // empty field gives the same combined toast.
        if (Validator.isEmpty(account) || Validator.isEmpty(password) || Validator.isEmpty(verifyCode)) {
            ToastUtil.show(ResourceUtil.getStringId("ml_phone_pwd_verifyCode_can_not_be_empty"));
        } else {
            // The phone is checked before the password. If either check fails, this method sends
            // nothing and shows no toast of its own.
            if (Validator.validatePhone(account)) {
                if (Validator.validatePassword(password)) {
                    resetRequest.setVerifyCode(verifyCode);
                    resetRequest.setPassword(password);
                    resetRequest.setAccount(account);
                    resetPresenter.updatePassword(resetRequest);
                }
            }
        }
    }

    /**
     * The selected state controls visibility: selected shows the plain text through
     * HideReturnsTransformationMethod, unselected masks it. The selection is then set to the text
     * length so the cursor sits at the end after the change.
     */
    private void togglePasswordVisibility() {
        showPasswordButton.setSelected(!showPasswordButton.isSelected());
        passwordInput.setTransformationMethod(showPasswordButton.isSelected() ?
                HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    public void onResetError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onResetSuccess(String msg) {
        ToastUtil.showLong(msg);
        //1.将之前的状态全部清空
        //2.传递账号给登录页
        if (activity instanceof AtyLoginRegister) {
            // The controller is taken before going back. After resetAndGoBack, its current
            // fragment is checked to see whether it is the login screen.
            AtyLoginRegister.FragmentController controller = ((AtyLoginRegister) activity).getFragmentController();
            resetAndGoBack();
            //返回登录
            if (controller.getCurrentFragment() instanceof FrgLogin) {
                ((FrgLogin) controller.getCurrentFragment()).setPendingAccount(resetRequest.getAccount());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Released before the base class tears down the view, so the countdown stops while its
        // button still exists.
        countdownHelper.release();
        super.onDestroyView();
    }

    @Override
    public void onCodeSending() {
        ToastUtil.showLong("验证码发送中,请稍等!");
        // The code field is cleared once sending begins, in case anything was typed after the
        // click.
        verifyCodeInput.setText("");
    }

    @Override
    public void onSendCodeFailed(String msg) {
        ToastUtil.show(msg);
        // The countdown is reset after a failure so the user can request a code again at once.
        countdownHelper.reset();
    }

}
