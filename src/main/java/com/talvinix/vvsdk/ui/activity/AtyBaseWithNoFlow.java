package com.talvinix.vvsdk.ui.activity;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.ui.flow.FlowController;

/**
 * 不显示悬浮窗按钮的activity基类，在onResume时隐藏悬浮窗按钮
 */
public class AtyBaseWithNoFlow extends BaseActivity {

    /**
     * Hides the button on every resume, not only on creation, so returning to this screen from
     * another one keeps it hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FlowController.getInstance().hideFlow(AppContext.getActivity());
    }

    /**
     * Back on the game, the button shows again (unless the player hid it).
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlowController.getInstance().showFlowIfNotShown(AppContext.getActivity());
    }
}
