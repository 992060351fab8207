/*
 * Dialog styled and laid out from named resources; the listener given decides whether it can be
 * cancelled.
 */
package com.gardatro.sdk.widget;

import android.app.Dialog;
import android.content.Context;

import com.gardatro.sdk.utils.GardaTroResourceUtil;

/**
 * A spinner shown while a request runs.
 */
public class GardaTroProgressDialog extends Dialog {

    public GardaTroProgressDialog(Context context, OnCancelListener cancelListener) {
        super(context, GardaTroResourceUtil.getStyle(context, "ly_progress_dialog"));
        setContentView(GardaTroResourceUtil.getLayout(context, "ly_proress_dialog_layout"));
        // A null listener makes it uncancelable, so only dismiss closes it; otherwise back cancels
        // it and the listener runs.
        setCancelable(cancelListener != null);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(cancelListener);
    }
}
