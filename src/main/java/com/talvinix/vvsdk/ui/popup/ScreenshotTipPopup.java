/*
 * Shows a screenshot thumbnail in a full-width popup at the bottom left of the current activity,
 * and closes it by itself three seconds later. showScreenshot sets the image, shows the window and
 * schedules dismissRunnable on a main-looper Handler. Scheduling first removes any pending run, so
 * a new screenshot restarts the three-second wait instead of adding a second close.
 */
package com.talvinix.vvsdk.ui.popup;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.util.ResourceUtil;

/**
 * 显示截图提示.
 */
public class ScreenshotTipPopup extends PopupWindow {
    private TextView tipText;

    private ImageView screenshotImage;

    private View contentView;

    /**
     * Bound to the main looper, so the delayed close runs on the UI thread whichever thread
     * schedules it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ScreenshotTipPopup() {
        initViews();
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Guard so that a popup already closed elsewhere is not dismissed again.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    private void initViews() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


        contentView = LayoutInflater.from(AppContext.getContext()).inflate(ResourceUtil.getLayoutId("ml_win_register_screenshot_tip"), null);
        tipText = (TextView) contentView.findViewById(ResourceUtil.getViewId("tv_tipContent"));
        screenshotImage = (ImageView) contentView.findViewById(ResourceUtil.getViewId("iv_screenshot"));

        setContentView(contentView);
    }

    /**
     * 显示截图.并显示
     *
     * @param image
     */
    public void showScreenshot(Bitmap image) {
        this.screenshotImage.setImageBitmap(image);

        // Anchored to the decor view of the current activity, which must exist when this is
        // called.
        showAtLocation(AppContext.getCurrentActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        // The delay is 3 * 1000 = 3000 milliseconds.
        dismissDelayed(3 * 1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void dismissDelayed(long delayMill) {
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, delayMill);
    }
}
