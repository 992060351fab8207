/*
 * Registers an account through ApiService and, on success, turns the LoginResult into the current
 * AccountInfo, tells the optional callback and opens the default LoginTask popup. Results reach
 * the callback and the popup through MainThread.post. When the popup is dismissed, the red dot is
 * switched off and the post-login prompts are shown.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.ResponseParser;
import com.talvinix.vvsdk.api.callback.ResultHandler;
import com.talvinix.vvsdk.api.param.RegisterRequest;
import com.talvinix.vvsdk.api.bean.LoginResult;
import com.talvinix.vvsdk.contract.RegisterContract;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.ui.popup.LoginTask;
import com.talvinix.vvsdk.util.MainThread;

import org.json.JSONException;

public class RegisterPresenter implements RegisterContract.Presenter {
    /**
     * May be null; every use is checked, so a presenter built with null still registers and logs
     * the account in.
     */
    RegisterContract.Callback callback = null;

    public RegisterPresenter(RegisterContract.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void submitRequest(final RegisterRequest request) {
        // The request is final because the success handler reads its password.
        ApiService.getInstance().register(request, new ResultHandler<LoginResult>() {
            @Override
            protected void onSuccess(LoginResult data) {
                AccountInfo account = new AccountInfo();
                // The token field is filled from the response's user id, and the password comes
                // from the request as it was sent, not from the response.
                account.setToken(data.getUserId());
                account.setUsername(data.getUserName());
                account.setPassword(request.getPassword());
                account.setPhone(data.getPhone());
                account.setSession(data.getSession());
                account.setAccountType("mobile");
                account.setCertState(data.getCertState());
                // The account becomes current before any posted work runs, so the callback and the
                // popup both see it.
                AccountManager.setCurrentAccount(account);
                if (callback != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess("");
                        }
                    });
                }
                // Posted whether or not there is a callback, so a successful registration shows
                // the popup even when no view listens.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        new LoginTask().showDefault(new LoginTask.DismissListener() {
                            @Override
                            public void onDismiss() {
                                SdkConfig.setRedDotEnabled(false);
                                AccountManager.showPostLoginPrompts();
                            }
                        });
                    }
                });

            }

            @Override
            protected LoginResult parse(String response) throws JSONException {
                // Parsing is left to ResponseParser; a JSONException is thrown on to
                // ResultHandler.
                return ResponseParser.parseLoginResult(response);
            }

            @Override
            protected void onError(final ApiResult result) {
                if (callback != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(result.getDisplayMessage());
                        }
                    });
                }
            }
        });
    }
}
