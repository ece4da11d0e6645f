/*
 * Supplies tag views to a FlowTagLayout from a generic list that grows through addItems. Each tag
 * is a freshly inflated item layout whose text is set only for String items, and the adapter also
 * tells the layout which positions may be selected.
 */
package com.pridefen.cameratime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.widgets.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter<T> extends BaseAdapter implements FlowTagLayout.TagSelectionPolicy{

	private final Context context;
	private final List<T> items;
	
	public TagAdapter(Context context) {
		super();
		this.context = context;
		items = new ArrayList<T>();
	}
	
	public void addItems(List<T> itemList) {
		// Appends to the existing items instead of replacing them, then notifies so the layout
		// redraws.
		items.addAll(itemList);
		this.notifyDataSetChanged();
	}

	@Override
	public boolean isSelectable(int position) {
		// Only even positions are selectable: 0, 2 and 4 are, 1 and 3 are not.
		return position % 2 == 0;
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
		// A new view is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item_flow_tag, null);
		TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
		T item = items.get(position);
		// Non-String items leave the tag text as the layout defines it.
		if (item instanceof String) {
            if (tvTag != null) {
                tvTag.setText((String) item);
            }
        }
		return view;
	}

}
