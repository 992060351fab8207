/*
 * Groups pay-way data: PayWayItem pairs a PayType with its display name and logo resource id, plus
 * a selected flag, which is the only field that can change after construction.
 */
package com.talvinix.vvsdk.ui.adapter;

import com.talvinix.vvsdk.pay.PayType;

/**
 * 支付方式
 */
public class PayWay {

    public static class PayWayItem {
        private PayType payType;
        private String name;
        private int logoResId;
        /**
         * False until setSelected(true) is called.
         */
        private boolean selected;

        public PayWayItem(PayType payType, String name, int logoResId) {
            this.payType = payType;
            this.name = name;
            this.logoResId = logoResId;
        }

        public PayType getPayType() {
            return payType;
        }

        public String getName() {
            return name;
        }

        public int getLogoResId() {
            return logoResId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
