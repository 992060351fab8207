/*
 * Lists recharge products and keeps one selected product. Tapping a row selects it and redraws
 * every row, so only the row holding that same object is highlighted. setData replaces the list
 * and keeps the selection only if the new list still contains it.
 */
package com.talvinix.vvsdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.response.bean.RechargeProduct;
import com.talvinix.vvsdk.util.AppHelper;
import com.talvinix.vvsdk.util.ResourceUtil;

import java.util.List;

/**
 * 黑豆充值额度列表适配器，点击条目即单选该额度
 */
public class RechargeAdapter extends BaseItemAdapter<RechargeProduct> {

    /**
     * Null means nothing is chosen yet.
     */
    private RechargeProduct selected;

    public RechargeAdapter(Context context) {
        super(context, ResourceUtil.getLayoutId(context, "ml_item_recharge"));
    }

    /**
     * 新的列表里没有原来的选择项时，清空选择
     */
    public void setData(List<RechargeProduct> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // contains uses equals; for example, after a refresh that returns different products,
        // selected becomes null and getSelected returns null.
        if (!items.contains(selected)) {
            selected = null;
        }
        notifyDataSetChanged();
    }

    /**
     * 当前选择的额度，未选择时为null
     */
    public RechargeProduct getSelected() {
        return selected;
    }

    @Override
    protected void bindView(View root, final RechargeProduct item, int position) {
        TextView amountText = (TextView) findView(root, ResourceUtil.getViewId("tv_blackBeanAmount"));
        TextView priceText = (TextView) findView(root, ResourceUtil.getViewId("tv_rechargePrice"));
        // The black bean total is joined directly to the currency name from SdkConfig, with no
        // space between them.
        amountText.setText(item.getTotalBlackBean() + SdkConfig.getCurrencyName());
        priceText.setText(ResourceUtil.getFormattedString("ml_recharge_price", AppHelper.formatDecimal(item.getPrice())));
        // Set on every bind because rows are reused; the comparison is by reference.
        root.setSelected(item == selected);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = item;
                notifyDataSetChanged();
            }
        });
    }
}
