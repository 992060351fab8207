/*
 * Asks ApiService to send an SMS code and reports to an optional view through MainThread.post:
 * onCodeSending on a response, onSendCodeFailed with the error's display message on failure. It
 * implements no contract interface, so callers use submitRequest directly.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.api.ApiRequester;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.param.SendCodeRequest;
import com.talvinix.vvsdk.contract.SendCodeContracts;
import com.talvinix.vvsdk.util.MainThread;

public class SendCodePresenter {


    SendCodeContracts.SendCodeView callback = null;

    /**
     * With this constructor callback stays null, so the code is still requested but no result is
     * reported.
     */
    public SendCodePresenter() {
    }

    public SendCodePresenter(SendCodeContracts.SendCodeView callback) {
        this.callback = callback;
    }

    public void submitRequest(SendCodeRequest request) {

        ApiService.getInstance().sendSmsCode(request, new ApiRequester.ApiCallback() {
            @Override
            public void onResponse(String response) {

                if (callback != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCodeSending();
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
                            callback.onSendCodeFailed(apiResult.getDisplayMessage());
                        }
                    });
                }
            }
        });
    }
}
