/*
 * Builds a toast whose view is inflated from one of two layouts and whose duration is short.
 * Callers get an instance from a factory method, chain setText, then call show.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pridefen.cameratime.R;

/**
 * 自定义Toast弹框控件
 */
public class CustomToast {

    private Toast toast;
    private TextView messageView;

    /**
     * The layout must contain a TextView with id txtToast. Otherwise messageView is null and
     * setText throws.
     */
    private CustomToast(Context context, int layoutRes){
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, null);

        messageView = view.findViewById(R.id.txtToast);

        // A plain Toast with setView replaces the system's default toast look with the inflated
        // layout.
        toast = new Toast(context);
        toast.setView(view);
    }

    private static CustomToast createToast(Context context, int layout){
        CustomToast toast = new CustomToast(context, layout);
        toast.toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    public static CustomToast makeNormalToast(Context context){
        return createToast(context, R.layout.layout_toast_normal);
    }

    public static CustomToast makeSquareToast(Context context){
        return createToast(context, R.layout.layout_toast_square);
    }

    /**
     * Returns this so calls can chain, e.g. makeNormalToast(ctx).setText("Saved").show().
     */
    public CustomToast setText(String message){
        messageView.setText(message);
        return this;
    }

    public void show(){
        toast.show();
    }
}
