/*
 * Shows the "more" page: a title bar and a grid of entry cells whose size is set at run time.
 * After each resume it divides the grid parent's width by the column count and its height by
 * three, and gives every child that size.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ResourceUtil;

public class FrgMore extends FrgUserCenterTitleBase {

    GridLayout gridEntrance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_more"), null);
        initViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted rather than run inline, so the parent's size is read after this method returns;
        // with a 900 by 600 parent and 3 columns each cell becomes 300 by 200.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                gridEntrance = (GridLayout) getView().findViewById(ResourceUtil.getViewId("glyt_entrance"));
                int columnWidth = ((View) gridEntrance.getParent()).getWidth() / gridEntrance.getColumnCount();
                // The height is always split into three rows, whatever the number of children.
                int rowHeight = ((View) gridEntrance.getParent()).getHeight() / 3;
                for (int i = 0; i < gridEntrance.getChildCount(); i++) {
                    View child = gridEntrance.getChildAt(i);
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    lp.width = columnWidth;
                    lp.height = rowHeight;
                    child.setLayoutParams(lp);
                }
            }
        });

    }

    private void initViews(View container) {
        initTitleBar(container, "ml_more", false);

    }
}
