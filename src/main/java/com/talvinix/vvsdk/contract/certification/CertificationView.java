/*
 * Told when certification succeeds, or when it fails with a message.
 */
package com.talvinix.vvsdk.contract.certification;

public interface CertificationView {
    void onCertified();

    void onCertifyFailed(String msg);
}
