/*
 * Fills a spinner with a fixed array of strings and draws at most one entry as selected.
 * setSelectedPosition rewrites the flag array and triggers a redraw, and getView reads the flags
 * to colour the selected entry theme blue and the rest white.
 */
package com.pridefen.cameratime.gcs.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;

public class StringSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] items;
    /**
     * Has one flag per item, sized from the array passed to the constructor.
     */
    private boolean[] selectedFlags;//每一项记录是否被选择

    public StringSpinnerAdapter(Context context, String[] items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        selectedFlags = new boolean[items.length];
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused.
        View view = inflater.inflate(R.layout.simple_spinner_item, null);
        TextView textview = (TextView) view.findViewById(R.id.text1);
        if (textview != null) {
            textview.setText(items[position]);
            textview.setTextColor(selectedFlags[position] ? AppDialogs.getResources2().getColor(R.color.theme_blue_color)
                    : AppDialogs.getResources2().getColor(R.color.white));
        }
        return view;
    }

    /**
     * Sets the flag at selectedPosition and clears all others, so an out-of-range value such as -1
     * leaves nothing selected.
     */
    public void setSelectedPosition(int selectedPosition) {
        int length = selectedFlags.length;
        for (int i = 0; i < length; i++) {
            if (i == selectedPosition) {
                selectedFlags[i] = true;
            } else {
                selectedFlags[i] = false;
            }
        }
        this.notifyDataSetChanged();
    }

}
