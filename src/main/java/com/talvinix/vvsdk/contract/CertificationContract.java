/*
 * Holds only the view side, told on success or on failure with a message.
 */
package com.talvinix.vvsdk.contract;

/**
 * 实名认证(个人中心页面)
 */
public interface CertificationContract {

    interface CertificationView {
        void onCertSuccess();

        void onCertFailed(String msg);
    }
}
