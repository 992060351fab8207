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


    private boolean isActivityFinishing() {
        Context context = getContext();
        boolean canShow = context == null;
        if (!canShow) {
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    Logger.info(context.getClass().getSimpleName() + "\u5173\u95ed\u4e2d,\u53d6\u6d88\u663e\u793a");
                    canShow = true;
                }
            }
        }
        return canShow;
    }

    public boolean showSafely() {
        boolean isShowed = false;
        if (!isActivityFinishing()) {
            super.show();
            isShowed = true;
        }
        return isShowed;
    }

    @Override
    public void hide() {
        super.hide();
        FlowController.getInstance().showFlowIfNotShown(AppContext.getActivity());
    }

    @Override
    public void dismiss() {
        dismissSafely();
        FlowController.getInstance().showFlowIfNotShown(AppContext.getActivity());
    }

    public void dismissSafely() {
        if (!isActivityFinishing()) {
            super.dismiss();
        }
    }
}
