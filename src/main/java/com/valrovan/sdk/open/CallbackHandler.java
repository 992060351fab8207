/*
 * Declares the listener interfaces the game implements, and relays login, login-failure and logout
 * events to the one registered user listener. Init, exit and charge listeners are passed with each
 * call instead. An event with no user listener registered is dropped.
 */
package com.valrovan.sdk.open;

import com.valrovan.sdk.vo.PayResult;

/**
 * The game's listeners and the static dispatch the platforms report through.
 */
public class CallbackHandler {

    public interface OnInitListener {
        void onSuccess();

        void onFailure(int errorCode, String errorMsg);
    }

    public interface OnExitListener {
        void onGameExit();

        void onChannelExit();
    }

    public interface OnUserListener {
        void onLoginSuccess(String account, String uid, String token);

        void onLogout();

        void onLoginFailure(int errorCode, String errorMsg);
    }

    public interface OnChargeListener {
        void onSuccess(PayResult payResult);

        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * A single static slot. Setting it again replaces the old listener, and null unregisters it.
     */
    private static OnUserListener userListener;

    public static void setOnUserListener(OnUserListener listener) {
        userListener = listener;
    }

    /**
     * Calls the listener on the caller's thread; BasePlatform's server flows call it from the main
     * thread.
     */
    public static void onLoginSuccess(String account, String uid, String token) {
        if (userListener != null) {
            userListener.onLoginSuccess(account, uid, token);
        }
    }

    public static void onLoginFailure(int errorCode, String errorMsg) {
        if (userListener != null) {
            userListener.onLoginFailure(errorCode, errorMsg);
        }
    }

    public static void onLogoutSuccess() {
        if (userListener != null) {
            userListener.onLogout();
        }
    }
}
