/*
 * Makes a full-screen activity's content shrink above the soft keyboard. A global layout listener
 * on the first child of the content frame compares the window's visible bottom with the root
 * view's height, and sets the child's height to match. Nothing keeps a reference to the helper
 * except that listener. init must come after setContentView so the child exists.
 */
package com.talvinix.vvsdk.util.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏窗口中adjustResize不起作用, 软键盘会盖住网页的输入框(客服页).
 * init后页面高度跟随可见区域变化, 键盘弹出时网页随之缩小.
 */
public class H5Helper {

    private final View contentChild;
    /**
     * The last visible bottom applied. It starts at 0, so the first layout with a non-zero bottom
     * always sets a height.
     */
    private int usableHeightPrevious;

    private H5Helper(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentChild = content.getChildAt(0);
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild();
            }
        });
    }

    /**
     * Call after setContentView.
     */
    public static void init(Activity activity) {
        new H5Helper(activity);
    }

    private void resizeChild() {
        Rect visible = new Rect();
        contentChild.getWindowVisibleDisplayFrame(visible);
        // Example: with a root height of 1920 and a visible bottom of 1100, 820 is hidden, which
        // is more than 480, so the child gets height 1100. A bottom of 1900 hides only 20, so the
        // child gets MATCH_PARENT.
        int usableHeight = visible.bottom;
        if (usableHeight != usableHeightPrevious) {
            ViewGroup.LayoutParams params = contentChild.getLayoutParams();
            int fullHeight = contentChild.getRootView().getHeight();
            // More than a quarter of the screen hidden means the keyboard is showing.
            if (fullHeight - usableHeight > fullHeight / 4) {
                params.height = usableHeight;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // The relayout fires the listener again. The stored value then matches, which stops
            // the loop.
            contentChild.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
