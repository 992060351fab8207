package com.talvinix.vvsdk.account;

import android.text.TextUtils;

import com.talvinix.vvsdk.api.AppConfig;
import com.talvinix.vvsdk.api.HttpClient;
import com.talvinix.vvsdk.api.ResponseParser;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 客服消息轮询: 定时向客服地址查询当前账号的未读消息数, 变化时通知监听者(悬浮窗角标)
 */
public class ServiceStatusPoller {
    private static Timer timer;
    private static long pollPeriod = 240000L;
    private static boolean unread = false;
    private static final List<StatusListener> listeners = new ArrayList<StatusListener>();

    public static synchronized void schedulePoll(long delay, long period) {
        stopPolling();
        pollPeriod = period;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                poll();
            }
        }, delay, period);
    }

    public static void startPolling() {
        schedulePoll(0L, pollPeriod);
    }

    public static synchronized void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 登出时: 停止轮询并清除未读标记
     */
    public static void resetStatus() {
        stopPolling();
        setUnread(false);
    }

    public static boolean hasUnread() {
        return unread;
    }

    static void poll() {
        String url = SdkConfig.getServiceEndpoint();
        if (!AccountManager.isLoggedIn() || TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", AppConfig.getAppId());
        params.put("userId", AccountManager.getCurrentAccount().getToken());
        try {
            JSONObject json = new JSONObject(HttpClient.post(url, params));
            if (ResponseParser.isSuccess(json)) {
                JSONObject data = json.optJSONObject("data");
                setUnread(data != null && data.optInt("unread") > 0);
            }
        } catch (Exception e) {
            Logger.error("查询客服消息失败:" + e.getMessage());
        }
    }

    private static void setUnread(boolean value) {
        if (unread != value) {
            unread = value;
            notifyChanged();
        }
    }

    static void notifyChanged() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                List<StatusListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<StatusListener>(listeners);
                }
                for (StatusListener listener : copy) {
                    listener.onStatusChanged();
                }
            }
        });
    }

    public static void addMessageChangedListener(StatusListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeMessageChangedListener(StatusListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public interface StatusListener {
        void onStatusChanged();
    }
}
