/*
 * Base fragment for a title bar with a back control: initTitleBar finds the title, back icon and
 * back area, sets the title from a string resource name, and can route back-area clicks to
 * handleBack, which subclasses override and which by default calls the activity's onBackPressed.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.util.ClickThrottle;
import com.talvinix.vvsdk.util.ResourceUtil;

/**
 * <br/> Summary:
 * 实现了简单带“后退”按钮的标题栏的Fragment
 *
 */
public abstract class FrgUserCenterTitleBase extends FrgBase {
    protected TextView titleText;
    protected ImageView backButton;
    protected View backArea;

    /**
     * An empty or null titleKey clears the title. Otherwise the key is resolved as a string
     * resource name. With showBackBtn false, no click listener is set at all.
     */
    protected void initTitleBar(View frgRootView, String titleKey, boolean showBackBtn) {
        backArea = frgRootView.findViewById(ResourceUtil.getViewId("lyt_backArea"));
        titleText = (TextView) frgRootView.findViewById(ResourceUtil.getViewId("tv_title"));
        backButton = (ImageView) frgRootView.findViewById(ResourceUtil.getViewId("iv_back"));
        if (TextUtils.isEmpty(titleKey)) {
            titleText.setText("");
        } else {

            titleText.setText(AppContext.getContext().getResources().getString(ResourceUtil.getStringId(titleKey)));
        }

        if (showBackBtn) {
            backButton.setVisibility(View.VISIBLE);
            backArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks arriving while ClickThrottle.isFrequent reports true are ignored, so
                    // rapid taps do not trigger several back steps.
                    if (!ClickThrottle.isFrequent()) {
                        handleBack();
                    }
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    protected void handleBack() {
        activity.onBackPressed();
    }
}
