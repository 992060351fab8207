/*
 * Full-screen popup that holds a close area for the floating button and a second panel asking
 * whether to hide the button. checkFlowInHideArea measures whether a given button view overlaps
 * the close area, highlights the flag image and stores the result in inHideArea. dismiss reads
 * that flag: if the button overlaps and the always-hide preference is not set, it swaps to the
 * panel instead of closing. The panel's buttons close through super.dismiss, restore the default
 * layout and call FlowController.setFlowShown. showIfAllowed opens the panel directly, at most
 * five times while the static closeCount lives.
 */
package com.talvinix.vvsdk.ui.popup;

import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talvinix.vvsdk.accountstore.AccountStore;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.ui.flow.FlowController;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ViewUtil;

/**
 * 悬浮球关闭栏.在用户拖到最底部时显示.
 */
public class FlowClosePopup extends PopupWindow implements View.OnClickListener {
    /**
     * 关闭栏提示的显示次数,达到5次后不再显示
     */
    static int closeCount = 0;

    private View contentView;

    /**
     * 关闭悬浮球区域,用于检测悬浮球是否与其重叠
     */
    private View closeFlowLayout;

    private Button cancelButton;

    private Button hideButton;

    private CheckBox noTipCheckBox;

    private View noTipLayout;

    /**
     * 标识悬浮球是否与关闭栏重叠
     */
    private ImageView flagImage;

    View tipSettingLayout;

    View rootLayout;

    /*加载动画*/
    ImageView guideAnimImage;

    public FlowClosePopup() {
        initViews();
    }

    /**
     * Closes the popup only if it is still showing, so running it after a close does nothing.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    /**
     * Written only by checkFlowInHideArea and read by dismiss; it keeps its last value, so dismiss
     * acts on the most recent overlap check.
     */
    private boolean inHideArea = false;


    /**
     * 检测悬浮球是否处于关闭区域
     *
     * @param flowButton
     */
    public boolean checkFlowInHideArea(View flowButton) {
        boolean isOverlap = false;
        //获取弹出框的位置
        int[] location = new int[2];
        closeFlowLayout.getLocationOnScreen(location);
        int x = location[0];//距离左边的距离
        int y = location[1];//距离上边的距离
        // A location of (0,0) is taken as not yet placed, so no overlap is computed, false is
        // returned and inHideArea keeps its earlier value.
        if (x > 0 || y > 0) {

            this.inHideArea = ViewUtil.isOverlapping(flowButton, closeFlowLayout);
            DebugLog.info("isFlowAtHideArea:" + inHideArea);
            flagImage.setSelected(inHideArea);
            isOverlap = inHideArea;
        }
        return isOverlap;
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());

        contentView = inflater.inflate(ResourceUtil.getLayoutId("ml_win_flow_close"), null);
        closeFlowLayout = contentView.findViewById(ResourceUtil.getViewId("lyt_closeFlow"));
        flagImage = (ImageView) contentView.findViewById(ResourceUtil.getViewId("iv_flowCloseFlag"));

        tipSettingLayout = contentView.findViewById(ResourceUtil.getViewId("lyt_closeTipSetting"));
        rootLayout = contentView.findViewById(ResourceUtil.getViewId("lyt_closeFlowRoot"));
        cancelButton = (Button) contentView.findViewById(ResourceUtil.getViewId("btn_cancel"));
        hideButton = (Button) contentView.findViewById(ResourceUtil.getViewId("btn_hide"));
        noTipCheckBox = (CheckBox) contentView.findViewById(ResourceUtil.getViewId("cbox_noTip"));
        noTipLayout = contentView.findViewById(ResourceUtil.getViewId("lyt_noTip"));

        /*开始加载新手动画*/
        guideAnimImage = (ImageView) contentView.findViewById(ResourceUtil.getViewId("iv_guildAnim"));

        // The guide animation starts one second after construction on the main thread; the image's
        // drawable must be an AnimationDrawable, or the cast throws.
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) guideAnimImage.getDrawable()).start();
            }
        }, 1000);

        cancelButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        noTipLayout.setOnClickListener(this);

        setContentView(contentView);
    }

    /**
     * 悬浮球关闭栏提示已显示满5次？
     *
     * @return
     */
    public boolean isCloseLimitReached() {
        // Reached on the fifth time showIfAllowed actually displays the panel, because closeCount
        // only grows there.
        return closeCount >= 5;
    }

    /**
     * 如果达到限制次数了不显示
     */
    public void showIfAllowed() {
        // Four conditions must all hold: the popup is not showing, the limit is not reached, the
        // current activity is not finishing, and overlay drawing is allowed;
        // AppContext.getCurrentActivity must not be null here.
        if (!isShowing() && !isCloseLimitReached() && !(AppContext.getCurrentActivity().isFinishing()) && AppHelper.canDrawOverlays()) {
            FlowController.getInstance().hideFlow(AppContext.getCurrentActivity());

            // The layout swap, the show and the count increment all happen in the posted runnable,
            // so the count only grows when the panel is actually shown.
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    rootLayout.setVisibility(View.GONE);

                    tipSettingLayout.setVisibility(View.VISIBLE);
                    showAtLocation(AppContext.getCurrentActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                    closeCount++;
                }
            });

        }
    }

    /**
     * 显示
     */
    public void show() {
        // Opens in the close-area layout, the opposite arrangement from showIfAllowed.
        if (!isShowing()) {
            rootLayout.setVisibility(View.VISIBLE);
            tipSettingLayout.setVisibility(View.GONE);
            showAtLocation(AppContext.getCurrentActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        boolean tipSettingAllowed = !AccountStore.getInstance().isFlowTipHiddenAlways();
        // For example, if the button was last over the close area and always-hide is off, the
        // panel appears and the window stays open; otherwise the window closes.
        if (inHideArea && tipSettingAllowed) {
            rootLayout.setVisibility(View.GONE);
            tipSettingLayout.setVisibility(View.VISIBLE);
        } else {
            super.dismiss();
        }
    }

    /**
     * Restore CloseFlowLayout
     */
    private void restoreCloseFlowLayout() {
        rootLayout.setVisibility(View.VISIBLE);
        tipSettingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            // The override is bypassed, because with inHideArea still true it would keep the
            // window open on the panel.
            super.dismiss();

            // Puts back the close-area layout, so the window is in its default state after it
            // closes.
            restoreCloseFlowLayout();
            FlowController.getInstance().showFlow(AppContext.getCurrentActivity());
            FlowController.setFlowShown(false);
        } else if (view == hideButton) {
            // The checkbox is read before closing; the preference is stored only when it is
            // ticked.
            boolean hideAlways = noTipCheckBox.isChecked();
            super.dismiss();
            restoreCloseFlowLayout();

            if (hideAlways) {
                AccountStore.getInstance().setFlowTipHiddenAlways();
            }
            FlowController.setFlowShown(true);
        } else if (view == noTipLayout) {
            // The whole row toggles the checkbox, not just the box itself.
            noTipCheckBox.setChecked(!noTipCheckBox.isChecked());
        }
    }
}
