/*
 * Eagerly created singleton that forwards two session moments to account-side work: logout stops
 * the service status poller, and showing the user center re-checks pending gifts for the tab's red
 * dot.
 */
package com.talvinix.vvsdk.core;

import com.talvinix.vvsdk.account.PendingGifts;
import com.talvinix.vvsdk.account.ServiceStatusPoller;

/**
 * 会话内的后台工作: 客服消息轮询与礼包红点
 */
public class SessionManager {
    private static SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    private SessionManager() {
    }

    /**
     * 登出时立即停止客服消息轮询, 不再为将登出的账号请求
     */
    public void onLogout() {
        ServiceStatusPoller.stopPolling();
    }

    /**
     * 打开用户中心时重新查询未领礼包, 让礼包页签的红点是最新的
     */
    public void onUserCenterShown() {
        PendingGifts.checkPending();
    }
}
