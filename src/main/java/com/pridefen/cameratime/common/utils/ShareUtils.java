/*
 * Shares a video or image to WeChat, WeChat Moments, Sina Weibo or Facebook through ShareSDK,
 * optionally followed by a sync to the server. Each public share method records the share type,
 * the context and sometimes the file path in static fields, then goes through performShare, which
 * shows a progress dialog, builds the ShareParams and starts the platform share. shareListener
 * handles the SDK callbacks on the main thread; on success it reports analytics and, if
 * setPendingSync(true) was called beforehand, uploads the stored path or posts the stored md5. All
 * shares use the same fields, so a new share overwrites the state of the previous one.
 */
package com.pridefen.cameratime.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.net.BeanCallback;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.bean.BaseHttpBean;
import com.pridefen.utility.core.NetworkUtils;
import me.lxw.dtl.util.MainHandler;

import java.util.HashMap;

public class ShareUtils {
    /**
     * Selects the alternate content string and turns on the analytics report after a successful
     * share.
     */
    public static boolean vShareEnabled = false;

    /**
     * Holds the last upload started by syncPendingVideo.
     */
    private static ImageUploader syncTask;

    private static String videoPath = "";
    /**
     * Set through setFileMd5 and sent by syncPendingVideo for type 2 shares; an empty value skips
     * the request.
     */
    private static String fileMd5Value = "";

    public static int shareType;//1 = upload the shared file after sharing; 2 = sync the shared file by its md5

    /**
     * Context of the most recent share, reused later for the upload and the sync request.
     */
    private static Context shareContext;

    /**
     * Must be set before the share completes; syncPendingVideo clears it, so one success triggers
     * at most one sync.
     */
    public static boolean pendingSync = false;

    public static void setVShareEnabled(boolean enabled) {
        vShareEnabled = enabled;
    }

    public static void shareToWechat(Context context, String path) {
        shareType = 1;
        shareContext = context;
        videoPath = path;
        // When this check passes, only a toast is shown and no share is started.
        if (NetworkUtils.isLollipopOrLater() && NetworkUtils.isCameraReachable(context)) {
            AppDialogs.showToastRes(R.string.wifi4g_share_wechat);
        } else {
            startShare(context, Wechat.NAME, AppDialogs.getString2(R.string.share_video_title), null, path);
        }
    }

    public static void shareToWechatAndSync(Context context, String localImageUrl, String sourceUrl) {
        shareType = 2;
        shareContext = context;
        if (NetworkUtils.isLollipopOrLater() && NetworkUtils.isCameraReachable(context)) {
            AppDialogs.showToastRes(R.string.wifi4g_share_wechat);
        } else {
            startShareWithUrl(context, Wechat.NAME, AppDialogs.getString2(R.string.share_video_title), AppDialogs.getString2(vShareEnabled ? R.string.v_share_content : R.string.share_video_content), localImageUrl, sourceUrl);
        }
    }

    public static void shareToWechatMoments(Context context, String path) {
        shareType = 1;
        shareContext = context;
        videoPath = path;
        if (NetworkUtils.isLollipopOrLater() && NetworkUtils.isCameraReachable(context)) {
            AppDialogs.showToastRes(R.string.wifi4g_share_wechat);
        } else {
            startShare(context, WechatMoments.NAME, AppDialogs.getString2(R.string.share_video_title), null, path);
        }
    }


    public static void shareToWechatMomentsAndSync(Context context, String localMediaUrl, String sourceUrl) {
        shareType = 2;
        shareContext = context;
        if (NetworkUtils.isLollipopOrLater() && NetworkUtils.isCameraReachable(context)) {
            AppDialogs.showToastRes(R.string.wifi4g_share_wechat);
        } else {
            // Moments receives the title and the content joined with a space as its title, and no
            // separate text.
            startShareWithUrl(context, WechatMoments.NAME, AppDialogs.getString2(R.string.share_video_title) + " " + AppDialogs.getString2(vShareEnabled ? R.string.v_share_content : R.string.share_video_content), null, localMediaUrl, sourceUrl);
        }
    }

    public static void shareToWeibo(Context context, String path) {
        shareType = 1;
        shareContext = context;
        videoPath = path;
        // Weibo gets the share title as its text and no title.
        startShare(context, SinaWeibo.NAME, null, AppDialogs.getString2(R.string.share_video_title), path);
    }

    public static void shareToWeiboAndSync(Context context, String localMediaUrl, String sourceUrl) {
        shareType = 2;
        shareContext = context;
        startShareWithUrl(context, SinaWeibo.NAME, null, AppDialogs.getString2(R.string.share_video_title) + " " + AppDialogs.getString2(vShareEnabled ? R.string.v_share_content : R.string.share_video_content) + sourceUrl, localMediaUrl, sourceUrl);
    }


    public static void shareToFacebook(Context context, String path, String title) {
        shareType = 1;
        shareContext = context;
        // path becomes the image and title becomes the share URL, following the parameter order of
        // startShareWithUrl.
        startShareWithUrl(context, Facebook.NAME, null, AppDialogs.getString2(R.string.share_video_title) + " " + AppDialogs.getString2(vShareEnabled ? R.string.v_share_content : R.string.share_video_content), path, title);
    }

    public static void shareToFacebookAndSync(Context context, String imageUrl) {
        shareType = 2;
        shareContext = context;
        videoPath = imageUrl;
        // Image-only share; with no title or content, both are sent as empty strings.
        startShare(context, Facebook.NAME, null, null, imageUrl);
    }

    private static void startShare(Context context, String shareTarget, String title, String content, String imagePath) {
        performShare(context, false, shareTarget, title, content, imagePath, null);
    }

    private static void startShareWithUrl(Context context, String shareTarget, String title, String content, String imagePath, String shareUrl) {
        performShare(context, true, shareTarget, title, content, imagePath, shareUrl);
    }

    /**
     * Indeterminate progress dialog shown while the SDK works; every listener outcome and the
     * failed client check dismiss it.
     */
    private static Dialog createShareDialog(Context context) {
        return new MaterialDialogBuilderL(context)
                .content(R.string.please_wait)
                .progress(true, 0)
                .build();
    }

    /**
     * One dialog for the current share; each performShare replaces it, so the callbacks dismiss
     * the newest one.
     */
    static Dialog progressDialog;


    private static PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {

            // Posted to the main handler so that toasts and dialog changes run on the main thread.
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppDialogs.showToast(AppDialogs.getString2(R.string.share_success));
                    // Reporting and syncing run before the dialog is dismissed, and the sync
                    // proceeds only when pendingSync is set.
                    reportShareEvent();
                    syncPendingVideo();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppDialogs.showToast(AppDialogs.getString2(R.string.share_failed));
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int i) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });

        }
    };

    private static void performShare(Context context, boolean shareWithUrl, final String platformName, String title, String content, String imagePath, String shareUrl) {

        progressDialog = createShareDialog(context);
        // For WeChat the dialog closes as soon as it loses window focus, e.g. when another app
        // comes to the front.
        if (progressDialog instanceof MaterialDialogBuilderL.NoCapsDialog && Wechat.NAME.equals(platformName)) {
            ((MaterialDialogBuilderL.NoCapsDialog) progressDialog).setWindowFocusListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (!hasFocus) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
        progressDialog.show();

        Platform.ShareParams shareParams = new Platform.ShareParams();

        Platform shareTarget = ShareSDK.getPlatform(platformName);
        shareTarget.SSOSetting(true);


        // Link shares go to Facebook as a web page and elsewhere as video; without a URL the type
        // is image when an image path is given, otherwise text.
        if (shareWithUrl) {
            shareParams.setUrl(shareUrl);
            if (Facebook.NAME.equals(platformName)) {
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
            } else {
                shareParams.setShareType(Platform.SHARE_VIDEO);
            }
        } else {
            if (!TextUtils.isEmpty(imagePath)) {
                shareParams.setShareType(Platform.SHARE_IMAGE);
            } else {
                shareParams.setShareType(Platform.SHARE_TEXT);
            }
        }

        if (!TextUtils.isEmpty(imagePath)) {
            if (imagePath.toLowerCase().startsWith("http:")
                    || imagePath.toLowerCase().startsWith("https:")) {
                if (imagePath.startsWith("https://") && "https://api.example".startsWith("https://test-api") && platformName.equals(SinaWeibo.NAME)) {
                    String tmpPath = imagePath.replace("https://", "http://");
                    Uri uri = Uri.parse(tmpPath);
                    imagePath = tmpPath.replace(uri.getHost(), uri.getHost() + ":81");
                } else if (imagePath.startsWith("https://") && platformName.equals(SinaWeibo.NAME)) {
                    imagePath = imagePath.replace("https://", "http://");
                }

                shareParams.setImageUrl(imagePath);
            } else {
                shareParams.setImagePath(imagePath);
            }
        }

        // Empty or null text and titles are sent as empty strings, so the params never hold null.
        if (TextUtils.isEmpty(content)) {
            shareParams.setText("");
        } else {
            shareParams.setText(content);
        }

        if (TextUtils.isEmpty(title)) {
            shareParams.setTitle("");
        } else {
            shareParams.setTitle(title);
        }

        // Without a usable client app the share stops here for the WeChat targets, while Facebook
        // and Weibo skip this check and go on to share.
        if (!shareTarget.isClientValid()
                && !Facebook.NAME.equals(platformName)
                && !SinaWeibo.NAME.equals(platformName)) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (Facebook.NAME.equals(platformName)) {
                        AppDialogs.showToastRes(R.string.no_facebook);
                    } else if (Wechat.NAME.equals(platformName) || WechatMoments.NAME.equals(platformName)) {
                        AppDialogs.showToastRes(R.string.no_weixin);
                    } else if (SinaWeibo.NAME.equals(platformName)) {
                        AppDialogs.showToastRes(R.string.no_sina_weibo);
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });

            return;
        }
        // The listener is attached before share() so that every outcome reaches it.
        shareTarget.setPlatformActionListener(shareListener);
        shareTarget.share(shareParams);
    }

    public static void setFileMd5(String md5) {
        fileMd5Value = md5;
    }

    public static void setPendingSync(boolean pendingSync) {
        ShareUtils.pendingSync = pendingSync;
    }

    /**
     * Type 1 uploads the stored videoPath with ImageUploader, type 2 posts the stored md5 if one
     * was set, and any other type only clears the flag.
     */
    private static void syncPendingVideo() {
        if (pendingSync) {
            pendingSync = false;
            if (shareType == 1) {
                syncTask = new ImageUploader(shareContext, videoPath);
                syncTask.upload();
            } else if (shareType == 2) {
                if (!TextUtils.isEmpty(fileMd5Value)) {
                    uploadSyncRequest(fileMd5Value);
                }
            }
        }
    }

    /**
     * The form fields are the user id, the md5, ispic "0", and the Baidu address, but the address
     * is sent only when location is on (checked without a toast); a null or blank address is sent
     * as empty.
     */
    public static void uploadSyncRequest(final String fileMD5) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserUtils.getUserId());
        params.put("filemd5", fileMD5);
        params.put("ispic", "0");
        if (LocationUtils.isLocationEnabled(shareContext, false)) {
            params.put("address", StringUtils.isBlank(LocationUtils.address) ? "" : LocationUtils.address);
        } else {
            params.put("address", "");
        }
        LogUtils.logError("请求同步分享视频到发现:md5:" + fileMD5 + "|||userid = " + UserUtils.getUserId());

        HttpClient.postForm(shareContext, "/Sync/para",
                params, new BeanCallback<BaseHttpBean>() {
                    @Override
                    public void onSuccess(BaseHttpBean response) {
                        // Only status 1 counts as success; a null body or any other status is just
                        // logged, with no retry.
                        if (response == null || response.getStatus() != 1) {
                            LogUtils.logError("请求同步分享视频到发现-onSuccess-ERROR");
                            return;
                        }
                        LogUtils.logError("请求同步分享视频到发现-onSuccess:response = " + response.toString());
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        LogUtils.logError("请求同步分享视频到发现-onFailure:errorMsg = " + errorMsg);
                    }
                });
    }

    private static void reportShareEvent() {
        // The analytics event is sent only in the alternate share mode, tagged with the current
        // product code.
        if (vShareEnabled) {
            AnalyticsUtils.reportEventForDevice("36flowpicture", CameraState.productCode);
        }
    }
}
