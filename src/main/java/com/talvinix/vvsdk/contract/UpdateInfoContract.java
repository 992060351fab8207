/*
 * Holds only the callback side, told on success or on error with a message.
 */
package com.talvinix.vvsdk.contract;

/**
 * 修改用户信息(昵称)
 */
public interface UpdateInfoContract {

    interface Callback {
        void onSuccess();

        void onError(String msg);
    }
}
