/*
 * Adapts a BindView to the phone-binding presenter. Success is passed on to the view, while a
 * failure only shows its message as a long toast and never reaches the view, so the view gets no
 * failure callback.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.contract.BindPhoneContract;
import com.talvinix.vvsdk.contract.bind.BindPresenter;
import com.talvinix.vvsdk.contract.bind.BindView;
import com.talvinix.vvsdk.util.ToastUtil;

/**
 * 绑定手机弹窗的Presenter: 与个人中心的绑定页同一个请求, 失败时只提示
 */
public class BindPresenterImpl extends BindPhonePresenterImpl implements BindPresenter {

    public BindPresenterImpl(final BindView view) {
        super(new BindPhoneContract.BindPhoneView() {
            @Override
            public void onBindSuccess(String msg) {
                view.onBindSuccess(msg);
            }

            @Override
            public void onBindFailed(String msg) {
                ToastUtil.showLong(msg);
            }
        });
    }
}
