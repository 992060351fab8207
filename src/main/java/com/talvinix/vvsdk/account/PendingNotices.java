package com.talvinix.vvsdk.account;

import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.bean.CouponResponse;
import com.talvinix.vvsdk.api.callback.ResultHandler;
import com.talvinix.vvsdk.api.param.GiftListRequest;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;

import org.json.JSONException;

import java.util.List;

/**
 * 未领取礼包的红点: 持有最近一次取到的礼包列表, 有可领取(mode 1)的礼包即为未领取
 */
public class PendingNotices {
    private static List<?> pendingList;
    private static boolean unclaimed = false;

    /**
     * 查询当前账号的礼包列表
     */
    public static void checkPending() {
        if (!AccountManager.hasSavedPassword()) {
            return;
        }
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
                        setPendingList(data.getGifts());
                    }
                });
            }

            @Override
            protected void onError(ApiResult result) {
                Logger.error("查询礼包失败:" + result.getDisplayMessage());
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
