/*
 * Shows a centred popup with a note and an OK button. show inflates the layout, binds its views
 * and displays the window over the activity's count_num_rl view. A tap on OK calls the caller's
 * OkListener and then closes the window. Because show closes any earlier window first, each
 * instance has at most one window open, and dismiss and show can be called repeatedly.
 */
package com.pridefen.cameratime.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;

/**跟踪角度提示框*/
public class TrackAngleNotePop {

    @Bind(R.id.tv_angle_note)
    TextView tvAngleNote;
    @Bind(R.id.btn_ok)
    TextView btnOk;

    /**
     * Called once per OK tap, before the popup is dismissed.
     */
    public OkListener listener;
    private PopupWindow popupWindow;
    private Activity activity;
    private String note;

    public interface OkListener {
        void onOk();
    }

    public TrackAngleNotePop(Activity activity, String note) {
        this.note = note;
        this.activity = activity;
    }

    /**
     * Does nothing when no window is open. Setting the field to null lets later show and dismiss
     * calls tell that state.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void setListener(OkListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Closes any earlier window so two copies never stack.
        dismiss();
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popView = layoutInflater.inflate(R.layout.pop_angle_tips_center, null);
        ButterKnife.bind(this, popView);

        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Overrides the focusable flag passed to the constructor just above.
        popupWindow.setFocusable(false);
        popupWindow.showAtLocation(activity.findViewById(R.id.count_num_rl), Gravity.CENTER, 0, 0);
        // The text is set here because tvAngleNote stays null until ButterKnife.bind runs.
        tvAngleNote.setText(note);
        popupWindow.update();
    }

    @OnClick(R.id.btn_ok)
    public void setBtnOk() {
        // The popup closes only when a listener is present. With no listener, the tap has no
        // effect and the window stays open.
        if (listener != null) {
            listener.onOk();
            dismiss();
        }
    }
}
