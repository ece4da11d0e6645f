/*
 * Shows a small delete popup at an offset from an anchor view for one list row. The row is tinted
 * gray while the popup is open and white again when it closes. show replaces any popup already
 * open, and the popup's own dismiss override restores the row color on every close path. A tap on
 * the delete text calls the registered listener and closes the popup. dismiss2 also clears the
 * listener, so after a delete or an explicit dismissal a new one must be set before the next show.
 */
package com.pridefen.cameratime.common.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.community.adapter.AlertListAdapter;
import com.pridefen.cameratime.community.bean.AlertItemBean;

/**
 * 删除弹出框 helper类
 */
public class DeletePopupHelper {
    private PopupWindow popup;
    private Context context;
    private TextView deleteText;
    /**
     * The row whose itemView background is switched between the two colors.
     */
    private AlertListAdapter.MyViewHolder holder;
    private AlertItemBean item;
    private int anchorWidth, anchorHeight;
    private OnDeleteListener deleteListener;

    /**
     * Resolved once, when the class is first loaded, through the application context, so that
     * context must exist before this class is first used.
     */
    private static final int colorWhite = MyApplication.getAppContext().getResources().getColor(R.color.color_bg_ffffff);
    private static final int colorGray = MyApplication.getAppContext().getResources().getColor(R.color.color_comment_F4F4F4);


    public DeletePopupHelper(Context context, AlertListAdapter.MyViewHolder holder, AlertItemBean item) {
        this.context = context;
        this.holder = holder;
        this.item = item;
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public void show(View anchor, int offsetX, int offsetY) {
        // Any previous popup is closed first. The listener set before show is kept.
        OnDeleteListener listener = deleteListener;
        dismiss2();
        deleteListener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_delete_pop, null);

        bindDeleteButton(contentView);
        // A focusable window sized to its content. The subclass ties the row's un-highlighting to
        // dismiss.
        popup = new DeletePopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // With a background set and outside touch enabled, a tap outside closes the window through
        // dismiss, which also resets the row color.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        anchorWidth = anchor.getWidth();
        anchorHeight = anchor.getHeight();
        // Offsets are in dp and are subtracted from the anchor's screen position. Example: with
        // density 2, the anchor at x 300 and offsetX 40, the popup's left edge is 300 - 80 = 220
        // px.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] - dp2px(offsetX), location[1] - dp2px(offsetY));
        // The highlight is applied after the popup is shown, and any close through
        // DeletePopupWindow.dismiss undoes it.
        setItemHighlighted(true);
    }

    private void setItemHighlighted(boolean high) {
        holder.itemView.setBackgroundColor(high ? colorGray : colorWhite);
    }

    private int dp2px(float dpValue) {
        final float scale =
                context.getApplicationContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating. Example: 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Does nothing to a popup when none is open, and always leaves the listener null.
     */
    public void dismiss2() {
        if (popup != null) {
            // Goes through DeletePopupWindow.dismiss, so the row returns to white before the
            // reference is dropped.
            popup.dismiss();
            popup = null;
        }
        if (deleteListener != null) {
            deleteListener = null;
        }
    }

    private void bindDeleteButton(View contentView) {
        deleteText = (TextView) contentView.findViewById(R.id.tv_delete);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read before dismiss2 clears it. It is null if none was set.
                deleteListener.onDelete();
                dismiss2();
            }
        });
    }

    /**
     * A non-static inner class, so its dismiss can reach the helper's row highlight.
     */
    class DeletePopupWindow extends PopupWindow {
        public DeletePopupWindow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // Runs on every close, whether it comes from dismiss2 or from an outside tap.
            setItemHighlighted(false);
        }
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }
}
