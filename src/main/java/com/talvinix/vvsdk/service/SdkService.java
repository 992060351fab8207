package com.talvinix.vvsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talvinix.vvsdk.util.Logger;

/**
 * 悬浮窗的后台服务. FlowController binds it while the float button is shown, which keeps the
 * process at service priority; it has no other work.
 */
public class SdkService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info("SdkService onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info("SdkService onUnbind");
        return super.onUnbind(intent);
    }
}
