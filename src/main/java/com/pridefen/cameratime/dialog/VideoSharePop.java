/*
 * Shows a full-window share sheet with four share targets. The constructor stores the title and
 * text and passes the picture flag to ShareUtils. show inflates and binds the layout. Each icon
 * tap forwards the stored text and title to a ShareUtils method, and a tap on the container closes
 * the window.
 */
package com.pridefen.cameratime.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.utils.ShareUtils;

public class VideoSharePop {
    private PopupWindow popupWindow;
    private Activity activity;

    private String shareTitle;
    private String shareText;

    public VideoSharePop(Activity activity, String shareTitle,String shareText,boolean isPic) {
        this.activity = activity;
        this.shareTitle  = shareTitle;
        this.shareText = shareText;
        // Passed on at construction, before show, so the flag is already set when any share tap
        // happens.
        ShareUtils.setSharePicture(isPic);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void show() {
        dismiss();

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popView = layoutInflater.inflate(R.layout.share_video_pop, null);
        ButterKnife.bind(this, popView);
        // MATCH_PARENT in both directions sizes the window to fill its parent. The final true
        // makes the window focusable.
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // An empty background is set together with outside touch, so touches outside the content
        // can close the window.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(activity.findViewById(R.id.ll_media),  Gravity.RIGHT| Gravity.TOP,0,0);
        popupWindow.update();
    }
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

    @OnClick(R.id.weixin)
    public void weixin() {
        // The arguments go in as text then title, the reverse of the constructor's order. The
        // popup stays open after sharing.
        ShareUtils.shareWeixin(activity, shareText, shareTitle);

    }

    @OnClick(R.id.circle)
    public void circle() {
        ShareUtils.shareCircle(activity, shareText, shareTitle);

    }

    @OnClick(R.id.sina)
    public void sina() {
        ShareUtils.shareSina(activity, shareText, shareTitle);

    }

    @OnClick(R.id.facebook)
    public void facebook() {
        ShareUtils.shareFacebook(activity, shareText, shareTitle);

    }

    @OnClick(R.id.pop_container)
    public void popContainer() {
     // Tapping the container is how the layout itself closes the window.
     dismiss();
    }

}
