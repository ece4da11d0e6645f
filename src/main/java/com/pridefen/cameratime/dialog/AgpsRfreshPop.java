/*
 * Keeps one shared holder for a context, an anchor image view, a tips text view and a popup
 * window. getInstance builds it on the first call, and dismissPopup closes any open window.
 * release also clears the shared instance, so the next getInstance builds a fresh one.
 */
package com.pridefen.cameratime.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.pridefen.cameratime.R;

public class AgpsRfreshPop {
    private static AgpsRfreshPop instance;
    private Context context;
    private ImageView imageView;
    private PopupWindow popupWindow;
    @Bind(R.id.tv_agpstips)
    TextView tvAgpsTips;

    public AgpsRfreshPop(Context context, ImageView parent) {
        this.context = context;
        this.imageView = parent;
    }

    public static synchronized AgpsRfreshPop getInstance(Context context, ImageView parent) {
        AgpsRfreshPop agpsRfreshPop;
        synchronized (AgpsRfreshPop.class) {
            // The arguments are used only when no instance exists; later calls get the first
            // object back whatever context and view they pass.
            if (instance == null) {
                instance = new AgpsRfreshPop(context, parent);
            }
            agpsRfreshPop = instance;
        }
        return agpsRfreshPop;
    }

    public void dismissPopup() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
    }

    public void release() {
        // If no shared instance is set, this does nothing, not even dismissing this object's
        // popup.
        if (instance != null) {
            dismissPopup();
            instance = null;
        }
    }
}
