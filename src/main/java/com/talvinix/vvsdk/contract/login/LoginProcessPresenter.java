package com.talvinix.vvsdk.contract.login;

import com.talvinix.vvsdk.api.param.LoginParam;

/**
 * Runs one login request for a {@link LoginProcessView}.
 */
public interface LoginProcessPresenter {
    void startLogin(LoginParam param);

    /**
     * Milliseconds since the last startLogin.
     */
    long getElapsedTime();
}
