package com.talvinix.vvsdk.contract;

/**
 * 发送验证码
 */
public interface SendCodeContracts {
    interface SendCodeView {
        /**
         * The server accepted the request; the code is on its way.
         */
        void onCodeSending();

        void onSendCodeFailed(String msg);
    }
}
