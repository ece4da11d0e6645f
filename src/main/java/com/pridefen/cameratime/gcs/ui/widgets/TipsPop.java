/*
 * Shows a short message in a small popup centred over the activity's window. show closes any
 * earlier popup, inflates and binds the layout, then shows the popup sized to its content. Because
 * the popup is focusable, has a background and allows outside touch, touching outside closes it.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TipsPop {
    @Bind(R.id.tv_tips)
    TextView tvTips;

    private PopupWindow popupWindow;
    private Activity activity;
    private String message;

    public TipsPop(Activity activity, String message) {
        this.message = message;
        this.activity = activity;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void show() {
        dismiss();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pop = inflater.inflate(R.layout.pop_tips, null);
        ButterKnife.bind(this, pop);
        popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The text is written after the popup is on screen. This works because ButterKnife.bind
        // above has already filled tvTips.
        tvTips.setText(message);
        popupWindow.update();
    }
}
