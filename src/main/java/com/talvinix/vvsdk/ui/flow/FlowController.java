/*
 * Singleton that shows or removes the single FloatWindow. Showing needs a logged-in account, binds
 * SdkService, and creates the window on the main thread unless the top activity is an
 * AtyBaseWithNoFlow. Hiding destroys the window on the main thread. The static flowShown flag
 * changes only through setFlowShown, while FloatWindow.show and destroy write visible.
 */
package com.talvinix.vvsdk.ui.flow;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.service.SdkService;
import com.talvinix.vvsdk.ui.activity.AtyBaseWithNoFlow;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;

/**
 * Controls the visible state of the floating window.
 */
public class FlowController {

    private static FlowController instance;
    /**
     * Neither showFlow nor hideFlow writes this flag, so showFlowIfNotShown depends on callers
     * keeping it current through setFlowShown.
     */
    private static boolean flowShown = false;

    /**
     * Package-private so FloatWindow can write it: true after show, false after destroy.
     */
    boolean visible=false;
    /**
     * Both callbacks do nothing; the binding only keeps SdkService bound, and unbindService must
     * receive this same object.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }


    };

    private FlowController() {
    }

    public static void setFlowShown(boolean shown){
        flowShown=shown;
    }

    public static boolean isFlowShown(){
        return flowShown;
    }



    public static FlowController getInstance() {
        if (instance == null) {
            instance = new FlowController();
        }
        return instance;
    }

    /**
     * 准备服务
     */
    private void bindFlowService(Activity parent) {
        Intent intent = new Intent(parent, SdkService.class);
        // BIND_AUTO_CREATE creates SdkService if it is not already running.
        parent.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }
    /**
     * 解绑监听服务
     */
    public void unbindFlowService(Activity parent) {

        // unbindService throws when this connection is not bound, for example on a second call;
        // the exception is printed and ignored.
        try {
            Logger.warn("解绑监听服务");
            parent.unbindService(serviceConnection);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public void showFlowIfNotShown(final Activity activity){
       if (!FlowController.isFlowShown()) {
            showFlow(activity);
        }
    }

    /**
     * 显示悬浮窗
     */
    public void showFlow(final Activity activity) {
        Logger.info("show  flow view---------------");
        // Without a login, the window is destroyed instead of shown.
        if (!AccountManager.isLoggedIn()) {

            hideFlow(activity);

            return;
        }
        // The service is bound on every showFlow call, before the thread check, even when the top
        // activity then suppresses the window.
        bindFlowService(activity);
        if(Looper.myLooper()==Looper.getMainLooper()){
            //当前为主线程
            if(!(AppContext.getTopActivity() instanceof AtyBaseWithNoFlow)){
                try{
                    FloatWindow.getInstance(activity).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else{
            //子线程始终post到主线程创建窗口
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    // The top activity is checked when the posted runnable runs, not when it was
                    // posted.
                    if(!(AppContext.getTopActivity() instanceof AtyBaseWithNoFlow)){
                        try{
                            FloatWindow.getInstance(activity).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }



    /**
     * 隐藏悬浮窗
     */
    public void hideFlow(final Activity activity) {
        // The window is created and removed on the main thread, and calls from any other thread
        // are posted there.
        if(Looper.myLooper()==Looper.getMainLooper()){
            //当前为主线程
            try{
                FloatWindow.getInstance(activity).destroy();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            //子线程post到主线程
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        FloatWindow.getInstance(activity).destroy();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @return 悬浮窗口是否显示
     */
   public boolean isVisible() {

        return visible;
    }

}
