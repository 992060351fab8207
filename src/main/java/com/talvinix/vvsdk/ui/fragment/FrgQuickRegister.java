/*
 * Takes one password and sends it as a FastRegisterRequest through FastRegisterPresenter, which
 * reports back to onSuccess or onError. On success the presenter's confirmExit runs and then the
 * hosting activity is finished. On error only a toast is shown.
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

import com.talvinix.vvsdk.api.param.FastRegisterRequest;
import com.talvinix.vvsdk.contract.RegisterContract;
import com.talvinix.vvsdk.presenter.FastRegisterPresenter;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;

/**
 * 一键注册: the server makes the account, the player only sets its password. On success the
 * new account is current; the login popup and the after-login prompts follow, and the login
 * screen closes.
 */
public class FrgQuickRegister extends FrgBase implements View.OnClickListener, RegisterContract.Callback {
    private EditText passwordInput;
    private Button confirmButton;
    private View backArea;

    /**
     * Holds this fragment as its callback, so results arrive at onSuccess and onError below.
     */
    private FastRegisterPresenter registerPresenter = new FastRegisterPresenter(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_quick_register"), null);
        passwordInput = (EditText) rootView.findViewById(ResourceUtil.getViewId("edit_password"));
        confirmButton = (Button) rootView.findViewById(ResourceUtil.getViewId("btn_confirm"));
        backArea = rootView.findViewById(ResourceUtil.getViewId("lyt_backArea"));
        ((TextView) rootView.findViewById(ResourceUtil.getViewId("tv_title"))).setText(ResourceUtil.getStringId("ml_one_key_register"));

        confirmButton.setOnClickListener(this);
        backArea.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Nothing is sent for a throttled tap or for a password that fails
            // Validator.validatePassword. The password is trimmed first, so leading and trailing
            // spaces never reach the request.
            if (!ClickThrottle.isFrequent()) {
                String password = passwordInput.getText().toString().trim();
                if (Validator.validatePassword(password)) {
                    FastRegisterRequest request = new FastRegisterRequest();
                    request.setPassword(password);
                    registerPresenter.submitRequest(request);
                }
            }
        } else if (v == backArea) {
            // Back goes through the activity, the same path as the system back key.
            activity.onBackPressed();
        }
    }

    @Override
    public void onSuccess(String msg) {
        // confirmExit runs before finish, while the activity is still alive.
        registerPresenter.confirmExit();
        // Skips finish when the activity is already finishing, so it is never finished twice.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onError(String msg) {
        // The presenter's message is shown as is, and the page stays open for another try.
        ToastUtil.show(msg);
    }
}
