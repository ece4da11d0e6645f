/*
 * Supplies text tags to a FlowTagLayout from a list that starts empty and grows through addItems,
 * and marks even positions as selectable.
 */
package com.pridefen.cameratime.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.widgets.FlowTagLayout.TagSelectable;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter<T> extends BaseAdapter implements TagSelectable {
    private final Context context;
    private final List<T> items;

    public TagAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, without a parent and ignoring convertView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_flow_tag, null);

        TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
        T item = items.get(position);
        // 简单实现，字符串数组设置title
        if (item instanceof String && tvTag != null) {
            tvTag.setText((String) item);
        }
        return view;
    }

    public void addItems(List<T> list) {
        // Appends rather than replaces, then redraws; a null list throws from addAll.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelectable(int position) {
        // Positions 0, 2 and 4 are selectable; 1 and 3 are not.
        return position % 2 == 0;
    }
}
