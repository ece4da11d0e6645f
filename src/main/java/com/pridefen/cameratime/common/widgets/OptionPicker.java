package com.pridefen.cameratime.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down list of text options shown under an anchor view. The current option is highlighted;
 * picking one closes the popup and reports its index to the {@link OnOptionSelectedListener}.
 */
public class OptionPicker extends PopupWindow {

    public interface OnOptionSelectedListener {
        void onSelected(int index);
    }

    private static final int COLOR_NORMAL = Color.WHITE;
    private static final int COLOR_SELECTED = 0xFF2FA8F7;

    private final Context context;
    private final String[] options;
    private final ListView listView;
    private OnOptionSelectedListener listener;
    private int selectedIndex = -1;

    public OptionPicker(Context context, String[] options) {
        super(context);
        this.context = context;
        this.options = options != null ? options : new String[0];

        listView = new ListView(context);
        listView.setDivider(new ColorDrawable(0x33FFFFFF));
        listView.setDividerHeight(1);
        listView.setBackgroundColor(0xCC000000);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, this.options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                view.setTextColor(position == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                dismiss();
                if (listener != null) {
                    listener.onSelected(position);
                }
            }
        });

        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Returns this picker so the call can be chained with {@link #show}. */
    public OptionPicker setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void setOnSelectListener(OnOptionSelectedListener listener) {
        setOnOptionSelectedListener(listener);
    }

    /**
     * Shows the list below the anchor, as wide as the anchor (at least 100dp), offset by
     * xOffset/yOffset pixels, with selectedIndex highlighted (-1 or out of range: none).
     */
    public void show(View anchor, int xOffset, int yOffset, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
        int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                context.getResources().getDisplayMetrics());
        setWidth(Math.max(anchor.getWidth(), minWidth));
        if (selectedIndex >= 0 && selectedIndex < options.length) {
            listView.setSelection(selectedIndex);
        }
        showAsDropDown(anchor, xOffset, yOffset);
    }
}
