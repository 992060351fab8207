package com.talvinix.vvsdk.api.param;

import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.pay.PayType;

/**
 * An order to pay: what the game sells, the pay channel, and amount (0 for a black-bean
 * recharge made inside the SDK).
 */
public class PayOrder {
    private PayInfo payInfo;
    private PayType payParams;
    private int amount;

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public PayType getPayParams() {
        return payParams;
    }

    public void setPayParams(PayType payParams) {
        this.payParams = payParams;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
