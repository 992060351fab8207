/*
 * Routes every show variant through showAt. showAt resolves the context, drops null messages, and
 * builds and shows the toast on the main thread through MainThread.runOnMainThread, so callers may
 * be on any thread. Variants that take a resource id resolve the string on the calling thread
 * first.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.talvinix.vvsdk.core.AppContext;

/**
 * Toasts from any thread; the showNear variants place the toast just below a view.
 */
public class ToastUtil {

    public static void show(String msg) {
        showAt(msg, Toast.LENGTH_SHORT, null);
    }

    public static void show(int resId) {
        show(getContext().getString(resId));
    }

    public static void showLong(String msg) {
        showAt(msg, Toast.LENGTH_LONG, null);
    }

    public static void showNear(String msg, View anchor) {
        showAt(msg, Toast.LENGTH_SHORT, anchor);
    }

    public static void showNear(String msg, int duration, View anchor) {
        showAt(msg, duration, anchor);
    }

    public static void showNear(int resId, int duration, View anchor) {
        showAt(getContext().getString(resId), duration, anchor);
    }

    public static void showNearLong(String msg, View anchor) {
        showAt(msg, Toast.LENGTH_LONG, anchor);
    }

    private static Context getContext() {
        Context context = AppContext.getAppContext();
        return context != null ? context : AppContext.getContext();
    }

    private static void showAt(final String msg, final int duration, final View anchor) {
        final Context context = getContext();
        // A missing context or a null message is only logged, and no toast appears.
        if (context == null || msg == null) {
            Logger.error("toast not shown: " + msg);
            return;
        }
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, duration);
                // An anchor that is not attached has no window token, so its position is not used
                // and the toast keeps its default placement.
                if (anchor != null && anchor.getWindowToken() != null) {
                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);
                    // The y offset is the anchor's bottom edge on screen; a view at y=300 with
                    // height 48 places the toast's top at 348.
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + anchor.getHeight());
                }
                toast.show();
            }
        });
    }
}
