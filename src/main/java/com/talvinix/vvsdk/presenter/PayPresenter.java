/*
 * Drives one payment at a time: startPay stores the activity and order, asks ApiService to create
 * the order, and on success tells the view on the main thread and hands the returned extras to
 * doPay. doPay builds a PayChannel from the order's PayType and passes it the payload for that
 * type, with this presenter as the receiver of the result. Results reach onPayResult, which
 * notifies any attached view on the main thread and, when publishEvents is set, publishes one
 * event per known result code. onActivityResult forwards to the channel created by the latest
 * doPay, so it acts only after a payment has started.
 */
package com.talvinix.vvsdk.presenter;

import android.app.Activity;
import android.content.Intent;

import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.ResponseParser;
import com.talvinix.vvsdk.api.callback.ResultHandler;
import com.talvinix.vvsdk.api.param.PayOrder;
import com.talvinix.vvsdk.api.bean.ExtraData;
import com.talvinix.vvsdk.contract.PayOrderContract;
import com.talvinix.vvsdk.event.EventPublisher;
import com.talvinix.vvsdk.pay.PayChannel;
import com.talvinix.vvsdk.pay.PayChannelFactory;
import com.talvinix.vvsdk.pay.PayType;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ToastUtil;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.bean.RequestMsg;

import org.json.JSONException;

/**
 * 支付Presenter
 */
public class PayPresenter implements PayOrderContract.Presenter {


    /**
     * Cleared by detachView; every callback checks it before posting, so results that arrive after
     * detaching are not posted to a view.
     */
    PayOrderContract.View view = null;
    /**
     * Stays false with the one-argument constructor, so onPayResult then publishes no events.
     */
    private boolean publishEvents = false;
    private PayOrder order;
    private Activity activity;
    private PayChannel payChannel;

    public PayPresenter(PayOrderContract.View view) {
        this.view = view;
    }

    public PayPresenter(PayOrderContract.View view, boolean publishEvents) {
        this.view = view;
        this.publishEvents = publishEvents;
    }

    /**
     * 支付开始
     *
     * @param activity 当前Activity
     * @param order    订单
     */
    @Override
    public void startPay(Activity activity, PayOrder order) {
        // Stored before the request because doPay, reached from onSuccess, reads both fields; a
        // later startPay overwrites them.
        this.activity = activity;
        this.order = order;
        Logger.info("" + order.getPayParams().toString());
        ApiService.getInstance().payOrder(order, new ResultHandler<ExtraData>() {
            @Override
            protected void onSuccess(ExtraData data) {
                if (view != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            view.onOrderCreated();
                        }
                    });
                }
                // Called directly in the success callback rather than through MainThread.post, and
                // it still runs when no view is attached.
                doPay(data);
            }

            @Override
            protected ExtraData parse(String response) throws JSONException {
                return ResponseParser.parseExtraData(response);
            }

            @Override
            protected void onError(final ApiResult apiResult) {
                if (view != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            view.onError(apiResult.getDisplayMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * 开始支付
     */
    public void doPay(ExtraData data) {

        // Both fields are set only by startPay, so calling doPay before startPay shows a toast and
        // starts no payment.
        if (activity != null && order != null) {
            PayType payParams = order.getPayParams();
            payChannel = PayChannelFactory.create(payParams);
            Logger.info("pay: " + payChannel.toString());
            Logger.info("" + payParams.toString());
            // Each type reads its own key from the extras: TYPE_WEIXIN_H5 uses payInfo,
            // TYPE_WEIFUTONG_WEIXIN wraps token_id in a RequestMsg, TYPE_ZFB uses orderString, and
            // TYPE_BLACK_BEAN passes null; any other type starts no payment.
            switch (payParams) {
                case TYPE_BLACK_BEAN:
                    payChannel.pay(activity, this, null);
                    break;
                case TYPE_WEIXIN_H5:
                    try {
                        String payInfo = data.getExtras().getString("payInfo");

                        payChannel.pay(activity, this, payInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // When the extras cannot be read, result 0 goes through onPayResult, so
                        // the view and the events see it just as they see a result reported by a
                        // channel.
                        onPayResult(0);
                    }
                    break;
                case TYPE_WEIFUTONG_WEIXIN:
                    try {
                        RequestMsg msg = new RequestMsg();
                        msg.setTokenId(data.getExtras().getString("token_id"));
                        // The RequestMsg carries the token from the extras plus the library's
                        // PAY_WX_WAP trade type.
                        msg.setTradeType(MainApplication.PAY_WX_WAP);
                        Logger.info(msg.toString());
                        Logger.info(data.getExtras().getString("token_id"));

                        payChannel.pay(activity, this, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showLong("");
                        onPayResult(0);
                    }
                    break;
                case TYPE_ZFB:
                    try {
                        String orderString = data.getExtras().getString("orderString");

                        payChannel.pay(activity, this, orderString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showLong("");
                        onPayResult(0);
                    }
                    break;
                default:
                    break;
            }
        } else {
            ToastUtil.show("");
        }
    }

    @Override
    public void detachView(PayOrderContract.View view) {

        // The parameter is ignored; whatever view is attached is cleared.
        this.view = null;
    }

    @Override
    public void onPayResult(final int result) {
        if (view != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    view.onPayResult(result);
                }
            });
        }
        // Result codes 1, 0, 2 and 3 map to event ids 6, 7, 8 and 9; any other code publishes
        // nothing.
        if (publishEvents) {
            if (result == 1) {
                EventPublisher.instance().publish(6, "");
            } else if (result == 0) {
                EventPublisher.instance().publish(7, "");
            } else if (result == 2) {
                EventPublisher.instance().publish(8, "");
            } else if (result == 3) {
                EventPublisher.instance().publish(9, "");
            }
        }
    }

    /**
     * 支付返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // payChannel stays null until doPay runs, so a result that arrives before any payment has
        // started is only logged.
        Logger.info("pay: " + payChannel);
        if (payChannel != null) {
            payChannel.onActivityResult(requestCode, resultCode, data);
        }
    }
}
