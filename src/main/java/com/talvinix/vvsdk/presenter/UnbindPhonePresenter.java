/*
 * Unbinds the phone number through ApiService. On success it clears the phone on the current
 * account and then tells the optional view; on failure it passes the error's display message.
 * Every view call goes through MainThread.post.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.ApiRequester;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.param.BindMobileRequest;
import com.talvinix.vvsdk.contract.UnbindPhoneContract;
import com.talvinix.vvsdk.util.MainThread;

/**
 * 解绑手机的Presenter
 */
public class UnbindPhonePresenter implements UnbindPhoneContract.UnbindPresenter {
    /**
     * Null is allowed; each use is checked first.
     */
    UnbindPhoneContract.UnbindView callback = null;

    public UnbindPhonePresenter(UnbindPhoneContract.UnbindView callback) {
        this.callback = callback;
    }

    /**
     * 解绑手机
     */
    @Override
    public void untiePhone(BindMobileRequest request) {
        ApiService.getInstance().untiePhone(request, new ApiRequester.ApiCallback() {
            @Override
            public void onResponse(String response) {
                // Runs in the API callback before anything is posted, so the account already has
                // no phone when the view's onSuccess runs. A current account must exist here.
                AccountManager.getCurrentAccount().setPhone(null);
                if (callback != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty string is passed as the message.
                            callback.onSuccess("");
                        }
                    });
                }
            }

            @Override
            public void onFailure(final ApiResult apiResult) {
                if (callback != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(apiResult.getDisplayMessage());
                        }
                    });
                }
            }
        });
    }

}
