/*
 * Shows a note in a popup window centred over an anchor view, with one OK button, and reports the
 * OK press to a listener set by the caller. Each call to show builds a fresh popup after closing
 * any earlier one. dismiss clears the reference, so calling it again does nothing.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;

public class TrackAngleNotePop {

    @Bind(R.id.tv_angle_note)
    TextView tvAngleNote;
    @Bind(R.id.btn_ok)
    TextView btnOk;

    private Activity activity;

    private PopupWindow popupWindow;
    private String note;
    private View anchorView;

    public OkListener okListener;

    public interface OkListener {
        void onOk();
    }

    public TrackAngleNotePop(Activity activity, String note, View anchorView) {
        this.note = note;
        this.activity = activity;
        this.anchorView = anchorView;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void show() {
        // Closing first keeps at most one popup from this object open when show is called twice.
        dismiss();
        LayoutInflater mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = mInflater.inflate(R.layout.pop_angle_tips_center, null);
        ButterKnife.bind(this, popView);
        this.popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // This overrides the focusable flag passed to the constructor, so the popup does not take
        // focus from the screen beneath.
        popupWindow.setFocusable(false);
        // With a null anchor the popup is built but neither shown nor filled with the note.
        if (anchorView != null) {
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            tvAngleNote.setText(note);
        }
    }

    @OnClick(R.id.btn_ok)
    public void setBtnOk() {
        // Without a listener the press does nothing and the popup stays open.
        if (okListener != null) {
            okListener.onOk();
            dismiss();
        }
    }

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }


}
