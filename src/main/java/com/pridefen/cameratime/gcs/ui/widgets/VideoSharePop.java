/*
 * Full-screen share panel for a video or picture. Tapping one of four share icons reports
 * analytics, may flag the item for syncing to discovery, and hands the title and description to
 * ShareUtils. show and showAt build the panel the same way and differ only in the anchor view.
 * Each rebuilds the panel from a layout chosen by the app language and resets the sync toggle to
 * selected. The toggle's selected state is the shared flag that reportShareEvents and
 * syncToDiscovery both read.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.LanguageManager;
import com.pridefen.cameratime.common.utils.ShareUtils;

public class VideoSharePop {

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

    private Activity activity;

    private PopupWindow popupWindow;

    /**
     * Passed to ShareUtils.setFileMd5 when syncing; when it is empty or null, no sync is flagged
     * whatever the toggle shows.
     */
    private String shareLink = "";

    @Bind(R.id.iv_sync)
    ImageView ivSync;
    @Bind(R.id.ll_sync)
    LinearLayout llSync;

    private boolean fromPicture = false;

    private String shareTitle;
    private String shareDesc;

    public VideoSharePop(Activity activity, String shareTitle, String shareDesc, boolean fromPicture, String shareLink) {
        this.activity = activity;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.fromPicture = fromPicture;
        this.shareLink = shareLink;
        ShareUtils.setVShareEnabled(fromPicture);
    }

    public void dismiss3() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void show() {
        dismiss3();
        LayoutInflater mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only the exact code "zh" selects the Chinese layout; every other code, including null,
        // gets the foreign one.
        int id = "zh".equals(LanguageManager.getInstance().getLanguageCode())
                ? R.layout.share_video_pop_ch
                : R.layout.share_video_pop_foreign;
        View popView = mInflater.inflate(id, null);
        ButterKnife.bind(this, popView);
        // The sync option starts selected every time the panel opens, even if the user turned it
        // off last time.
        selectSyncByDefault();
        // MATCH_PARENT in both directions makes the popup cover the whole window, so the outer
        // container receives taps that miss the icons.
        this.popupWindow = new StatsPopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set along with outside touch so that touches outside the popup
        // close it on older platform versions too.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The activity must contain a view with id ll_media to anchor to; showAt takes its anchor
        // from the caller instead.
        popupWindow.showAtLocation((View) activity.findViewById(R.id.ll_media), Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    public void showAt(View view) {
        dismiss3();
        LayoutInflater mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int id = "zh".equals(LanguageManager.getInstance().getLanguageCode())
                ? R.layout.share_video_pop_ch
                : R.layout.share_video_pop_foreign;
        View popView = mInflater.inflate(id, null);
        ButterKnife.bind(this, popView);
        selectSyncByDefault();
        this.popupWindow = new StatsPopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    @OnClick(R.id.weixin)
    public void weixin() {
        AnalyticsUtils.onEvent("49FlowWeChat");
        // Every share handler runs the same order: its own event, the shared events, the sync
        // flag, then the share call.
        reportShareEvents();
        syncToDiscovery();
        ShareUtils.shareToWechatAndSync(activity, shareDesc, shareTitle);
    }

    @OnClick(R.id.circle)
    public void circle() {
        AnalyticsUtils.reportEventForDevice("50FlowWeChatCircle", CameraState.productCode);
        reportShareEvents();
        syncToDiscovery();
        ShareUtils.shareToWechatMomentsAndSync(activity, shareDesc, shareTitle);
    }

    @OnClick(R.id.sina)
    public void sina() {
        AnalyticsUtils.reportEventForDevice("51FlowSina", CameraState.productCode);
        reportShareEvents();
        syncToDiscovery();
        ShareUtils.shareToWeiboAndSync(activity, shareDesc, shareTitle);
    }

    @OnClick(R.id.facebook)
    public void facebook() {
        AnalyticsUtils.reportEventForDevice("52FlowFaceBook", CameraState.productCode);
        reportShareEvents();
        syncToDiscovery();
        // Unlike the other three, Facebook goes through shareToFacebook rather than an AndSync
        // variant, though syncToDiscovery has still set the pending flag.
        ShareUtils.shareToFacebook(activity, shareDesc, shareTitle);
    }

    @OnClick(R.id.pop_container)
    public void popContainer() {
        dismiss3();
    }

    private void selectSyncByDefault() {
        ivSync.setSelected(true);
    }

    private void reportShareEvents() {
        // Example: a picture shared with sync selected reports both 33flowpicture and
        // 46Share2Discovery; a video shared with sync off reports neither.
        if (fromPicture) {
            AnalyticsUtils.reportEventForDevice("33flowpicture", CameraState.productCode);
        }
        if (ivSync.isSelected()) {
            AnalyticsUtils.reportEventForDevice("46Share2Discovery", CameraState.productCode);
        }
    }

    private void syncToDiscovery() {
        if (ivSync.isSelected() && !TextUtils.isEmpty(shareLink)) {
            ShareUtils.setFileMd5(shareLink);
            ShareUtils.setPendingSync(true);
        }
    }

    @OnClick(R.id.ll_sync)
    public void onClick(View v) {
        ivSync.setSelected(!ivSync.isSelected());
    }

    /**
     * PopupWindow that reports the start of the DeviceSharePop analytics page on each update()
     * call and its end on dismiss(). Each report comes after the platform work.
     */
    static class StatsPopupWindow extends PopupWindow {

        public StatsPopupWindow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        @Override
        public void update() {
            super.update();
            AnalyticsUtils.onPageStart("DeviceSharePop");
        }

        @Override
        public void dismiss() {
            super.dismiss();
            AnalyticsUtils.onPageEnd("DeviceSharePop");
        }
    }

}
