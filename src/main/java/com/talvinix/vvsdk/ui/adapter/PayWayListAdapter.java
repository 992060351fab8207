/*
 * Supplies the rows of a single-choice payment-method list. The constructor builds the rows from
 * its flags and SDK config and preselects the row matching the requested type. bindView draws each
 * row with its selection flag, and setSelected moves the selection so at most one row stays
 * flagged.
 */
package com.talvinix.vvsdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.pay.PayType;
import com.talvinix.vvsdk.util.ResourceUtil;

/**
 * 支付方式列表数据适配器，注意只能单选
 */
public class PayWayListAdapter extends BaseItemAdapter<PayWay.PayWayItem> {

    /**
     * Stays null if the constructor finds no row of the requested type; getPayType needs a
     * selection, so setSelected must be called first in that case.
     */
    private PayWay.PayWayItem selectedItem;

    /**
     * 包含支付宝、微信，默认选中支付宝
     */
    public PayWayListAdapter(Context context) {
        this(context, PayType.TYPE_ZFB, false, false);
    }

    /**
     * Rows are added in a fixed order: optional TYPE_BLACK_BEAN balance row, Alipay, WeChat, then
     * optional manual remittance. For example, hasBlackBeanPay=true and canHandWorkPay=false gives
     * three rows with the balance row first.
     */
    public PayWayListAdapter(Context context, PayType selectedPayType, boolean hasBlackBeanPay, boolean canHandWorkPay) {
        super(context, ResourceUtil.getLayoutId(context, "ml_item_single_sel_payway_list"));
        if (hasBlackBeanPay) {
            PayWay.PayWayItem vcoin = new PayWay.PayWayItem(PayType.TYPE_BLACK_BEAN, String.format(ResourceUtil.getString("ml_vcoin_balance"), SdkConfig.getCurrencyName()), ResourceUtil.getDrawableId("ml_sel_vcoin_logo"));
            items.add(vcoin);
        }
        PayWay.PayWayItem aliPay = new PayWay.PayWayItem(PayType.TYPE_ZFB, ResourceUtil.getString("ml_alipay"), ResourceUtil.getDrawableId("ml_sel_alipay_logo"));
        // The WeChat row uses TYPE_WEIXIN_H5 when SdkConfig.hasBaseUrl() is true and
        // TYPE_WEIFUTONG_WEIXIN otherwise, so preselecting either type matches only under that
        // configuration.
        PayWay.PayWayItem wechatPay = new PayWay.PayWayItem(SdkConfig.hasBaseUrl() ? PayType.TYPE_WEIXIN_H5 : PayType.TYPE_WEIFUTONG_WEIXIN, ResourceUtil.getString("ml_wechatPay"), ResourceUtil.getDrawableId("ml_sel_wechat_logo"));
        items.add(aliPay);
        items.add(wechatPay);
        if (canHandWorkPay) {
            PayWay.PayWayItem remittance = new PayWay.PayWayItem(PayType.TYPE_HANDWORK_REMITTANCE, ResourceUtil.getString("ml_handwork_remittance"), ResourceUtil.getDrawableId("ml_sel_remittance_logo"));
            items.add(remittance);
        }
        // The first row whose type matches wins and the loop stops; the default TYPE_ZFB always
        // matches, because the Alipay row is always added.
        for (PayWay.PayWayItem item : items) {
            if (item.getPayType() == selectedPayType) {
                item.setSelected(true);
                selectedItem = item;
                break;
            }
        }
    }

    @Override
    protected void bindView(View root, PayWay.PayWayItem item, int position) {
        RelativeLayout rootLyt = (RelativeLayout) findView(root, ResourceUtil.getViewId("lyt_root"));
        TextView paywayTv = (TextView) findView(root, ResourceUtil.getViewId("tv_way"));
        ImageView flagIv = (ImageView) findView(root, ResourceUtil.getViewId("iv_selFlag"));
        ImageView logoIv = (ImageView) findView(root, ResourceUtil.getViewId("iv_paywayLogo"));
        logoIv.setImageResource(item.getLogoResId());
        paywayTv.setText(item.getName());
        // The row's selected flag drives the check mark through the view's selected state.
        flagIv.setSelected(item.isSelected());
        // A resource id is used as the key because View.setTag(int, Object) requires one; code
        // holding the row view can read its item back this way.
        root.setTag(ResourceUtil.getLayoutId(context, "ml_item_payway_list"), item);
    }

    /**
     * 获取当前选择的支付方式类型
     */
    public PayType getPayType() {
        return selectedItem.getPayType();
    }

    /**
     * 获取当前选择的支付方式项
     */
    public PayWay.PayWayItem getSelected() {
        return selectedItem;
    }

    /**
     * 设置当前的选择项
     */
    public void setSelected(PayWay.PayWayItem selected) {
        this.selectedItem = selected;
        // Rows are compared by identity, so only the exact instance passed in is flagged; passing
        // a row that is not in the list clears every flag but still stores it as the selection.
        for (PayWay.PayWayItem item : items) {
            item.setSelected(item == selected);
        }
    }

}
