package com.talvinix.vvsdk.account;

import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.bean.CouponResponse;
import com.talvinix.vvsdk.api.callback.ResultHandler;
import com.talvinix.vvsdk.api.param.GiftListRequest;
import com.talvinix.vvsdk.contract.GiftContract;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;

import org.json.JSONException;

import java.util.List;

/**
 * 未领取礼包的红点: 持有最近一次取到的礼包列表, 有可领取(mode 1)的礼包即为未领取
 */
public class PendingGifts {
    private static List<?> pendingList;
    private static boolean unclaimed = false;

    /**
     * 查询当前账号的礼包列表
     */
    public static void checkPending() {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        loadGifts(null, false);
    }

    /**
     * 查询礼包列表并在主线程记入红点; 礼包页(callback)在主线程收到列表或错误, 没有 callback 时错误只记日志
     */
    public static void loadGifts(final GiftContract.ListCallback callback, final boolean showNetError) {
        GiftListRequest request = new GiftListRequest();
        request.setUserId(AccountManager.getCurrentAccount().getToken());
        ApiService.getInstance().getGiftList(request, new ResultHandler<CouponResponse>() {
            @Override
            protected CouponResponse parse(String response) throws JSONException {
                return new CouponResponse(response);
            }

            @Override
            protected void onSuccess(final CouponResponse data) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // The red dot counts the same gift objects, so a claim shows there too.
                        setPendingList(data.getGifts());
                        if (callback != null) {
                            callback.onGiftsLoaded(data.getGifts());
                        }
                    }
                });
            }

            @Override
            protected void onError(final ApiResult result) {
                if (callback == null) {
                    Logger.error("查询礼包失败:" + result.getDisplayMessage());
                    return;
                }
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showNetError) {
                            callback.showNetError(result);
                        } else {
                            callback.onMessage(result.getDisplayMessage(), result.getErrorCode());
                        }
                    }
                });
            }
        });
    }

    public static void setPendingList(List<?> list) {
        pendingList = list;
        refreshUnclaimed();
        ServiceStatusPoller.notifyChanged();
    }

    public static void refreshUnclaimed() {
        boolean found = false;
        if (pendingList != null) {
            for (Object item : pendingList) {
                if (item instanceof CouponResponse.Coupon && ((CouponResponse.Coupon) item).getMode() == 1) {
                    found = true;
                    break;
                }
            }
        }
        unclaimed = found;
    }

    public static boolean isUnclaimed() {
        return unclaimed;
    }
}
