/*
 * Base for list adapters backed by a List<T> and a single row layout. getView asks
 * CommonViewHolder for a holder built on layoutId, passes it with the item to the subclass's
 * bindItem, and returns the holder's root view.
 */
package com.pridefen.cameratime.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pridefen.cameratime.community.adapter.holder.CommonViewHolder;

import java.util.List;

public abstract class HolderListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;
    protected final int layoutId;

    public HolderListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommonViewHolder holder = obtainHolder(position, convertView, parent);
        bindItem(holder, getItem(position), position);
        return holder.getConvertView();
    }

    private CommonViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return CommonViewHolder.get(context, convertView, parent, layoutId, position);
    }

    /**
     * Called on every getView with the holder for this row, items.get(pos) and the position.
     */
    public abstract void bindItem(CommonViewHolder holder, T item, int pos);
}
