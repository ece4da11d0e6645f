/*
 * Builds a full-screen popup offering three kinds of post (picture, video and flush) plus a close
 * button. The constructor inflates the layout and wires every item to this listener, and
 * showAtBottom shows the popup over a parent view. A click on any item starts PhotoActivity with
 * the matching releaseType, reports an analytics event with the current product code and then
 * dismisses the popup.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.DensityUtils;
import com.pridefen.cameratime.community.activity.PhotoActivity;

import me.lxw.dtl.util.UiUtils;

public class SelectReleaseTypeView implements View.OnClickListener {
    private Context context;
    View contentView;
    private RelativeLayout pictureItem;
    private RelativeLayout videoItem;
    private RelativeLayout flushItem;
    private ImageView closeButton;
    private PopupWindow popupWindow;
    private RelativeLayout containerLayout;

    public SelectReleaseTypeView(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so its size comes from the PopupWindow created below.
        contentView = UiUtils.inflateView(R.layout.view_select_release_type, null, false);
        pictureItem = (RelativeLayout) contentView.findViewById(R.id.rl_picture);
        videoItem = (RelativeLayout) contentView.findViewById(R.id.rl_video);
        flushItem = (RelativeLayout) contentView.findViewById(R.id.rl_flush);
        closeButton = (ImageView) contentView.findViewById(R.id.img_close);
        containerLayout = (RelativeLayout) contentView.findViewById(R.id.rl_container);

        pictureItem.setOnClickListener(this);
        videoItem.setOnClickListener(this);
        flushItem.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // MATCH_PARENT in both directions makes the popup cover the whole window.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // A non-null background together with focusable lets the popup receive key events such as
        // back, so it can be dismissed that way.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // On KitKat (API 19) and lower, the container is pushed down by 30 dp, converted to pixels
        // for the device's density.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            containerLayout.setPadding(0, DensityUtils.dpToPx(context, 30.0F), 0, 0);
    }

    public void showAtBottom(View parent) {
        // Does nothing if there is no popup to show.
        if (popupWindow != null)
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_picture:
                Intent pictureIntent = new Intent(context, PhotoActivity.class);
                // The three item cases differ only in the releaseType value ("image", "video" or
                // "flush") and the analytics event name.
                pictureIntent.putExtra("releaseType", "image");
                context.startActivity(pictureIntent);
                AnalyticsUtils.reportEventForDevice("60postPhoto", CameraState.productCode);
                break;
            case R.id.rl_video:
                Intent videoIntent = new Intent(context, PhotoActivity.class);
                videoIntent.putExtra("releaseType", "video");
                context.startActivity(videoIntent);
                AnalyticsUtils.reportEventForDevice("61postVideo", CameraState.productCode);
                break;
            case R.id.rl_flush:
                Intent flushIntent = new Intent(context, PhotoActivity.class);
                flushIntent.putExtra("releaseType", "flush");
                context.startActivity(flushIntent);
                AnalyticsUtils.reportEventForDevice("62postFlowPicture", CameraState.productCode);
                break;
            default:
                break;
        }
        // Runs after every click, so the close button, which has no case of its own, dismisses the
        // popup just as the items do.
        if (popupWindow != null)
            popupWindow.dismiss();
    }
}
