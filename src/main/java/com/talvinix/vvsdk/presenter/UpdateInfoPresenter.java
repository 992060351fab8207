/*
 * Submits a profile update. Once the server accepts it, the new nickname is copied from the
 * request into the current account, and then the optional callback is told on the main thread.
 * Failures pass the error's display message to onError.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.ApiRequester;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.param.UpdateInfoRequest;
import com.talvinix.vvsdk.contract.UpdateInfoContract;
import com.talvinix.vvsdk.util.MainThread;

public class UpdateInfoPresenter {
    /**
     * May be null; checked before each use.
     */
    UpdateInfoContract.Callback callback = null;

    public UpdateInfoPresenter(UpdateInfoContract.Callback callback) {
        this.callback = callback;
    }

    public void clearCallback(UpdateInfoContract.Callback callback) {

    }

    /**
     * The request is final because the success handler reads its nickname.
     */
    public void submitRequest(final UpdateInfoRequest request) {
        ApiService.getInstance().updateInfo(request, new ApiRequester.ApiCallback() {
            @Override
            public void onResponse(String response) {

                // Only the nickname is copied back, and only on success, so a failed update leaves
                // the local account unchanged.
                AccountManager.getCurrentAccount().setNickname(request.getNickName());
                if (callback != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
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
