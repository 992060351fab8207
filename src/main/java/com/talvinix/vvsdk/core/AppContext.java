package com.talvinix.vvsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talvinix.vvsdk.account.PullLoginManager;

/**
 * Holds the SDK's contexts: the game activity handed to init() (the one the SDK's popups and
 * screens are shown over), the application context and the activity currently on top.
 */
public class AppContext {
    private static Context sContext;
    private static Context sAppContext;
    private static Activity sActivity;
    private static Activity sTopActivity;
    private static Application sTrackedApp;

    private static final Application.ActivityLifecycleCallbacks sTracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sTopActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sTopActivity = activity;
            // A launcher's hand-over (pull login) is handled on whichever screen comes up.
            PullLoginManager.checkPullForActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (sTopActivity == activity) {
                sTopActivity = null;
            }
        }
    };

    /**
     * Called with the game activity on each SDK entry.
     */
    public static synchronized void init(Activity activity) {
        if (activity == null) {
            return;
        }
        sActivity = activity;
        sContext = activity;
        sAppContext = activity.getApplicationContext();
        if (sTopActivity == null || sTopActivity.isFinishing()) {
            sTopActivity = activity;
        }
        if (activity.getApplication() != null && activity.getApplication() != sTrackedApp) {
            // Tracking starts with this activity on top.
            activity.getApplication().registerActivityLifecycleCallbacks(sTracker);
            sTrackedApp = activity.getApplication();
            sTopActivity = activity;
        }
    }

    public static void setContext(Context context) {
        sContext = context;
        if (context != null && sAppContext == null) {
            sAppContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Context get() {
        return sAppContext != null ? sAppContext : sContext;
    }

    public static Context getInstance() {
        return get();
    }

    /** The game activity given to init(). */
    public static Activity getActivity() {
        return sActivity;
    }

    public static Activity getCurrentActivity() {
        return sActivity;
    }

    /** The activity last created or resumed in the app, the game activity before any other. */
    public static Activity getTopActivity() {
        return sTopActivity != null ? sTopActivity : sActivity;
    }
}
