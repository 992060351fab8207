/*
 * Non-cancelable loading dialog that can be shown after a one-second delay. The delayed task runs
 * on the main looper and calls show(), which goes through showSafely, and dismiss() cancels any
 * pending show.
 */
package com.talvinix.vvsdk.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.talvinix.vvsdk.util.ResourceUtil;

public class LoadingDialog extends BaseDialog {
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    public LoadingDialog(@NonNull Context context) {
        super(context,
                ResourceUtil.getResourceId("R.style.ml_dialogBase"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(ResourceUtil.getResourceId("R.layout.ml_dialog_loading"));
        initWindow();
    }

    private void initWindow() {
        getWindow().getDecorView();
    }

    public void showDelayed() {
        // Waits 1000 ms; if dismiss runs within that second, the dialog never appears.
        handler.postDelayed(showTask, 1000);
    }

    @Override
    public void show() {
        // Replaces BaseDialog.show, so showing this dialog does not hide the flow.
        showSafely();
    }

    @Override
    public void dismiss() {
        // Removes the pending show first; it calls only dismissSafely, so the flow is not restored
        // here either.
        handler.removeCallbacks(showTask);
        dismissSafely();
    }
}
