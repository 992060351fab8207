/*
 * Dialog base that skips showing or dismissing while its host activity is finishing, and ties its
 * visibility to the floating view managed by FlowController. show() hides the flow only when the
 * dialog was actually shown. hide() and dismiss() ask the flow to reappear.
 */
package com.talvinix.vvsdk.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.ui.flow.FlowController;
import com.talvinix.vvsdk.util.Logger;

public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        if (showSafely()) {
            FlowController.getInstance().hideFlow(AppContext.getActivity());
        }
    }


    /**
     * Unwraps one ContextWrapper level before checking for an Activity; a null context counts as
     * finishing.
     */
    private boolean isActivityFinishing() {
        Context context = getContext();
        boolean finishing = context == null;
        if (!finishing) {
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    Logger.info(context.getClass().getSimpleName() + "\u5173\u95ed\u4e2d,\u53d6\u6d88\u663e\u793a");
                    finishing = true;
                }
            }
        }
        return finishing;
    }

    /**
     * Returns whether the dialog was shown, which lets show() decide whether to hide the flow.
     */
    public boolean showSafely() {
        boolean shown = false;
        if (!isActivityFinishing()) {
            super.show();
            shown = true;
        }
        return shown;
    }

    @Override
    public void hide() {
        super.hide();
        FlowController.getInstance().showFlowIfNotShown(AppContext.getActivity());
    }

    @Override
    public void dismiss() {
        dismissSafely();
        // Asks the flow to show even when dismissSafely skipped the dismiss.
        FlowController.getInstance().showFlowIfNotShown(AppContext.getActivity());
    }

    /**
     * Dismisses without touching FlowController, so callers using it directly, such as
     * AccountErrorDialog's close icon, do not restore the flow.
     */
    public void dismissSafely() {
        if (!isActivityFinishing()) {
            super.dismiss();
        }
    }
}
