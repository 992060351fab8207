/*
 * Pairs a presenter that loads the gift list and handles one chosen gift with a callback. The
 * callback receives the list, a network error result, a changed gift code, or a message with a
 * type.
 */
package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.bean.CouponResponse;
import com.talvinix.vvsdk.api.bean.GiftCode;

import java.util.List;

/**
 * 礼包列表与领取
 */
public interface GiftContract {

    interface Presenter {
        /**
         * @param showNetError 失败时显示网络错误页, 否则只提示消息
         */
        void loadGifts(boolean showNetError);

        void handleGift(CouponResponse.Coupon gift);
    }

    interface ListCallback {
        void onGiftsLoaded(List<CouponResponse.Coupon> gifts);

        void showNetError(ApiResult errorData);

        void onGiftChanged(GiftCode giftCode);

        void onMessage(String msg, Integer type);
    }
}
