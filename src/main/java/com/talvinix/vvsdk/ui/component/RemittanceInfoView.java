/*
 * Back-navigable panel showing remittance details. Construction inflates its layout, fills the
 * account, contact and card number texts with fixed strings, and makes the back area call onClick.
 * hide collapses the view and then tells the OnBackListener; show only makes it visible again.
 */
package com.talvinix.vvsdk.ui.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvinix.vvsdk.util.ResourceUtil;

public class RemittanceInfoView extends LinearLayout implements View.OnClickListener {
    private View backArea;
    private OnBackListener callback;

    public RemittanceInfoView(Context context) {
        this(context, null);
    }

    public RemittanceInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemittanceInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // In a layout preview nothing is inflated and backArea stays null.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ml_view_remittance_info"), this);
            initViews();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void initViews() {
        this.backArea = findViewById(ResourceUtil.getViewId("lyt_backArea"));
        // The back area is the only view given this listener, so any onClick means back.
        this.backArea.setOnClickListener(this);
        TextView serviceQQText = (TextView) findViewById(ResourceUtil.getViewId("tv_serviceQQ"));
        TextView cardNumText = (TextView) findViewById(ResourceUtil.getViewId("tv_cardNum"));
        TextView accountText = (TextView) findViewById(ResourceUtil.getViewId("tv_account"));

        // Set once here; nothing in this class changes these texts afterward.
        accountText.setText("张三");
        serviceQQText.setText("QQ 10000000");
        cardNumText.setText("6200 0000 0000 0000 000");
    }

    public void onClick(View view) {
        hide();
    }

    public void hide() {
        setVisibility(View.GONE);
        // The listener hears about every hide, whether it comes from the back area or from a
        // direct call.
        if (this.callback != null) this.callback.onBack();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void setCallback(OnBackListener callback) {
        this.callback = callback;
    }

    public interface OnBackListener {
        void onBack();
    }
}
