/*
 * Keeps the items in a list and inflates itemLayoutId only when no recycled row is given; getView
 * hands each row and its item to bindView. Subclasses edit items directly and then call
 * notifyDataSetChanged.
 */
package com.talvinix.vvsdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一条目布局的列表适配器基类，子类只需绑定条目数据
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Subclasses fill and edit this list; getCount, getItem and getView read it directly.
     */
    protected List<T> items = new ArrayList<>();
    private int itemLayoutId;

    public BaseItemAdapter(Context context, int itemLayoutId) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root = convertView;
        // Rows are reused, so bindView must set every view state again, not only the states that
        // differ from the layout's defaults.
        if (root == null) {
            root = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        }
        bindView(root, items.get(position), position);
        return root;
    }

    protected View findView(View root, int id) {
        return root.findViewById(id);
    }

    protected abstract void bindView(View root, T item, int position);
}
