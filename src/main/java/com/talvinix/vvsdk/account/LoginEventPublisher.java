/*
 * Forwards SDK lifecycle events (login, account switch, exit, logout, init) to EventPublisher,
 * each as a numeric event code with a payload, and every publish is posted to the main thread.
 * Logout and init failure put in a default message when none is given and also show it as a long
 * toast.
 */
package com.talvinix.vvsdk.account;

import android.text.TextUtils;

import com.talvinix.vvsdk.api.AppConfig;
import com.talvinix.vvsdk.event.EventPublisher;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;

public class LoginEventPublisher {

    public static void publishLoginSuccess() {
        Logger.info("--event-->publishLoginSuccess");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // Username and session are read when the runnable runs, not when this method is
                // called, so a logout in between would send values from the empty fallback
                // account.
                EventPublisher.instance().publish(4, AccountManager.getCurrentAccount().getUsername(), AccountManager.getCurrentAccount().getSession());
            }
        });
    }

    public static void publishAccountSwitch(final String account) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(5, account);
            }
        });
    }

    public static void publishExitSuccess() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(15, "退出成功");
            }
        });
    }

    public static void publishExitCancel() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(16, "退出取消");
            }
        });
    }

    public static void publishLogoutSuccess(String message) {
        Logger.info("--event-->publishLogoutSuccess");
        String finalMessage = message;
        if (TextUtils.isEmpty(message)) {
            // A null or empty message falls back to a fixed logout text, and the same text goes to
            // both the toast and the event.
            finalMessage = "注销成功";
        }
        final String finalMessage1 = finalMessage;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLong(finalMessage1);
                EventPublisher.instance().publish(13, finalMessage1);
            }
        });
    }

    public static void publishInitSuccess() {
        Logger.info("--event-->publishInitSuccess");
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // The app id is read on the main thread when the runnable runs.
                EventPublisher.instance().publish(1, AppConfig.getAppId());
            }
        });
    }

    public static void publishInitFailure(String message) {
        Logger.info("--event-->publishInitFailure");
        String failReason = message;
        if (Validator.isEmpty(failReason)) {
            failReason = "SDK初始化失败";
        }
        // Unlike logout, the toast here is shown on the calling thread before the event is posted.
        ToastUtil.showLong(failReason);
        final String failure = failReason;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                EventPublisher.instance().publish(2, failure);
            }
        });
    }
}
