/*
 * A modal message dialog with a confirm button and a cancel button, created only through its
 * Builder. Builder.build makes the dialog, sets the message and any non-empty button labels, then
 * attaches the TipClickListener. Button taps and show go to that listener. The confirm tap only
 * calls listener.onConfirm and never closes the dialog by itself. Cancel closes the dialog by
 * default, either directly when there is no listener or through the default
 * TipClickListener.onCancel.
 */
package com.talvinix.vvsdk.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvinix.vvsdk.util.ResourceUtil;

/**
 * 一个通用的弹框对话框.
 * 显示一条消息,以及两个选项按钮
 */
public class CommonTipDialog extends BaseDialog implements View.OnClickListener {
    //显示的消息
    private TextView tipText;
    //确定按钮
    private Button confirmButton;
    //取消按钮
    private Button cancelButton;
    private TipClickListener listener;

    /**
     * Private so that only Builder creates instances; the back key and outside touches cannot
     * close this dialog.
     */
    private CommonTipDialog(@NonNull Context context) {
        super(context, ResourceUtil.getResourceId("R.style.ml_dialogBase"));

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(ResourceUtil.getResourceId("R.layout.ml_dialog_common_tip"));
        initViews();
    }

    private void initViews() {
        // Views are looked up through the window's decor view, which holds the layout once
        // setContentView has run.
        View view = getWindow().getDecorView();

        tipText = (TextView) view.findViewById(ResourceUtil.getResourceId("R.id.tv_tipContent"));
        confirmButton = (Button) view.findViewById(ResourceUtil.getResourceId("R.id.btn_confirm"));
        cancelButton = (Button) view.findViewById(ResourceUtil.getResourceId("R.id.btn_cancel"));

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            // Without a listener, cancel still closes the dialog.
            if (listener == null) {
                dismiss();
            } else {
                listener.onCancel(this);
            }
        } else if (view == confirmButton) {
            if (listener != null) {
                listener.onConfirm(this);
            }
        }
    }

    @Override
    public void show() {
        // onShow runs before the dialog is actually displayed.
        if (this.listener != null) {
            this.listener.onShow();
        }

        super.show();
    }

    /**
     * An abstract class rather than an interface, so onShow and onCancel carry defaults and only
     * onConfirm has to be written.
     */
    public abstract static class TipClickListener {

        /**
         * 点击了确定按钮
         *
         * @param dialog
         */
        public abstract void onConfirm(BaseDialog dialog);

        /**
         * 弹框显示
         */
        public void onShow() {

        }

        /**
         * 点击了取消按钮
         *
         * @param dialog
         */
        public void onCancel(BaseDialog dialog) {
            // The default cancel behaviour is to close the dialog that was tapped.
            dialog.dismiss();
        }
    }

    public static class Builder {
        private Activity activity;
        private String message;
        private String confirmText;
        private String cancelText;
        private TipClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setMessage(String msg) {
            this.message = msg;
            return this;
        }

        public Builder setListener(TipClickListener listener) {
            this.listener = listener;
            return this;
        }

        public CommonTipDialog build() {
            CommonTipDialog dialog = new CommonTipDialog(activity);
            dialog.tipText.setText(message);


            // A null or empty label keeps the text from the layout.
            if (!TextUtils.isEmpty(cancelText)) {
                dialog.cancelButton.setText(cancelText);
            }
            if (!TextUtils.isEmpty(confirmText)) {
                dialog.confirmButton.setText(confirmText);
            }

            // Set last, so the listener is not attached while the views are still being filled.
            dialog.listener = listener;
            return dialog;
        }
    }
}
