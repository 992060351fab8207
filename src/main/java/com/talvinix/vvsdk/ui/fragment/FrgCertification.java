/*
 * Real-name certification screen. It shows either an input form for name and ID number, or the
 * account's certified details read-only, depending on whether the account's ID card is empty. On
 * activity creation, an empty ID card first triggers a query through the auth state presenter.
 * Otherwise the state is drawn at once. A refreshed query (onInfoRefreshed) and a successful
 * certification (onCertSuccess) both rerun refreshCertificationState, which re-reads
 * AccountManager. A network failure shows a tip whose confirm button repeats the query.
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
import android.widget.Toast;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.param.CertificationRequest;
import com.talvinix.vvsdk.constant.AppConstants;
import com.talvinix.vvsdk.contract.AuthStateContract;
import com.talvinix.vvsdk.contract.CertificationContract;
import com.talvinix.vvsdk.presenter.AuthStatePresenterImpl;
import com.talvinix.vvsdk.presenter.CertificationPresenterImpl;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.ui.component.UserCenterNetStateTipView;
import com.talvinix.vvsdk.ui.component.UserCenterTipView;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;

/**
 * 真实资格认证
 */
public class FrgCertification extends FrgUserCenterTitleBase implements View.OnClickListener, CertificationContract.CertificationView, AuthStateContract.AuthStateView {
    //======================================================================
    // 控件相关
    //======================================================================

    private View infoLayout; //显示信息部分
    /**
     * Exactly one of inputLayout and infoLayout is made visible by refreshCertificationState.
     */
    private View inputLayout; //输入信息部分
    private Button confirmButton;
    private EditText nameInput, idNumberInput;
    private TextView authAccountText;
    private TextView nameText, idNumberText;
    private UserCenterNetStateTipView netErrorTip;
    private View rootView;
    //======================================================================
    // 事件响应
    //======================================================================
    private CertificationPresenterImpl certPresenter = new CertificationPresenterImpl(this);
    /**
     * Queried with AppConstants.idCard, both on creation and from the error tip's retry.
     */
    AuthStateContract.AuthStatePresenter idCardPresenter = new AuthStatePresenterImpl(this);

    //======================================================================
    // 生命周期
    //======================================================================
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_certification"), null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //1.查询认证状态
        if (AccountManager.isIdCardEmpty()){
            netErrorTip.hideTip();
            idCardPresenter.query(AppConstants.idCard);
        }else{
            refreshCertificationState();
        }
    }

    /**
     * 刷新认证状态
     */
    private void refreshCertificationState() {
        // Recomputed from AccountManager on every call, so the visible layout follows the account
        // data as it is when the callback arrives.
        boolean needInput = AccountManager.isIdCardEmpty();
        inputLayout.setVisibility(needInput ? View.VISIBLE : View.GONE);
        infoLayout.setVisibility(!needInput ? View.VISIBLE : View.GONE);
        //2.显示认证信息
        if (!needInput) {
            AccountInfo info = AccountManager.getCurrentAccount();
            // The display name is inserted into the "ml_format_auth_account" format string.
            authAccountText.setText(ResourceUtil.getFormattedString("ml_format_auth_account", info.getDisplayName()));
            nameText.setText(info.getRealName());
            idNumberText.setText(info.getIdCard());
        }
    }

    //======================================================================
    // 局部函数
    //======================================================================
    private void initViews(View rootView) {
        initTitleBar(rootView, "ml_real_name_certification", true);

        inputLayout = rootView.findViewById(ResourceUtil.getViewId("lyt_inputInfo"));
        infoLayout = rootView.findViewById(ResourceUtil.getViewId("lyt_showInfo"));

        nameInput = (EditText) rootView.findViewById(ResourceUtil.getViewId("edit_name"));
        idNumberInput = (EditText) rootView.findViewById(ResourceUtil.getViewId("edit_certificationNumber"));
        confirmButton = (Button) rootView.findViewById(ResourceUtil.getViewId("btn_confirm"));
        nameText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_name"));
        idNumberText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_certificationNumber"));
        authAccountText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_authAccount"));
        netErrorTip = (UserCenterNetStateTipView) rootView.findViewById(ResourceUtil.getViewId("v_netErrorTip"));
        // Retrying repeats the same ID card query that onActivityCreated makes when the card is
        // empty.
        netErrorTip.setCallback(new UserCenterTipView.OnActionListener() {
            @Override
            public void onConfirm(UserCenterTipView view) {
                idCardPresenter.query(AppConstants.idCard);
            }
        });
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            //提交
            String name = nameInput.getText().toString().trim();
            String idNumber = idNumberInput.getText().toString().trim();

            if (Validator.isEmpty(name) || Validator.isEmpty(name.trim())) {
                ToastUtil.showNear("真实姓名不能为空!", Toast.LENGTH_SHORT, rootView);
            } else if (!Validator.isValidName(name)) {
                ToastUtil.showNear("姓名格式不正确[由中文,英文字母,名字分隔符组成,最少两个字符]!", Toast.LENGTH_LONG, rootView);
            } else if (!Validator.validateIdCard(idNumber)) {

            } else {
                // The request is built only when the name is non-empty, the name is valid and
                // validateIdCard accepts the ID number.
                CertificationRequest request = new CertificationRequest();
                request.setIdNumber(idNumber);
                request.setName(name);
                certPresenter.submitRequest(request);
            }

        }
    }


    @Override
    public void onInfoRefreshed() {
        netErrorTip.hide();
        // Hides the error tip and redraws from AccountManager; if the ID card is still empty, the
        // input form stays.
        refreshCertificationState();
    }

    @Override
    public void onCertFailed(String msg) {
        ToastUtil.showNear(msg, Toast.LENGTH_LONG, rootView);
    }

    @Override
    public void onCertSuccess() {
        netErrorTip.hide();
        // Certification success redraws from AccountManager, so the read-only panel appears once
        // the account has an ID card.
        refreshCertificationState();
    }


    @Override
    public void showNetError(ApiResult result) {
        // The tip displays the failed result, and its confirm callback set in initViews repeats
        // the query.
        netErrorTip.showError(result);
    }
}
