/*
 * Shows a titled description page with one action button, whose state and clicks
 * DownloadButtonHandler manages. The button is bound with the "liveIndex" tag and this page's root
 * view, and its state is refreshed on every resume.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talvinix.vvsdk.ui.download.DownloadButtonHandler;
import com.talvinix.vvsdk.util.ResourceUtil;

public class FrgIngotsDesc extends FrgUserCenterTitleBase implements View.OnClickListener {
    private View rootView;
    private DownloadButtonHandler<Button> buttonHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_ingots_desc"), null);
        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {

        initTitleBar(rootView,"ml_how_get_ingots",true);

        Button downloadButton = (Button) rootView.findViewById(ResourceUtil.getViewId("btn_operation"));
        // The handler wraps the layout's btn_operation button, so the layout must contain a Button
        // with that id.
        buttonHolder = new DownloadButtonHandler<>(downloadButton);
        buttonHolder.bindButton("liveIndex", rootView);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this page, so the button's state is checked again after the user
        // comes back from another screen.
        buttonHolder.refreshState();
    }

    @Override
    public void onClick(View view) {

    }

}
