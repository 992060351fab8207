/*
 * Network-error variant of UserCenterTipView that inflates its own layout. A tap anywhere on it
 * calls confirm, which can show a LoadingDialog before passing on to the parent's listener.
 * showError picks the tip text from an ApiResult, dismisses the loading dialog and makes the view
 * visible. hideTip does the reverse: it goes INVISIBLE and asks the dialog to show delayed. The
 * showPopup flag, set by showErrorWithPopup, decides whether confirm and cancel touch the dialog.
 */
package com.talvinix.vvsdk.ui.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.ui.popup.LoadingDialog;
import com.talvinix.vvsdk.util.ResourceUtil;

public class UserCenterNetStateTipView extends UserCenterTipView{
    private TextView tipText;
    private LoadingDialog loadingDialog;
    private boolean showPopup = true;

    public UserCenterNetStateTipView(Context context) {
        super(context);
    }

    public UserCenterNetStateTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCenterNetStateTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        if (!isInEditMode()) {
            // inflate with a root returns this view itself, so the click listener covers the whole
            // tip.
            LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ml_view_usercenter_net_tip"), this).setOnClickListener(this);
            tipText = (TextView) findViewById(ResourceUtil.getResourceId("R.id.tv_tipContent"));
            loadingDialog = new LoadingDialog(getContext());
        }
    }

    public void hideTip() {
        setVisibility(View.INVISIBLE);
        loadingDialog.showDelayed();
    }

    @Override
    public void show() {
        showError(null);
    }

    public void showError(ApiResult apiResult) {
        loadingDialog.dismiss();
        // Every detailed branch needs a non-empty display message; otherwise only the plain retry
        // text is shown.
        if (apiResult != null && !TextUtils.isEmpty(apiResult.getDisplayMessage())) {
            if (apiResult.isHttpError()) {
                tipText.setText("网络不佳，点击重新加载" + "(" + apiResult.getHttpCode() + ")");
            } else if (apiResult.getErrorCode() == 26) {
                tipText.setText("网络不佳，点击重新加载\n" + "[未登录或登录失效,建议退出游戏重新登录]");
            } else {
                tipText.setText("网络不佳，点击重新加载\n" + "[" + apiResult.getDisplayMessage() + "]");
            }
        } else {
            tipText.setText("网络不佳，点击重新加载");
        }
        this.setVisibility(View.VISIBLE);
    }

    public void showErrorWithPopup(ApiResult apiResult, boolean needPopup) {
        this.showPopup = needPopup;
        showError(apiResult);
    }

    @Override
    protected void cancel() {
        if (showPopup) loadingDialog.dismiss();
        super.cancel();
    }

    @Override
    protected void confirm() {
        if (showPopup) loadingDialog.show();
        super.confirm();
    }

    /**
     * INVISIBLE, as set by hideTip, counts as not showing.
     */
    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        loadingDialog.dismiss();
        super.hide();
    }

    @Override
    public void onClick(View v) {
        confirm();
    }

}
