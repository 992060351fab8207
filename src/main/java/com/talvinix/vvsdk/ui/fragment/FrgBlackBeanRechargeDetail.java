/*
 * Lets the logged-in user pick a recharge product and pay for it. onActivityCreated calls
 * refreshData, which asks the product list presenter for products. The result fills the recharge
 * grid, or on failure shows a network-error tip whose confirm button retries. Submitting an order
 * shows the selected product's price and name in an order panel. The recharge button then builds a
 * PayOrder from the selected pay way and product and hands it to the pay presenter, which reports
 * back through hideLoading, onPayFailed and onPayResult. Activity results are forwarded to the pay
 * presenter as well.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.response.bean.RechargeProduct;
import com.talvinix.vvsdk.api.param.PayOrder;
import com.talvinix.vvsdk.contract.PayContract;
import com.talvinix.vvsdk.contract.ProductListContract;
import com.talvinix.vvsdk.presenter.PayPresenterImpl;
import com.talvinix.vvsdk.presenter.ProductListPresenterImpl;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.pay.PayType;
import com.talvinix.vvsdk.ui.adapter.PayWay;
import com.talvinix.vvsdk.ui.adapter.PayWayListAdapter;
import com.talvinix.vvsdk.ui.adapter.RechargeAdapter;
import com.talvinix.vvsdk.ui.popup.LoadingDialog;
import com.talvinix.vvsdk.ui.component.UserCenterNetStateTipView;
import com.talvinix.vvsdk.ui.component.UserCenterTipView;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;

import java.util.List;

/**
 * 充值详情
 */
public class FrgBlackBeanRechargeDetail extends FrgUserCenterTitleBase implements View.OnClickListener, ProductListContract.ProductListView, PayContract.RechargeView {
    //======================================================================
    // 控件相关
    //======================================================================
    private GridView rechargeGrid;
    /**
     * orderDetailLayout is shown by updateOrderDetail and hidden by its cancel icon or by a pay
     * result of 1.
     */
    private View rootView, orderDetailLayout;
    /**
     * Overlay that lists the pay ways; clicking the pay way label shows it, and choosing an item
     * or the cancel icon hides it.
     */
    View payWayLayout;
    TextView payWayText;
    private TextView rechargeAccountText, priceText, productNameText, contactUsText;
    private ImageView cancelOrderButton, cancelPayWayButton;
    private ListView payWayList;
    private RechargeAdapter rechargeAdapter;
    private Button rechargeButton, submitOrderButton;
    private UserCenterNetStateTipView netErrorTip;
    private TextView coinTitleText;

    //======================================================================
    // 事件响应相关
    //======================================================================
    private PayContract.PayPresenter payPresenter = new PayPresenterImpl(this);

    //======================================================================
    // 状态数据
    //======================================================================
    private LoadingDialog loadingDialog = null;
    private PayType payType = null;
    private ProductListContract.ProductListPresenter listPresenter = new ProductListPresenterImpl(this);
    //======================================================================
    // 其他
    //======================================================================
    PayWayListAdapter payWayAdapter = null;

    //======================================================================
    // 生命周期函数
    //======================================================================
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_blackbean_recharge_detail"), null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has built the grid and the tip that the
        // presenter's callbacks update.
        refreshData();
    }

    //======================================================================
    // 局部函数
    //======================================================================

    /**
     * 初始化View
     */
    private void initViews(View rootView) {
        initTitleBar(rootView, "ml_recharge", true);
        // Created before any listener is attached, so every click path can show or dismiss it.
        loadingDialog = new LoadingDialog(activity);

        priceText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_price"));
        productNameText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_productName"));
        orderDetailLayout = rootView.findViewById(ResourceUtil.getViewId("lyt_orderDetail"));
        payWayLayout = rootView.findViewById(ResourceUtil.getViewId("lyt_payWay"));
        contactUsText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_contactUs"));
        payWayText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_payway"));
        rechargeAccountText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_rechargeAccount"));
        coinTitleText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_rechargeCoinTitle"));
        // Fills the currency name from SdkConfig into the "ml_recharge_vcoin" format string for
        // the coin section title.
        coinTitleText.setText(String.format(ResourceUtil.getString("ml_recharge_vcoin"), SdkConfig.getCurrencyName()));//设置货币名称
        submitOrderButton = (Button) rootView.findViewById(ResourceUtil.getViewId("btn_submit_order"));

        contactUsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rechargeButton = (Button) rootView.findViewById(ResourceUtil.getViewId("btn_recharge"));
        cancelPayWayButton = (ImageView) rootView.findViewById(ResourceUtil.getViewId("iv_cancel_payway"));
        cancelOrderButton = (ImageView) rootView.findViewById(ResourceUtil.getViewId("iv_cancel_orderDetail"));
        cancelPayWayButton.setOnClickListener(this);
        contactUsText.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        submitOrderButton.setOnClickListener(this);
        cancelOrderButton.setOnClickListener(this);
        // Reads the current account while the views are built, so the screen expects a logged-in
        // account.
        rechargeAccountText.setText(AccountManager.getCurrentAccount().getLoginName());

        payWayList = (ListView) rootView.findViewById(ResourceUtil.getViewId("lv_payWay"));

        //初始化支付方式
        payWayAdapter = new PayWayListAdapter(activity);
        payWayList.setAdapter(payWayAdapter);
        payWayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //1.保存用户选择项
                PayWay.PayWayItem item = (PayWay.PayWayItem) payWayAdapter.getItem(position);
                payWayAdapter.setSelected(item);
                payWayAdapter.notifyDataSetChanged();
                payWayText.setText(item.getName());
                //2.隐藏支付方式选择
                payWayLayout.setVisibility(View.GONE);
            }
        });
        // The label starts from the adapter's default selection, so getSelected must return an
        // item before the user picks one.
        payWayText.setText(payWayAdapter.getSelected().getName());
        payWayText.setOnClickListener(this);

        netErrorTip = (UserCenterNetStateTipView) rootView.findViewById(ResourceUtil.getViewId("tipv_netError"));
        // The error tip stays hidden until showNetError reports a failed load.
        netErrorTip.hide();

        //初始化充值列表
        rechargeGrid = (GridView) rootView.findViewById(ResourceUtil.getViewId("grid_rechargeList"));
        rechargeAdapter = new RechargeAdapter(activity);
        rechargeGrid.setAdapter(rechargeAdapter);
        //2.设置回调
        netErrorTip.setCallback(new UserCenterTipView.OnActionListener() {
            @Override
            public void onConfirm(UserCenterTipView view) {
                refreshData();
            }
        });
    }


    /**
     * Shows the order panel for the product selected in the grid. With no selection, it only shows
     * a toast and the panel stays as it was.
     */
    private void updateOrderDetail() {
        RechargeProduct product = rechargeAdapter.getSelected();
        if (product == null) {
            ToastUtil.showNearLong("请选择充值额度!(如没看到选项可供选择请联系客服)", rootView);
        } else {
            orderDetailLayout.setVisibility(View.VISIBLE);
            //显示订单信息
            String price = AppHelper.formatDecimal(product.getPrice());
            priceText.setText(price);
            // Total count followed by the currency name, for example 100 and currency name X give
            // "100X"; onClick builds the product name for PayInfo the same way.
            productNameText.setText(product.getTotalBlackBean() + SdkConfig.getCurrencyName());

        }

    }

    //======================================================================
    // 对外接口
    //======================================================================

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void onPayFailed(String msg) {
        //1.显示提示信息
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showNear(msg, Toast.LENGTH_LONG, rootView);
        } else {
            ToastUtil.showNear(activity.getResources().getString(ResourceUtil.getStringId("ml_request_order_failure_please_retry")), Toast.LENGTH_LONG, rootView);
        }
        //2.隐藏加载框
        loadingDialog.dismiss();
    }

    @Override
    public void onPayResult(int resultCode) {
        //隐藏加载框
        loadingDialog.dismiss();
        // Only a result code of 1 closes the order panel and leaves the screen. Any other code
        // just dismisses the loading dialog and stays here.
        if (resultCode == 1) {
            orderDetailLayout.setVisibility(View.GONE);
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Pops the parent fragment's child back stack on the main thread, so this
                    // fragment must be hosted as a child fragment for this to work.
                    getParentFragment().getChildFragmentManager().popBackStack();
                }
            });
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //转交支付结果
        payPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == rechargeButton) {
            //1.发起支付
            if (ClickThrottle.isFrequent()) return;
            loadingDialog.show();
            PayOrder params = new PayOrder();
            params.setPayParams(payWayAdapter.getPayType());
            //补充支付信息
            RechargeProduct product = rechargeAdapter.getSelected();
            PayInfo info = new PayInfo();
            //1.1 设置参数
            int price = (int) (product.getPrice() * 100.0);//单位:分=0.01元
            info.setPrice(price);
            info.setProductId(product.getId());
            info.setProductName(product.getTotalBlackBean() + SdkConfig.getCurrencyName());
            params.setPayInfo(info);
            // The amount on the order itself is set to 0; the price travels in the PayInfo built
            // above.
            params.setAmount(0);
            // The activity is passed along with the order, and its results come back through
            // onActivityResult to the presenter.
            payPresenter.startPay(activity, params);

        } else if (v == contactUsText) {
            //联系客服
        } else if (v == payWayText) {
            //选择支付方式
            payWayLayout.setVisibility(View.VISIBLE);
        } else if (v == cancelPayWayButton) {
            //关闭支付方式
            payWayLayout.setVisibility(View.GONE);
        } else if (v == cancelOrderButton) {
            //关闭订单详情
            orderDetailLayout.setVisibility(View.GONE);
        } else if (v == submitOrderButton) {
            // Only opens the order panel; no payment starts until the recharge button inside it is
            // clicked.
            updateOrderDetail();
        }
    }


    @Override
    public void onProductsLoaded(List<RechargeProduct> list) {
        // New data replaces the grid contents and hides any error left from an earlier failed
        // load.
        rechargeAdapter.setData(list);
        netErrorTip.hide();
    }

    @Override
    public void showNetError(ApiResult result) {
        netErrorTip.showError(result);
    }

    /**
     * Every load hides the tip first, so a retry does not leave the earlier error showing while
     * the request runs.
     */
    final void refreshData() {
        netErrorTip.hideTip();
        listPresenter.loadProducts();//刷新列表
    }
}
