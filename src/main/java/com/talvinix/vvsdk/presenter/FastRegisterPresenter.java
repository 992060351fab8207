/*
 * Handles quick registration and a post-login popup. submitRequest sends the register request and
 * parses the reply with the same LoginResult parser as login. It makes a new account from the
 * reply the current one, then tells the callback on the main thread; errors pass their display
 * message instead. confirmExit, when an account is logged in, shows the default LoginTask popup;
 * once that popup is dismissed, it turns the red dot off and shows the post-login prompts.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.ResponseParser;
import com.talvinix.vvsdk.api.callback.ResultHandler;
import com.talvinix.vvsdk.api.param.FastRegisterRequest;
import com.talvinix.vvsdk.api.bean.LoginResult;
import com.talvinix.vvsdk.contract.RegisterContract;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.ui.popup.LoginTask;
import com.talvinix.vvsdk.util.MainThread;

import org.json.JSONException;

public class FastRegisterPresenter {
    RegisterContract.Callback callback = null;

    /**
     * Without a callback, a registration still sets the current account but nobody is notified.
     */
    public FastRegisterPresenter() {

    }

    public FastRegisterPresenter(RegisterContract.Callback callback) {
        this.callback = callback;
    }

    public void submitRequest(final FastRegisterRequest request) {
        ApiService.getInstance().fastRegister(request, new ResultHandler<LoginResult>() {
            @Override
            protected void onSuccess(LoginResult result) {
                AccountInfo account = new AccountInfo();
                // As in login, the token slot holds the server's user id.
                account.setToken(result.getUserId());
                account.setUsername(result.getUserName());
                account.setSession(result.getSession());
                // The password is stored exactly as the request holds it, and the MD5 flag is not
                // set here.
                account.setPassword(request.getPassword());
                account.setPhone(result.getPhone());
                // The type is fixed to "mobile" and the account is marked verified for every quick
                // registration.
                account.setAccountType("mobile");
                account.setCertState(result.getCertState());
                account.setVerified(true);
                AccountManager.setCurrentAccount(account);
                if (callback != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess("");
                        }
                    });
                }
            }

            @Override
            protected LoginResult parse(String response) throws JSONException {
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

    /**
     * 确认退出
     */
    public void confirmExit() {
        // When no account is logged in, nothing is posted.
        if (AccountManager.isLoggedIn()) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    new LoginTask().showDefault(new LoginTask.DismissListener() {
                        @Override
                        public void onDismiss() {
                            // Runs only after the popup is dismissed; the red dot is turned off
                            // before the prompts appear.
                            SdkConfig.setRedDotEnabled(false);
                            AccountManager.showPostLoginPrompts();
                        }
                    });
                }
            });
        }
    }
}
