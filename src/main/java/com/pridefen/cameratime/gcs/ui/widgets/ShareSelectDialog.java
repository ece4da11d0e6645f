/*
 * A share-mode dialog with two tiles: a plain video share, and a moving-image share that also
 * takes an ascending or descending order. The tile and order handlers move the selected states
 * between views and play only the chosen tile's preview. fileSize decides whether plain sharing is
 * offered. to_share_tv hands the chosen mode and sortOrder to the StateListener and closes the
 * dialog.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.gcs.engine.SortOrder;
import com.pridefen.cameratime.gcs.ui.callback.StateListener;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import me.lxw.dtl.util.UiUtils;

import me.lxw.dtl.ui.UIBaseDialog;

public class ShareSelectDialog extends UIBaseDialog {

    @Bind(R.id.move_image_iv)
    NetworkImageView move_image_iv;
    @Bind(R.id.general_image)
    NetworkImageView general_image;
    @Bind(R.id.general_share_layout)
    View general_share_layout;
    @Bind(R.id.move_image_share_layout)
    View move_image_share_layout;
    @Bind(R.id.general_share_pic)
    View general_share_pic;
    @Bind(R.id.move_image_share)
    View move_image_share;
    @Bind(R.id.general_video_tv)
    TextView general_video_tv;
    @Bind(R.id.move_image_share_tv)
    TextView move_image_share_tv;
    @Bind(R.id.order_desc)
    TextView order_desc;
    @Bind(R.id.order_asc)
    TextView order_asc;
    @Bind(R.id.to_share_tv)
    TextView to_share_tv;
    @Bind(R.id.large_size_tv)
    TextView large_size_tv;
    /**
     * Byte size of the file to share. It stays 0 until setFileSize runs, which keeps the plain
     * video option under the size limit.
     */
    private long fileSize;
    StateListener listener;
    /**
     * Null until the first order handler runs; applyStyles sets it to asc through the default tile
     * selection.
     */
    private SortOrder sortOrder;

    public ShareSelectDialog(Context context) {
        super(context, R.style.dialog_transparent);
        setContentView(R.layout.dialog_share_select);
        // applyStyles uses the @Bind fields, so they must already be set once setContentView has
        // returned.
        applyStyles();
    }

    private void applyStyles() {
        general_share_pic.
                setBackground(UiUtils.createStateDrawable(
                        UiUtils.createRoundedDrawable(0xFF606060, 0, 0, 10),
                        UiUtils.createRoundedDrawable(0xFF03AFFF, 0, 0, 10)
                ));
        move_image_share.
                setBackground(UiUtils.createStateDrawable(
                        UiUtils.createRoundedDrawable(0xFF606060, 0, 0, 10),
                        UiUtils.createRoundedDrawable(0xFF03AFFF, 0, 0, 10)
                ));
        general_video_tv.setTextColor(UiUtils.createColorStateList(0xFFFFFFFF, 0xFF03AFFF));
        move_image_share_tv.setTextColor(UiUtils.createColorStateList(0xFFFFFFFF, 0xFF03AFFF));
        order_desc.
                setBackground(UiUtils.createStateDrawable(
                        UiUtils.createRoundedDrawable(0xFF606060, 0, 0, 4),
                        UiUtils.createRoundedDrawable(0xFF03AFFF, 0, 0, 4)
                ));
        order_asc.
                setBackground(UiUtils.createStateDrawable(
                        UiUtils.createRoundedDrawable(0xFF606060, 0, 0, 4),
                        UiUtils.createRoundedDrawable(0xFF03AFFF, 0, 0, 4)
                ));
        order_desc.setTextColor(UiUtils.createColorStateList(0xFFB7B7B7, 0xFFFFFFFF));
        order_asc.setTextColor(UiUtils.createColorStateList(0xFFB7B7B7, 0xFFFFFFFF));
        to_share_tv.
                setBackground(UiUtils.createRoundedDrawable(0, 1, 0xFFFFFFFF, 10));
        move_image_iv.loadResource(R.mipmap.mv_video_share);
        // Only the plain video preview has autoplay turned off; general_share_layoutClicked starts
        // it with play.
        general_image.setAutoPlay(false);
        general_image.loadResource(R.mipmap.pt_video_share);
        // Selects the moving-image tile as the default. Because sortOrder is still null, that call
        // falls through to order_asc, so the dialog opens with asc selected.
        move_image_share_layoutClicked();
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.general_share_layout)
    public void general_share_layoutClicked() {
        // Acts only when this tile is not yet selected. With a fileSize of 60000000, which is
        // above 52428800, the size warning replaces the share button, so nothing can be shared in
        // this mode.
        if (!general_share_layout.isSelected()) {
            // files above 50 MB cannot be shared as a plain video
            if (fileSize > 52428800) {
                large_size_tv.setVisibility(View.VISIBLE);
                to_share_tv.setVisibility(View.GONE);
            } else {
                large_size_tv.setVisibility(View.GONE);
                to_share_tv.setVisibility(View.VISIBLE);
            }
            general_image.play();
            move_image_iv.pause();
            // Both order buttons are shown unselected, but sortOrder keeps its value, so switching
            // back to the moving-image tile restores it.
            order_desc.setSelected(false);
            order_asc.setSelected(false);
            general_share_layout.setSelected(true);
            move_image_share_layout.setSelected(false);
        }
    }

    @OnClick(R.id.move_image_share_layout)
    public void move_image_share_layoutClicked() {
        // Switching to this tile always restores the share button, because no size check is made
        // for this mode.
        if (!move_image_share_layout.isSelected()) {
            large_size_tv.setVisibility(View.GONE);
            to_share_tv.setVisibility(View.VISIBLE);
            move_image_iv.play();
            general_image.pause();
            general_share_layout.setSelected(false);
            move_image_share_layout.setSelected(true);
            // Reapplies the remembered order. This must run after general_share_layout is
            // unselected, because both order handlers ignore clicks while that tile is selected.
            if (sortOrder == SortOrder.desc) {
                order_desc();
            } else {
                order_asc();
            }
        }
    }

    @OnClick(R.id.order_asc)
    public void order_asc() {
        // Ignored while the plain video tile is selected, so sortOrder only changes in
        // moving-image mode.
        if (!general_share_layout.isSelected()) {
            sortOrder = SortOrder.asc;
            order_desc.setSelected(false);
            order_asc.setSelected(true);
        }
    }

    @OnClick(R.id.order_desc)
    public void order_desc() {
        if (!general_share_layout.isSelected()) {
            sortOrder = SortOrder.desc;
            order_desc.setSelected(true);
            order_asc.setSelected(false);
        }
    }

    @OnClick(R.id.to_share_tv)
    public void to_share_tv() {
        // Without a listener the tap does nothing and the dialog stays open. The boolean is true
        // for moving-image mode, and sortOrder is passed as last chosen even in plain mode.
        if (listener != null) {
            listener.onStateChanged(move_image_share_layout.isSelected(), sortOrder);
            dismiss();
        }
    }
}
