/*
 * Submits one real-name certification request holding the name and the id number.
 */
package com.talvinix.vvsdk.contract.certification;

import com.talvinix.vvsdk.api.param.CertificationRequest;

/**
 * 实名认证(登录后弹窗)
 */
public interface CertificationPresenter {
    void certify(CertificationRequest request);
}
