/*
 * Shows notice titles from the list given to the constructor and marks one position through the
 * title view's selected state. setSelectedPosition moves the mark and redraws the rows.
 */
package com.talvinix.vvsdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvinix.vvsdk.api.bean.NoticeList;
import com.talvinix.vvsdk.util.ResourceUtil;

import java.util.List;

/**
 * 公告标题列表, 当前选中的标题高亮
 */
public class NoticeTitleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, not copied; may be null, which getCount treats as an empty list.
     */
    private List<NoticeList.Notice> notices;
    /**
     * Starts at 0, so the first title is marked before any selection is made.
     */
    private int selectedPosition = 0;

    public NoticeTitleAdapter(Context context, List<NoticeList.Notice> notices) {
        this.context = context;
        this.notices = notices;
    }

    /**
     * No range check; a position outside the list marks no row.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices == null ? 0 : notices.size();
    }

    @Override
    public NoticeList.Notice getItem(int position) {
        // Does not handle a null list itself; with a null list getCount is 0, so the list view
        // never asks for an item.
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ml_item_notice_title"), parent, false);
        }
        TextView titleText = (TextView) convertView.findViewById(ResourceUtil.getViewId("tv_noticeTitle"));
        titleText.setText(getItem(position).getTitle());
        // Set on every bind because rows are reused; this clears a mark left by an earlier
        // position.
        titleText.setSelected(position == selectedPosition);
        return convertView;
    }
}
