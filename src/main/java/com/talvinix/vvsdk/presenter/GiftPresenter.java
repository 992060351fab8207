/*
 * Loads the gift list and claims one gift for the current account. Loading is delegated to
 * PendingGifts with this presenter's callback. Claiming sends the gift's id and the account's
 * token and parses the reply into a GiftCode. It then updates the gift object in place on the main
 * thread before telling the callback.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.PendingGifts;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.bean.CouponResponse;
import com.talvinix.vvsdk.api.bean.GiftCode;
import com.talvinix.vvsdk.api.callback.ResultHandler;
import com.talvinix.vvsdk.api.param.AttainGiftRequest;
import com.talvinix.vvsdk.contract.GiftContract;
import com.talvinix.vvsdk.util.MainThread;

import org.json.JSONException;

/**
 * 礼包列表(GameGiftListNew)与领取(AttainGiftKey)
 */
public class GiftPresenter implements GiftContract.Presenter {
    GiftContract.ListCallback callback = null;

    public GiftPresenter(GiftContract.ListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadGifts(boolean showNetError) {
        PendingGifts.loadGifts(callback, showNetError);
    }

    /**
     * 领取礼包, 成功后礼包变为已领取(mode 2)并带上礼包码
     */
    @Override
    public void handleGift(final CouponResponse.Coupon gift) {
        AttainGiftRequest request = new AttainGiftRequest();
        request.setGiftId(gift.getId());
        // The token is the user id that the login and register paths store there.
        request.setUserId(AccountManager.getCurrentAccount().getToken());
        ApiService.getInstance().attainGiftKey(request, new ResultHandler<GiftCode>() {
            @Override
            protected GiftCode parse(String response) throws JSONException {
                // The raw response text is handed to GiftCode to parse.
                return new GiftCode(response);
            }

            @Override
            protected void onSuccess(final GiftCode giftCode) {
                // The gift is changed on the main thread, so views reading it there see the new
                // codes and mode together with onGiftChanged.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        gift.setCodes(giftCode.getCodes());
                        gift.setMode(2);
                        callback.onGiftChanged(giftCode);
                    }
                });
            }

            @Override
            protected void onError(final ApiResult result) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both the display message and the error code go to the callback.
                        callback.onMessage(result.getDisplayMessage(), result.getErrorCode());
                    }
                });
            }
        });
    }
}
