/*
 * Shows the current account's nickname, phone, real-name state, membership and three balances, and
 * sends taps on its rows to sub-pages. At start it fills the views from the locally held account,
 * then asks BalancePresenter for fresh data. A success re-reads the account into the views. A
 * failure shows the error tip, and the tip's retry runs the query again. Row taps go through the
 * navigator of the parent FrgMe, so this fragment only works as a child of FrgMe.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.constant.AppConstants;
import com.talvinix.vvsdk.contract.BalanceContract;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.presenter.BalancePresenter;
import com.talvinix.vvsdk.ui.component.UserCenterNetStateTipView;
import com.talvinix.vvsdk.ui.component.UserCenterTipView;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.ResourceUtil;

/**
 * 个人中心(FrgMe的首页): 昵称,手机,实名,会员,余额; 各子页面经 FrgMe 的 MeNavigator 打开
 */
public class FrgPersonalCenter extends FrgBase implements View.OnClickListener, BalanceContract.BalanceListener {
    //======================================================================
    // 控件相关
    //======================================================================
    private TextView nickNameText, phoneText, realNameText, vipText;
    private TextView blackBeanText, ingotsText, liveDiamondText;
    private View nickNameLayout, passwordLayout, phoneLayout, certificationLayout, vipLayout;
    private UserCenterNetStateTipView netErrorTip;
    //======================================================================
    // 事件响应相关
    //======================================================================
    private BalanceContract.BalanceQuery userInfoQuery = new BalancePresenter(this);

    //======================================================================
    // 生命周期
    //======================================================================
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name at runtime. Because it is inflated with a null parent, the
        // root's own layout params from the XML are not applied.
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_personal_center"), null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // By now onCreateView has run initViews, so every view that refreshUserInfo and
        // loadFromServer touch is set.
        super.onActivityCreated(savedInstanceState);
        //1.先显示账号上已有的信息, 2.再从服务器刷新
        refreshUserInfo();
        loadFromServer();
    }

    private void loadFromServer() {
        // The tip is hidden before each query, so a retry started from the tip clears the old
        // error while the new request runs.
        netErrorTip.hideTip();
        // The six AppConstants values are passed on unchanged. The presenter was built with this
        // fragment as its listener, so the outcome comes back through onBalanceLoaded or
        // onBalanceError below.
        userInfoQuery.queryBalance(AppConstants.nickName, AppConstants.blackBean, AppConstants.ingots,
                AppConstants.liveDiamond, AppConstants.platVipTime, AppConstants.idCard);
    }

    /**
     * 按当前账号刷新显示
     */
    public void refreshUserInfo() {
        // Reads everything from AccountManager's current account and its helpers, not from any
        // query result. Because it is public and keeps no state, it can be called again whenever
        // the account changes, but only after initViews has set the views.
        AccountInfo account = AccountManager.getCurrentAccount();
        // 昵称(UpdateInfo/GetUserInfo), 没有昵称时显示账号名
        nickNameText.setText(TextUtils.isEmpty(account.getNickname()) ? account.getDisplayName() : account.getNickname());
        // The label uses AccountManager.hasBoundPhone, the same check onClick uses to choose
        // unbind or bind, so the label and the tap target agree.
        phoneText.setText(AccountManager.hasBoundPhone() ? account.getPhone() : "未绑定");
        realNameText.setText(AccountManager.isIdCardEmpty() ? "未认证" : "已认证");
        vipText.setText(account.isVip() ? "会员" : "未开通");
        blackBeanText.setText(AppHelper.formatDecimal(account.getBlackBean()));
        ingotsText.setText(AppHelper.formatDecimal(account.getIngots()));
        liveDiamondText.setText(AppHelper.formatDecimal(account.getLiveDiamond()));
    }

    @Override
    public void onBalanceLoaded() {
        netErrorTip.hide();
        // The callback carries no data. The refresh re-reads the current account, so the new
        // balances appear only as far as the query has stored them on that account.
        refreshUserInfo();
    }

    @Override
    public void onBalanceError(ApiResult error) {
        // The values already shown stay on screen and only the tip changes; its retry action calls
        // loadFromServer.
        netErrorTip.showError(error);
    }

    @Override
    public void onClick(View v) {
        // A tap inside the throttle window is dropped before any navigation.
        if (ClickThrottle.isFrequent()) {
            return;
        }
        // The parent is cast to FrgMe. Hosting this fragment under any other parent throws
        // ClassCastException, and hosting it with no parent throws NullPointerException.
        FrgMe.MeNavigator navigator = ((FrgMe) getParentFragment()).getNavigator();
        if (v == nickNameLayout) {
            navigator.showUpdateUserInfo();
        } else if (v == passwordLayout) {
            navigator.showModifyPassword();
        } else if (v == phoneLayout) {
            // 已绑定手机则解绑, 否则绑定
            if (AccountManager.hasBoundPhone()) {
                // hasBoundPhone is read at tap time, not at the last refresh, so the choice
                // follows the account's state at that moment.
                navigator.showUnbindPhone();
            } else {
                navigator.showBindPhone();
            }
        } else if (v == certificationLayout) {
            navigator.showCertification();
        } else if (v == vipLayout) {
            navigator.showUserCenterH5();
        }
    }

    //======================================================================
    // 局部函数
    //======================================================================
    private void initViews(View rootView) {
        // Each view is looked up by its name through ResourceUtil. A name missing from the layout
        // gives null, which fails later when listeners or text are set.
        nickNameText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_nickName"));
        phoneText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_bindPhone"));
        realNameText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_realNameState"));
        vipText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_vipState"));
        blackBeanText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_ml_balance"));
        ingotsText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_ingots"));
        liveDiamondText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_liveDiamond"));
        nickNameLayout = rootView.findViewById(ResourceUtil.getViewId("lyt_nickName"));
        passwordLayout = rootView.findViewById(ResourceUtil.getViewId("lyt_modifyPassword"));
        phoneLayout = rootView.findViewById(ResourceUtil.getViewId("lyt_bindPhone"));
        certificationLayout = rootView.findViewById(ResourceUtil.getViewId("lyt_certification"));
        vipLayout = rootView.findViewById(ResourceUtil.getViewId("lyt_vip"));
        netErrorTip = (UserCenterNetStateTipView) rootView.findViewById(ResourceUtil.getViewId("tipv_netError"));

        // All five rows share this fragment's onClick, which tells them apart by reference.
        nickNameLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        certificationLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        // 出错提示上的重试: 重新查询
        netErrorTip.setCallback(new UserCenterTipView.OnActionListener() {
            @Override
            public void onConfirm(UserCenterTipView view) {
                loadFromServer();
            }
        });
    }
}
