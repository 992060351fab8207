/*
 * Sends a login request and, on success, builds a new account from the reply and the login
 * parameters, makes it current and refreshes the stored account lists. The view is then told the
 * progress has finished. Once its minimum duration has passed since startLogin, the view either
 * offers phone binding or the after-login prompts are shown. Errors go to the view with code and
 * message on the main thread.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.accountstore.AccountStore;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.ResponseParser;
import com.talvinix.vvsdk.api.bean.LoginResult;
import com.talvinix.vvsdk.api.callback.ResultHandler;
import com.talvinix.vvsdk.api.param.LoginParam;
import com.talvinix.vvsdk.contract.login.LoginProcessPresenter;
import com.talvinix.vvsdk.contract.login.LoginProcessView;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.Md5Util;

import org.json.JSONException;

/**
 * 登录: the account of a successful login becomes the current one, and once the view has been up
 * for its minimum time the bind tip (view.onCancel) or the after-login prompts follow.
 */
public class LoginPresenter implements LoginProcessPresenter {
    private LoginProcessView view;
    /**
     * Set at each startLogin, and getElapsedTime counts from it. Starting a new login before an
     * earlier success is handled moves this base later and so lengthens that earlier delay.
     */
    private long startTime = 0;

    public LoginPresenter(LoginProcessView view) {
        this.view = view;
    }

    @Override
    public void startLogin(final LoginParam param) {
        startTime = System.currentTimeMillis();
        ApiService.getInstance().login(param, new ResultHandler<LoginResult>() {
            @Override
            protected void onSuccess(LoginResult data) {
                AccountInfo account = new AccountInfo();
                account.setToken(data.getUserId());
                account.setUsername(data.getUserName());
                account.setSession(data.getSession());
                account.setPhone(data.getPhone());
                account.setAccountType(param.getLoginType());
                account.setCertState(data.getCertState());
                // Kept as MD5 behind the mask, so the remembered account logs in again without the
                // plain password.
                account.setPassword(param.isPwdAlreadyMd5() ? param.getPassword() : Md5Util.md5(param.getPassword()));
                // Both branches above leave an MD5 value, so this path always sets the flag to
                // true.
                account.setPasswordMd5(true);
                AccountManager.setCurrentAccount(account);
                // Runs after setCurrentAccount, once the new account is current.
                AccountStore.getInstance().updateAccountLists();
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onProgressFinished();
                        // The delay is minDuration minus the time since startLogin, read when this
                        // runnable runs. With a 1500 ms minimum and 400 ms elapsed, the next step
                        // waits 1100 ms; with 2000 ms elapsed, the max gives 0 and it runs at
                        // once.
                        MainThread.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The account may have been switched away in the meantime.
                                if (!AccountManager.isLoggedIn()) {
                                    return;
                                }
                                // Exactly one of the two follows: the bind offer or the prompts.
                                if (AccountManager.shouldShowBindPhoneTip()) {
                                    view.offerBindPhone();
                                } else {
                                    AccountManager.showPostLoginPrompts();
                                }
                            }
                        }, Math.max(0, view.getMinDuration() - getElapsedTime()));
                    }
                });
            }

            @Override
            protected LoginResult parse(String response) throws JSONException {
                return ResponseParser.parseLoginResult(response);
            }

            @Override
            protected void onError(final ApiResult result) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onProgressError(result.getErrorCode(), result.getDisplayMessage());
                    }
                });
            }
        });
    }

    @Override
    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }
}
