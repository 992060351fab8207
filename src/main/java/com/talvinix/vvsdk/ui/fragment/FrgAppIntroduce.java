/*
 * Shows an app introduction screen with a title bar, a description that can be collapsed, and a
 * download action button. onCreateView inflates the layout and wires the views through initViews.
 * onResume asks the download button helper to bring the button back in line with the download
 * state. onClick switches the description between two lines and no line limit, and the expanded
 * flag is the only state it keeps.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.ui.download.DownloadButtonHandler;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.DownloadManager;
import com.talvinix.vvsdk.util.ResourceUtil;

/**
 * 应用介绍
 */
public class FrgAppIntroduce extends FrgUserCenterTitleBase implements View.OnClickListener {
    //======================================================================
    // 控件相关
    //======================================================================
    private Button operationButton;
    private TextView showMoreText, contentText;
    private DownloadButtonHandler<Button> actionButtonHelper;
    private View rootView;
    //======================================================================
    // 事件响应相关
    //======================================================================
    private DownloadManager downloadManager = DownloadManager.getInstance();
    /**
     * Built when the fragment instance is constructed, from the API service's download URL and the
     * absolute path of the app helper's directory.
     */
    private DownloadManager.DownloadRequest downloadRequest = new DownloadManager.DownloadRequest(ApiService.getInstance().getDownloadUrl(), AppHelper.getVvDir().getAbsolutePath());
    //======================================================================
    // 状态数据
    //======================================================================
    private boolean expanded = false;
    //======================================================================
    // 生命周期
    //======================================================================
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout id is resolved by name through ResourceUtil. A null parent is passed, so the
        // inflated root is not attached to the container here.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(activity,"ml_fragment_app_introduce"), null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        //恢复按钮状态
        actionButtonHelper.refreshState();
    }

    @Override
    public void onClick(View v) {
       // Only the show-more label is handled; clicks from any other view fall through and do
       // nothing.
       if(v == showMoreText){
           //显示更多、收起信息
           if(expanded){
               // Collapsed means two lines with the label "更多". Expanded uses Integer.MAX_VALUE
               // lines, so text of any length shows, and the label becomes "收起". The flag flips
               // together with the text, so the next click takes the other branch.
               contentText.setMaxLines(2);
               showMoreText.setText("更多");
               expanded = false;
           }else{
               contentText.setMaxLines(Integer.MAX_VALUE);
               showMoreText.setText("收起");
               expanded = true;
           }
       }
    }
    //======================================================================
    // 局部函数
    //======================================================================

    /**
     * 初始化View
     */
    private void initViews(View rootView) {
        initTitleBar(rootView,"ml_vv_voice",true);

         operationButton = (Button) rootView.findViewById(ResourceUtil.getViewId("btn_operation"));
         showMoreText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_show"));
         contentText = (TextView) rootView.findViewById(ResourceUtil.getViewId("tv_content"));
        // onResume calls refreshState on this helper, so it must exist by then. initViews runs
        // from onCreateView, which Android calls before onResume.
        actionButtonHelper = new DownloadButtonHandler<>(operationButton);
        // Hands the helper the "login" key and the root view, so it can find and update whatever
        // it binds inside this layout.
        actionButtonHelper.bindButton("login",rootView);//绑定按钮
        showMoreText.setOnClickListener(this);

    }

}
