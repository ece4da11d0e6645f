/*
 * Shows a full-screen share popup over the picture screen and passes each icon tap to ShareUtils,
 * together with the text given to the constructor. show closes any popup already open first, so
 * calling it twice still leaves one window. The popup closes through dismiss when its container is
 * tapped, or when the user touches outside it.
 */
package com.pridefen.cameratime.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.activity.HandlePicActivity;
import com.pridefen.cameratime.utils.ShareUtils;

public class SharePop {
    @Bind(R.id.weixin)
    ImageView weixin;
    @Bind(R.id.circle)
    ImageView circle;
    @Bind(R.id.sina)
    ImageView sina;
    @Bind(R.id.facebook)
    ImageView facebook;
    @Bind(R.id.pop_container)
    LinearLayout popContainer;
    private String shareText;

    private PopupWindow popupWindow;
    private HandlePicActivity activity;

    public SharePop(HandlePicActivity activity, String shareText) {
        this.activity = activity;
        this.shareText = shareText;
        // The flag is reset when the popup object is made, before any share button can be tapped.
        ShareUtils.setShareFlag(false);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void show() {
        dismiss();

        // Inflated with the application context rather than the activity.
        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pop = inflater.inflate(R.layout.share_video_pop, null);
        ButterKnife.bind(this, pop);
        // Focusable, so the popup takes key input such as the back key.
        popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // An empty background together with outside touch lets the platform close the popup on an
        // outside touch; older PopupWindow versions need both.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The activity's layout must contain rl_new_handle_pic as the anchor. The popup is placed
        // top right with zero offsets.
        popupWindow.showAtLocation(activity.findViewById(R.id.rl_new_handle_pic), Gravity.TOP | Gravity.RIGHT, 0, 0);
        popupWindow.update();
    }

    @OnClick(R.id.weixin)
    public void weixin() {
        // The popup stays open after a share starts; only popContainer closes it.
        ShareUtils.shareToWeixin(activity, shareText);
    }

    @OnClick(R.id.circle)
    public void circle() {
        ShareUtils.shareToCircle(activity, shareText);
    }

    @OnClick(R.id.sina)
    public void sina() {
        ShareUtils.shareToSina(activity, shareText);
    }

    @OnClick(R.id.facebook)
    public void facebook() {
        ShareUtils.shareToFacebook(activity, shareText);
    }

    @OnClick(R.id.pop_container)
    public void popContainer() {
        dismiss();
    }
}
