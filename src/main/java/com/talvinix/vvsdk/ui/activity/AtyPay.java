/*
 * Shows the product and price of one PayInfo, lets the player pick a pay way and hands a PayOrder
 * to PayPresenter. The PayInfo travels through a static field from start to onCreate, so start
 * must run before the activity is created, and each start is used once. The paying flag blocks a
 * second order and the back key from the moment an order is sent until onError or onPayResult, and
 * onPayResult always closes the screen. Manual remittance never reaches the presenter; it only
 * shows the remittance panel.
 */
package com.talvinix.vvsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.param.PayOrder;
import com.talvinix.vvsdk.contract.PayOrderContract;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.pay.PayType;
import com.talvinix.vvsdk.presenter.PayPresenter;
import com.talvinix.vvsdk.ui.adapter.PayWay;
import com.talvinix.vvsdk.ui.adapter.PayWayListAdapter;
import com.talvinix.vvsdk.ui.component.RemittanceInfoView;
import com.talvinix.vvsdk.ui.popup.LoadingDialog;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;

/**
 * 游戏支付: 选择支付方式并发起支付，结果以事件6(成功)/7(失败)/8(取消)/9(未知)通知游戏
 */
public class AtyPay extends AtyBaseWithNoFlow implements PayOrderContract.View, View.OnClickListener {

    /**
     * 待支付的订单, start时放入，onCreate时取出
     */
    private static PayInfo pendingPayInfo;

    /**
     * The order for this instance, copied from pendingPayInfo, which is then cleared.
     */
    private PayInfo payInfo;
    private PayWayListAdapter payWayAdapter;
    private RemittanceInfoView remittanceInfoView;
    private View payButton;
    private View closeButton;
    private LoadingDialog loadingDialog;
    /**
     * Built at field initialisation with this activity as its view; onDestroy calls detachView to
     * end that link.
     */
    private PayOrderContract.Presenter payPresenter = new PayPresenter(this, true);
    /**
     * 从下单到收到结果之间为true，此时不能关闭界面
     */
    private boolean paying = false;

    public static void start(Activity activity, PayInfo payInfo) {
        // Static, so a second start before the first onCreate replaces the first PayInfo; the
        // instance created first takes it, and the next one finds null and finishes.
        pendingPayInfo = payInfo;
        activity.startActivity(new Intent(activity, AtyPay.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payInfo = pendingPayInfo;
        // Cleared at once, so a later instance, including one recreated after a configuration
        // change, finds null and closes instead of showing the same order.
        pendingPayInfo = null;
        if (payInfo == null) {
            finish();
            return;
        }
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_pay"));
        initViews();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        TextView productNameText = (TextView) findViewById(ResourceUtil.getViewId("tv_productName"));
        TextView priceText = (TextView) findViewById(ResourceUtil.getViewId("tv_price"));
        productNameText.setText(payInfo.getProductName());
        // The price is divided by 100.0 only for display, so a price of 1234 is shown as
        // formatDecimal(12.34); the order below keeps the undivided value.
        priceText.setText(ResourceUtil.getFormattedString("ml_recharge_price", AppHelper.formatDecimal(payInfo.getPrice() / 100.0)));

        ListView payWayList = (ListView) findViewById(ResourceUtil.getViewId("lv_payWay"));
        payWayAdapter = new PayWayListAdapter(this, PayType.TYPE_ZFB, SdkConfig.isVCoinEnabled(), true);
        payWayList.setAdapter(payWayAdapter);
        payWayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection lives in the adapter; notifyDataSetChanged redraws the rows so the
                // highlight moves to the tapped way.
                payWayAdapter.setSelected((PayWay.PayWayItem) payWayAdapter.getItem(position));
                payWayAdapter.notifyDataSetChanged();
            }
        });

        remittanceInfoView = (RemittanceInfoView) findViewById(ResourceUtil.getViewId("remv_remittanceInfo"));
        // Stays hidden until manual remittance is chosen and pay is pressed.
        remittanceInfoView.setVisibility(View.GONE);
        payButton = findViewById(ResourceUtil.getViewId("btn_pay"));
        closeButton = findViewById(ResourceUtil.getViewId("iv_close"));
        payButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == payButton) {
            // Throttled taps and taps while an order is in progress are dropped.
            if (ClickThrottle.isFrequent() || paying) return;
            PayType payType = payWayAdapter.getPayType();
            if (payType == PayType.TYPE_HANDWORK_REMITTANCE) {
                // 人工汇款没有支付渠道，只显示汇款信息
                remittanceInfoView.show();
                return;
            }
            // Set before the request starts, so another tap during the network call is ignored.
            paying = true;
            loadingDialog.show();
            PayOrder order = new PayOrder();
            order.setPayParams(payType);
            order.setPayInfo(payInfo);
            // The amount is the raw price, not the value divided for display.
            order.setAmount(payInfo.getPrice());
            payPresenter.startPay(this, order);
        } else if (v == closeButton) {
            onBackPressed();
        }
    }

    /**
     * 汇款信息显示时先关闭它；支付进行中不能关闭；否则视为取消支付
     */
    @Override
    public void onBackPressed() {
        if (remittanceInfoView != null && remittanceInfoView.getVisibility() == View.VISIBLE) {
            remittanceInfoView.hide();
        } else if (!paying) {
            // Passes code 2 to the presenter. Nothing here closes the screen, and super is not
            // called, so the activity finishes only when onPayResult reaches this view.
            payPresenter.onPayResult(2);
        }
    }

    @Override
    public void onOrderCreated() {
        // Only hides the loading dialog; paying stays true while the payment itself runs.
        loadingDialog.dismiss();
    }

    @Override
    public void onError(String msg) {
        // Clearing paying lets the player retry or close the screen.
        paying = false;
        loadingDialog.dismiss();
        // An empty or null message falls back to the retry resource string.
        ToastUtil.show(TextUtils.isEmpty(msg) ? ResourceUtil.getString("ml_request_order_failure_please_retry") : msg);
    }

    @Override
    public void onPayResult(int result) {
        paying = false;
        loadingDialog.dismiss();
        // Every result code closes the screen the same way.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the presenter sees results of activities started from this one.
        payPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy; tells the presenter this view is gone.
        payPresenter.detachView(this);
    }
}
