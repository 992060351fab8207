/*
 * Top-of-screen message popup that closes itself after a delay. show sets the text, opens it on
 * the current activity's decor view and, for a positive delay, schedules dismissTask on a
 * main-looper handler. The close icon dismisses it, and a tap elsewhere on the content goes to the
 * DialogButtonListener.
 */
package com.talvinix.vvsdk.ui.popup;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.util.ResourceUtil;

public class MessageDialog extends PopupWindow implements View.OnClickListener {
    private Handler handler = new Handler(Looper.getMainLooper());
    private TextView messageText;
    private View rootView;
    private ImageView closeButton;
    private DialogButtonListener listener;

    public MessageDialog() {
        initView();
    }

    private void initView() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        rootView = LayoutInflater.from(AppContext.getContext()).inflate(ResourceUtil.getLayoutId("ml_win_tip"), null);
        messageText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_tipContent"));
        closeButton = (ImageView) rootView.findViewById(ResourceUtil.getViewId("iv_cancel"));
        closeButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
        setContentView(rootView);
    }

    public void hideCloseButton() {
        if (closeButton != null) closeButton.setVisibility(View.GONE);
    }

    public void show(String message) {
        // Default auto-close after 5000 ms.
        show(message, 5000);
    }

    public void show(String message, Integer dismissDelay) {
        messageText.setText(message);
        showAtLocation(AppContext.getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
        // A null or non-positive delay keeps the popup open until the close icon or the listener
        // closes it.
        if (dismissDelay != null && dismissDelay > 0) postDismiss(dismissDelay);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // Checks isShowing so a popup already closed by a click is not dismissed twice.
            if (MessageDialog.this.isShowing()) MessageDialog.this.dismiss();
        }
    };

    private void postDismiss(long delayed) {
        // Only the latest delay counts: show with 5000 and then with 1000 closes the popup 1000 ms
        // after the second call.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, delayed);
    }

    @Override
    public void onClick(View view) {
        // Close-icon clicks never reach the listener. An exception from the listener is printed,
        // and the popup stays open.
        if (view == this.closeButton) dismiss();
        else if (view == this.rootView && this.listener != null)
            try {
                listener.onButtonClick(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }

    public void setListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    public interface DialogButtonListener {
        void onButtonClick(MessageDialog dialog);
    }
}
