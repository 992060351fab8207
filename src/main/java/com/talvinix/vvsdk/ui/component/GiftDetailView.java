/*
 * Shows the detail panel for one coupon. setGiftInfo stores the coupon, makes the panel visible
 * and calls updateViews, which fills the texts and picks which parts show from the coupon's mode.
 * Mode 2 shows the code row with a copy link and hides the action button and remaining-state row.
 * Mode 1 shows an active claim button and mode 3 a disabled one. Clicks return to onClick, which
 * copies the code in mode 2 and otherwise hands the coupon to the listener from setCallback.
 */
package com.talvinix.vvsdk.ui.component;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvinix.vvsdk.api.bean.CouponResponse;
import com.talvinix.vvsdk.ui.adapter.GiftAdapter;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;

public class GiftDetailView extends LinearLayout implements View.OnClickListener {
    private TextView titleText;
    private TextView codeText;
    private TextView contentText;
    private TextView dateText;
    private TextView remainText;
    private TextView conditionText;
    private TextView soleText;
    private Button operationButton;
    private ProgressBar progressBar;
    private TextView copyText;
    private View remainLayout;
    private View flagLayout;
    private View codeLayout;
    /**
     * Set only by setGiftInfo. updateViews reads it without a null check, so a coupon must be
     * given first.
     */
    private CouponResponse.Coupon giftInfo;
    private GiftAdapter.OnGiftActionListener callback;

    public GiftDetailView(Context context) {
        this(context, null);
    }

    public GiftDetailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // In a layout editor preview nothing is inflated and every child field stays null, so
        // setGiftInfo must not run there.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ml_view_gift_detail"), this);
            initViews();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Collapse to zero height when gone
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // A VISIBLE or INVISIBLE panel turns the parent's height spec into an EXACTLY spec of the
        // same size, so a parent offering AT_MOST 600 px gets a 600 px panel. Any other visibility
        // yields EXACTLY 0.
        super.onMeasure(widthMeasureSpec, getVisibility() == View.VISIBLE || getVisibility() == View.INVISIBLE ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
    }

    public void setCallback(GiftAdapter.OnGiftActionListener callback) {
        this.callback = callback;
    }

    protected void initViews() {
        this.titleText = (TextView) findViewById(ResourceUtil.getViewId("tv_giftTitle"));
        this.codeText = (TextView) findViewById(ResourceUtil.getViewId("tv_giftCode"));
        this.contentText = (TextView) findViewById(ResourceUtil.getViewId("tv_giftContent"));
        this.dateText = (TextView) findViewById(ResourceUtil.getViewId("tv_giftDate"));
        this.conditionText = (TextView) findViewById(ResourceUtil.getViewId("tv_getConditionDesc"));
        this.soleText = (TextView) findViewById(ResourceUtil.getViewId("tv_soleDesc"));
        this.operationButton = (Button) findViewById(ResourceUtil.getViewId("btn_operation"));
        this.remainText = (TextView) findViewById(ResourceUtil.getViewId("tv_remainState"));
        this.copyText = (TextView) findViewById(ResourceUtil.getViewId("tv_copy"));
        this.codeLayout = findViewById(ResourceUtil.getViewId("lyt_giftCode"));
        this.progressBar = (ProgressBar) findViewById(ResourceUtil.getViewId("pgb_process"));
        this.remainLayout = findViewById(ResourceUtil.getViewId("lyt_remainState"));
        this.flagLayout = findViewById(ResourceUtil.getViewId("lyt_giftFlag"));
    }

    public void onClick(View view) {
        // Only mode 2 attaches this listener to the copy link. A click there copies the coupon's
        // codes to the clipboard and shows a toast next to this view. Clicks from the mode 1 claim
        // button go to the callback, and are dropped when none is set.
        if (this.giftInfo.getMode() == 2) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("粘贴礼包码", this.giftInfo.getCodes()));
            ToastUtil.showNear("礼包码已复制到剪贴板!", this);
        } else if (this.callback != null) this.callback.onGiftAction(this.giftInfo);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setGiftInfo(CouponResponse.Coupon giftInfo) {
        // Made visible first, so a panel closed by hide reappears with the new coupon.
        setVisibility(View.VISIBLE);
        this.giftInfo = giftInfo;
        updateViews();
    }

    public void updateViews() {
        this.titleText.setText(this.giftInfo.getName());
        this.contentText.setText(this.giftInfo.getImage());
        // Fixed four-step redemption guide; only the deadline text at the end comes from the
        // coupon.
        this.dateText.setText("1.复制礼包兑换码\n2.进入游戏，打开游戏内对应礼包领取页面\n3.粘贴礼包码并领取\n4.礼包兑换截止日期: " + this.giftInfo.getTimeText());
        if (this.giftInfo.getMode() == 2) {
            this.remainLayout.setVisibility(View.GONE);
        } else {
            this.remainLayout.setVisibility(View.VISIBLE);
            // The label uses AppHelper.formatDecimal, while the bar gets the value truncated to
            // int, so 37.8 shows as 37 on the bar.
            this.remainText.setText("剩余情况: " + AppHelper.formatDecimal(this.giftInfo.getUsedPercent()) + "%");

            // An exact zero hides the bar instead of drawing an empty one.
            if (this.giftInfo.getUsedPercent() == 0)
                this.progressBar.setVisibility(View.GONE);
            else {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress((int) this.giftInfo.getUsedPercent());
            }
        }
        // The code row and the action button are shown in opposite cases, so exactly one of them
        // is visible for any mode.
        this.codeLayout.setVisibility(this.giftInfo.getMode() == 2 ? View.VISIBLE : View.GONE);
        this.operationButton.setVisibility(this.giftInfo.getMode() == 2 ? View.GONE : View.VISIBLE);
        this.flagLayout.setVisibility(this.giftInfo.isEnabled() ? View.VISIBLE : View.GONE);
        // The enabled flag adds an app-only restriction line, and a non-empty display text goes
        // above it. If both are empty the label falls back to a no-restriction text. For example,
        // enabled with display text "Lv10" gives "Lv10", then the restriction line below it.
        String displayText = this.giftInfo.isEnabled() ? "仅限于VV语音APP端领取" : "";
        if (!TextUtils.isEmpty(this.giftInfo.getDisplayText()))
            displayText = this.giftInfo.getDisplayText() + "\n" + displayText;
        if (TextUtils.isEmpty(displayText)) displayText = "无限制";
        this.conditionText.setText(displayText);

        // Modes other than 1, 2 and 3 match no case and keep the button text, colors and listener
        // from the previous coupon.
        switch (this.giftInfo.getMode()) {
            case 1:
                this.operationButton.setText("领取");
                this.operationButton.setTextColor(ResourceUtil.getColor(getContext(), "ml_text_color_common_lv1_white_a100"));
                this.operationButton.setBackgroundResource(ResourceUtil.getDrawableId("ml_shape_getgiftbtn_get"));
                this.operationButton.setOnClickListener(this);
                break;
            case 2:
                this.codeText.setText("礼包码: " + this.giftInfo.getCodes());
                this.copyText.setOnClickListener(this);
                // Clears any listener left from a mode 1 coupon, although the button is already
                // hidden above.
                this.operationButton.setOnClickListener(null);
                break;
            case 3:
                this.operationButton.setText("领完了");
                this.operationButton.setTextColor(ResourceUtil.getColor(getContext(), "ml_white_a30"));
                this.operationButton.setBackgroundResource(ResourceUtil.getDrawableId("ml_shape_getgiftbtn_unable_detail"));
                this.operationButton.setOnClickListener(null);
                break;
        }
    }
}
