/*
 * Shows the wallet page inside FrgRecharge: balances of the platform coin, ingots and live
 * diamonds, with links to their info pages and to recharge. On creation it either asks
 * BalancePresenter for fresh balances or, when setLoadFromNetwork(false) was called first, shows
 * the values the current account already holds. Success calls refreshBalance, which reads the
 * numbers from AccountManager's current account rather than from the callback. Failure shows the
 * network tip, whose confirm action retries the query.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.constant.AppConstants;
import com.talvinix.vvsdk.contract.BalanceContract;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.presenter.BalancePresenter;
import com.talvinix.vvsdk.ui.component.UserCenterNetStateTipView;
import com.talvinix.vvsdk.ui.component.UserCenterTipView;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.Validator;
import com.talvinix.vvsdk.util.image.ImageLoader;

public class FrgMyWallet extends FrgUserCenterTitleBase implements View.OnClickListener, BalanceContract.BalanceListener {

    private TextView balanceView;
    private Button rechargeButton;
    private UserCenterNetStateTipView netErrorTip;
    private TextView ingotsView;
    private TextView liveDiamondView;
    private ImageView liveDiamondQuestionIcon;
    private ImageView ingotsQuestionIcon;
    private View vCoinLayout;
    private View liveDiamondQuestionLayout;
    private View ingotsLayout;
    private TextView platformCoinName;
    private ImageView vCoinLogo;

    /**
     * Presenter that reports back to this fragment through onBalanceLoaded and onBalanceError.
     */
    private BalanceContract.BalanceQuery balanceFetcher = new BalancePresenter(this);
    /**
     * True by default; it must be set before onActivityCreated to take effect.
     */
    private Boolean loadFromNetwork = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_my_wallet"), null);
        initViews(root);
        return root;
    }

    public void setLoadFromNetwork(Boolean loadFromNetwork) {
        this.loadFromNetwork = loadFromNetwork;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (loadFromNetwork) {
            loadFromServer();
        } else {
            refreshBalance();
        }

    }

    final void loadFromServer() {
        // Hides any old error before a new request, so a retry starts with no tip showing.
        netErrorTip.hideTip();
        // The platform coin balance is queried only when VCoin is enabled; ingots and live
        // diamonds are queried in both cases.
        if (SdkConfig.isVCoinEnabled()) {
            balanceFetcher.queryBalance(
                    AppConstants.blackBean,
                    AppConstants.ingots,
                    AppConstants.liveDiamond);
        } else {
            balanceFetcher.queryBalance(
                    AppConstants.ingots,
                    AppConstants.liveDiamond);
        }
    }

    private void initViews(View container) {
        initTitleBar(container, "ml_my_wallet", false);
        netErrorTip = (UserCenterNetStateTipView) container.findViewById(ResourceUtil.getViewId("tipv_netError"));
        netErrorTip.hide();

        balanceView = (TextView) container.findViewById(ResourceUtil.getViewId("tv_ml_balance"));
        ingotsView = (TextView) container.findViewById(ResourceUtil.getViewId("tv_ingots"));
        liveDiamondView = (TextView) container.findViewById(ResourceUtil.getViewId("tv_liveDiamond"));
        platformCoinName = (TextView) container.findViewById(ResourceUtil.getViewId("tv_platformCoinName"));
        liveDiamondQuestionIcon = (ImageView) container.findViewById(ResourceUtil.getViewId("iv_questionLiveDiamond"));
        ingotsQuestionIcon = (ImageView) container.findViewById(ResourceUtil.getViewId("iv_questionIngots"));
        vCoinLogo = (ImageView) container.findViewById(ResourceUtil.getViewId("iv_vCoin_logo"));
        liveDiamondQuestionLayout = container.findViewById(ResourceUtil.getViewId("lyt_questionLiveDiamond"));
        ingotsLayout = container.findViewById(ResourceUtil.getViewId("lyt_ingots"));
        rechargeButton = (Button) container.findViewById(ResourceUtil.getViewId("btn_recharge"));

        vCoinLayout = container.findViewById(ResourceUtil.getViewId("lyt_vCoin"));

        // The coin row is hidden when VCoin is off, though refreshBalance still writes its text.
        vCoinLayout.setVisibility(SdkConfig.isVCoinEnabled() ? View.VISIBLE : View.GONE);

        platformCoinName.setText(SdkConfig.getCurrencyName());

        // The logo is loaded only when the wallet style gives a valid URL; otherwise the layout's
        // own image stays, and exceptions while reading the style are printed and ignored.
        try {
            String logoUrl = SdkConfig.getPlatformInfo().getWalletStyle().getLogoUrl();
            if (Validator.isUrl(logoUrl)) {
                ImageLoader.getInstance().displayImage(logoUrl, vCoinLogo, ResourceUtil.getDrawableId("ml_ic_wallet_logo"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ingotsLayout.setOnClickListener(this);
        liveDiamondQuestionLayout.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);

        // The tip's confirm action repeats the whole query, including hiding the tip first.
        netErrorTip.setCallback(new UserCenterTipView.OnActionListener() {
            @Override
            public void onConfirm(UserCenterTipView tipView) {
                loadFromServer();
            }

        });
    }

    @Override
    public void onBalanceLoaded() {
        refreshBalance();
        netErrorTip.hide();
    }

    public void refreshBalance() {
        AccountInfo account = AccountManager.getCurrentAccount();
        // Each amount goes through AppHelper.formatDecimal before it is shown.
        balanceView.setText(AppHelper.formatDecimal(account.getBlackBean()));
        ingotsView.setText(AppHelper.formatDecimal(account.getIngots()));
        liveDiamondView.setText(AppHelper.formatDecimal(account.getLiveDiamond()));
    }

    @Override
    public void onBalanceError(ApiResult error) {
        netErrorTip.showError(error);
    }

    @Override
    public void onClick(View v) {
        // Each link calls the navigator of the parent fragment, so the cast needs this page to be
        // hosted by a FrgRecharge.
        if (v == ingotsLayout) {
            ((FrgRecharge) getParentFragment()).getNavigator().showIngotsInfo();
        } else if (v == liveDiamondQuestionLayout) {
            ((FrgRecharge) getParentFragment()).getNavigator().showLiveDiamondInfo();
        } else if (v == rechargeButton) {
            ((FrgRecharge) getParentFragment()).getNavigator().showRecharge();
        }
    }
}
