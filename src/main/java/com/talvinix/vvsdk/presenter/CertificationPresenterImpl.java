/*
 * Sends a real-name certification request for one of two view kinds, the popup view or the
 * user-center page view. Each constructor sets just one of them, and submitRequest is the page's
 * entry into certify. A response first updates the current account; then the outcome is posted to
 * the main thread, where whichever view is set is told.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.ApiRequester;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.param.CertificationRequest;
import com.talvinix.vvsdk.contract.CertificationContract;
import com.talvinix.vvsdk.contract.certification.CertificationPresenter;
import com.talvinix.vvsdk.contract.certification.CertificationView;
import com.talvinix.vvsdk.model.AccountInfo;
import com.talvinix.vvsdk.util.MainThread;

import org.json.JSONObject;

/**
 * 实名认证的Presenter, 服务登录后的认证弹窗(certify)与个人中心的认证页(submitRequest)
 */
public class CertificationPresenterImpl implements CertificationPresenter {
    /**
     * At most one of these two fields is set, chosen by the constructor used; the other stays null
     * and is skipped.
     */
    CertificationView dialogView = null;
    CertificationContract.CertificationView pageView = null;

    public CertificationPresenterImpl(CertificationView view) {
        this.dialogView = view;
    }

    public CertificationPresenterImpl(CertificationContract.CertificationView view) {
        this.pageView = view;
    }

    public void submitRequest(CertificationRequest request) {
        certify(request);
    }

    /**
     * 认证成功后当前账号记下姓名与身份证号, 成年状态(certState: 0 成年)取自回包
     */
    @Override
    public void certify(final CertificationRequest request) {
        ApiService.getInstance().realNameAuth(request, new ApiRequester.ApiCallback() {
            @Override
            public void onResponse(String response) {
                // Name and ID number come from the request, not the response, and are stored on
                // the response thread before either view hears of it.
                AccountInfo account = AccountManager.getCurrentAccount();
                account.setRealName(request.getRealName());
                account.setIdCard(request.getIdCard());
                try {
                    // Reads "quantity" from the response JSON: {"quantity":1} gives 1 and a
                    // missing key gives 0. A body that is not a JSON object lands in the catch and
                    // also gives 0.
                    account.setCertState(new JSONObject(response).optInt("quantity", 0));
                } catch (Exception e) {
                    account.setCertState(0);
                }
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogView != null) {
                            dialogView.onCertified();
                        }
                        if (pageView != null) {
                            pageView.onCertSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailure(final ApiResult apiResult) {
                // A failure leaves the account unchanged.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogView != null) {
                            dialogView.onCertifyFailed(apiResult.getDisplayMessage());
                        }
                        if (pageView != null) {
                            pageView.onCertFailed(apiResult.getDisplayMessage());
                        }
                    }
                });
            }
        });
    }
}
