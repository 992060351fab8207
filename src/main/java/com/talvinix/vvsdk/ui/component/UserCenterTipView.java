/*
 * Inline confirm/cancel tip with a message, two buttons and a divider, whose clicks go to an
 * OnActionListener. The constructor calls initView, which subclasses may override to inflate
 * another layout. setMessage and setConfirmText return the view so calls can chain. onMeasure
 * fills the parent's height while VISIBLE or INVISIBLE and collapses to zero when gone.
 */
package com.talvinix.vvsdk.ui.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvinix.vvsdk.util.ResourceUtil;

public class UserCenterTipView extends LinearLayout implements View.OnClickListener {
    protected TextView messageText;
    protected View divider;
    protected Button confirmButton, cancelButton;
    private OnActionListener callback;

    public UserCenterTipView(Context context) {
        this(context, null);
    }

    public UserCenterTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView is overridable and runs before any subclass field initializers, so an override
        // must not rely on subclass fields being set yet.
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Collapse to zero height when gone
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, getVisibility() == View.VISIBLE || getVisibility() == View.INVISIBLE ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
    }

    public void setCallback(OnActionListener callback) {
        this.callback = callback;
    }

    public UserCenterTipView setMessage(String message) {
        messageText.setText(message);
        return this;
    }

    public UserCenterTipView setConfirmText(String confirmText) {
        // A null or empty text leaves the button's current label in place.
        if (!TextUtils.isEmpty(confirmText)) confirmButton.setText(confirmText);
        return this;
    }

    protected void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ml_view_usercenter_tip"), this);
            messageText = (TextView) findViewById(ResourceUtil.getResourceId("R.id.tv_tipContent"));
            confirmButton = (Button) findViewById(ResourceUtil.getResourceId("R.id.btn_confirm_tipView"));
            cancelButton = (Button) findViewById(ResourceUtil.getResourceId("R.id.btn_cancel_tipView"));
            divider = findViewById(ResourceUtil.getViewId("v_OptBtnCenterline"));
            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }

    public void onClick(View v) {
        // Buttons are matched by identity; clicks from any other view do nothing here.
        if (v == this.cancelButton) {
            cancel();
        } else if (v == this.confirmButton) {
            confirm();
        }
    }

    protected void cancel() {
        // Without a listener, cancel hides the tip itself. With one, hiding is left to onCancel,
        // whose default also hides.
        if (this.callback == null) hide();
        else this.callback.onCancel(this);
    }

    protected void confirm() {
        // Without a listener, confirm does nothing, and the tip stays as it is.
        if (this.callback != null) this.callback.onConfirm(this);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * An abstract class rather than an interface, so onCancel can carry the default hide and only
     * onConfirm must be written.
     */
    public static abstract class OnActionListener {
        public void onCancel(UserCenterTipView view) {
            view.hide();
        }

        public abstract void onConfirm(UserCenterTipView view);
    }
}
