/*
 * Shows a full-screen share popup for a given URL and passes the URL to ShareUtils for the chosen
 * network. show inflates a Chinese or a foreign layout according to the language, binds the views
 * and selects the sync toggle by default. Each share button reports an analytics event; while the
 * toggle is selected, it also reports a discovery share and marks a pending sync before sharing.
 * Tapping the container closes the popup.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.app.Activity;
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
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.LanguageManager;
import com.pridefen.cameratime.common.utils.ShareUtils;

public class SharePop {
    private Activity activity;
    private PopupWindow popupWindow;
    private String shareUrl = "";

    @Bind(R.id.weixin)
    ImageView weixin;
    @Bind(R.id.circle)
    ImageView circle;
    @Bind(R.id.sina)
    ImageView sina;
    @Bind(R.id.facebook)
    ImageView facebook;
    @Bind(R.id.iv_sync)
    ImageView ivSync;
    @Bind(R.id.ll_sync)
    LinearLayout llSync;
    @Bind(R.id.pop_container)
    LinearLayout popContainer;


    public SharePop(Activity activity, String shareUrl) {
        this.activity = activity;
        this.shareUrl = shareUrl;
        // Set on every construction, before any popup is shown.
        ShareUtils.setVShareEnabled(false);
    }

    public void dismissPop(){
        if(popupWindow != null){
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void show(){
        // Dismissing first leaves at most one popup open across repeated calls.
        dismissPop();
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        LanguageManager languageManager = LanguageManager.getInstance();
        String language = languageManager.getLanguageCode();
        View popview;
        if ("zh".equals(language)) {
            //如果是中文
            popview = mLayoutInflater.inflate(R.layout.share_video_pop_ch, null);
        }else {
            //如果是外文
            popview = mLayoutInflater.inflate(R.layout.share_video_pop_foreign, null);
        }
        // Binding must come before initSyncSelected, which uses ivSync.
        ButterKnife.bind(this,popview);
        initSyncSelected();
        popupWindow = new VideoSharePop.StatsPopupWindow(
                popview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // With a background drawable and outside-touchable both set, touches outside the popup
        // content dismiss it; the popup also takes focus.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The activity's current layout must contain rl_new_handle_pic to anchor the popup.
        popupWindow.showAtLocation((View) activity.findViewById(R.id.rl_new_handle_pic), Gravity.RIGHT | Gravity.TOP, 0, 0);
    }

    @OnClick(R.id.weixin)
    public void weixin(){
        AnalyticsUtils.reportEventForDevice("49FlowWeChat", CameraState.productCode);
        trackDiscoveryShare();
        // Order: analytics, discovery report, pending-sync flag, then share, so the flag is set
        // before ShareUtils starts sharing.
        saveSyncSetting();
        ShareUtils.shareToWechat(activity, shareUrl);
    }

    @OnClick(R.id.circle)
    public void circle()  {
        AnalyticsUtils.reportEventForDevice("50FlowWeChatCircle", CameraState.productCode);
        trackDiscoveryShare();
        saveSyncSetting();
        ShareUtils.shareToWechatMoments(activity, shareUrl);
    }

    @OnClick(R.id.sina)
    public void sina()  {
        AnalyticsUtils.reportEventForDevice("51FlowSina", CameraState.productCode);
        trackDiscoveryShare();
        saveSyncSetting();
        ShareUtils.shareToWeibo(activity, shareUrl);
    }

    @OnClick(R.id.facebook)
    public void facebook()  {
        AnalyticsUtils.reportEventForDevice("52FlowFaceBook", CameraState.productCode);
        trackDiscoveryShare();
        saveSyncSetting();
        ShareUtils.shareToFacebookAndSync(activity, shareUrl);
    }
    @OnClick(R.id.pop_container)
    public void popContainer() {
        dismissPop();
    }
    @OnClick(R.id.ll_sync)
    public void onClick(View view) {
        // Toggles the sync choice that saveSyncSetting and trackDiscoveryShare read.
        ivSync.setSelected(!ivSync.isSelected());
    }
    private void initSyncSelected(){
        ivSync.setSelected(true);
    }
    private void saveSyncSetting(){
        // Only ever sets the flag; an unselected toggle leaves any earlier pending flag unchanged.
        if (ivSync.isSelected()) {
            ShareUtils.setPendingSync(true);
        }
    }
    private void trackDiscoveryShare(){
        if (ivSync.isSelected()) {
            AnalyticsUtils.reportEventForDevice("46Share2Discovery", CameraState.productCode);
        }
    }
}
