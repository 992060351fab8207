/*
 * Non-cancelable prompt whose bind and cancel buttons only forward the click, with the dialog
 * itself, to BindTipListener, leaving closing to the listener. Its style and layout are looked up
 * through getStyleId and getLayoutId by plain name.
 */
package com.talvinix.vvsdk.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.talvinix.vvsdk.util.ResourceUtil;

public class BindTipDialog extends BaseDialog implements View.OnClickListener {
    private Button bindButton;
    private Button cancelButton;
    private BindTipListener listener;

    public BindTipDialog(@NonNull Context context, BindTipListener listener) {
        super(context, ResourceUtil.getStyleId("ml_dialogBase"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId(context, "ml_dialog_bind_phone_tip"));
        // Set before initViews, although it is read only when a click arrives.
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        View contentView = getWindow().getDecorView();
        bindButton = contentView.findViewById(ResourceUtil.getViewId("btn_bind"));
        cancelButton = contentView.findViewById(ResourceUtil.getViewId("btn_cancel"));

        bindButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null listener taps do nothing and the dialog stays open, because back and outside
        // touches are disabled.
        if (v == bindButton) {
            if (listener != null) {
                listener.onBind(this);
            }
        } else if (v == cancelButton) {
            if (listener != null) {
                listener.onCancel(this);
            }
        }
    }

    public interface BindTipListener {
        void onBind(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
