/*
 * Composes and publishes a post for one media file named by the starting intent, with text, chosen
 * tags and an optional address, along two upload paths. On the usual path, a background thread
 * turns the file's MD5 into fileName, the server is asked for an upload pass, the file is put to
 * OSS with the pass's federation token, and a callback request then sends the post's fields;
 * uiHandler turns its message codes and percentages into loading-dialog updates. When releaseType
 * is "flush", ImageUploader instead asks the server about the video's MD5, extracts frames, puts
 * them to OSS one at a time, and then submits the frame list and the post. The flush steps are
 * chained through uploadHandler messages on the main thread while the work runs on pool and SDK
 * threads, and they share fileMd5, checkResult, uploadCancelled and upgradeDialog.
 */
package com.pridefen.cameratime.community.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.net.BeanCallback;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.net.RequestManager;
import com.pridefen.cameratime.common.net.StatusCallback;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.AssetUtil;
import com.pridefen.cameratime.common.utils.EmojiFormatUtil;
import com.pridefen.cameratime.common.utils.ImageUtils;
import com.pridefen.cameratime.common.utils.LocationUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.Md5Utils;
import com.pridefen.cameratime.common.utils.NetworkUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.StringUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.EmojiInputView;
import com.pridefen.cameratime.common.widgets.FlowTagLayout;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.adapter.TagAdapter;
import com.pridefen.cameratime.community.bean.BaseCheckCallBack;
import com.pridefen.cameratime.community.bean.BaseHttpBean;
import com.pridefen.cameratime.community.bean.BaseResponse;
import com.pridefen.cameratime.community.bean.CheckCallBack;
import com.pridefen.cameratime.community.bean.DeepAddImage;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.OssParameBean;
import com.pridefen.cameratime.community.bean.ReleasePassBean;
import com.pridefen.cameratime.community.bean.ResultCallback;
import com.pridefen.cameratime.community.bean.TipsBean;
import com.pridefen.cameratime.community.fragment.VideoFrameExtractor;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.cameratime.gcs.engine.videoEdit.VideoMetadata;
import com.pridefen.cameratime.gcs.ui.callback.SizeChangeListener;
import com.pridefen.cameratime.gcs.ui.widgets.UpgradeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ReleaseActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Temporary copies named after the media file live under this folder; dismissLoadingDialog
     * deletes RELEASE_TEMP_PATH + "/" + fileNameWithExt every time it runs.
     */
    private static final String RELEASE_TEMP_PATH = CameraState.filesRootPath + "user/releasetemp";
    private ImageView switchInputIcon;
    private EmojiInputView messageInput;
    private boolean emojiKeyboardShown;
    private final int maxTextLength = 150;
    private TextView locationText;
    /**
     * Filled by the delayed location check in onCreate, and put back into locationText whenever
     * the location toggle switches on again.
     */
    private String locationAddress;
    private ImageView locationIcon;
    private RelativeLayout locationLayout;
    /**
     * Both submit paths send the address only when this flag is true and LocationUtils also
     * reports location as enabled; otherwise "address" is sent empty.
     */
    private boolean locationEnabled;
    /**
     * Counts taps on the location row. An even count before the tap switches the address off and
     * an odd count switches it back on, so the first tap (count 0) always clears it.
     */
    private int locationToggleCount;
    private TextView textNumber;
    private RelativeLayout containerLayout;

    private RelativeLayout topLayout;
    /**
     * Reused for each preview launch and cleared before it is filled, so it holds at most the
     * current mediaPath.
     */
    private List<String> selectedImagePaths = new ArrayList();
    private String mediaPath = "";
    /**
     * Overwritten in initViews by the "type" extra; "1" marks an image and "2" a short video, as
     * the request comments further down state.
     */
    private String mediaType = "1";
    private NetworkImageView topImage;
    private ImageView backButton;
    private TextView releaseButton;
    private TagAdapter tagAdapter;
    /**
     * Positions reported by the tag layout. Because tipsList keeps the same order as the adapter's
     * names, these index tipsList directly in fillTagIds.
     */
    private Set<Integer> selectedTagPositions;
    private List<String> tagNames;
    private List<TipsBean.TipsData> tipsList;
    /**
     * Holds the selected tag ids, each followed by a comma. Every consumer drops the text from the
     * last comma on, so ids 5 and 9 give "5,9," and are sent as "5,9".
     */
    private StringBuilder tagIds;
    private FlowTagLayout tagLayout;
    /**
     * One map is reused for the pass request and for the callback request, and each fills it only
     * after clearing it.
     */
    private Map<String, String> requestParams;

    //oss发布
    private File mediaFile;
    /**
     * Set to "A" plus the file's MD5 by computeFileMd5 on a pool thread. Until then it is null,
     * and a release request is parked through pendingUpload.
     */
    private String fileName;
    /**
     * True when the user asked to release before fileName was ready. computeFileMd5 then sends
     * PASS_PERMISSION, which proceeds only while this is still true; dismissing the loading dialog
     * clears it.
     */
    private boolean pendingUpload;
    private MaterialDialog loadingDialog;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Progress callbacks whose size does not exceed this are ignored, so the bar never moves
     * backwards. uploadToOss resets it to -1 so that a first report of 0 bytes still counts.
     */
    private long lastUploadSize = -1; //上一次上传数量
    /**
     * Set by the loading dialog's Cancel button and cleared on each release tap; while it is true,
     * an OSS failure shows no failure toast.
     */
    private boolean userCancelled = false;
    /**
     * The three name parts come from mediaPath in initViews: "/a/b/clip.mp4" gives "clip",
     * "clip.mp4" and "mp4". With no dot, lastIndexOf returns -1, so both fileExt and fileNameNoExt
     * become the whole name.
     */
    private String fileNameNoExt = "";
    private String fileNameWithExt = "";
    private String fileExt = "";
    /**
     * Assigned from the pass response in requestUploadPass before uploadToOss runs, and read later
     * by credentialProvider whenever the SDK needs a token.
     */
    private com.pridefen.cameratime.community.bean.OssParameBean ossParams;
    /**
     * Kept so that DialogStateListener.onDismiss can cancel the put that is in progress.
     */
    private OSSAsyncTask uploadTask;
    /**
     * The OSS SDK calls getFederationToken to get credentials for the usual path. The token is
     * built from the pass's kid, ksecret, ktoken and expire, and any exception is logged and
     * yields a null token.
     */
    OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
        @Override
        public OSSFederationToken getFederationToken() {
            OSSFederationToken token = null;
            try {
                token = new OSSFederationToken(ossParams.kid, ossParams.ksecret, ossParams.ktoken, ossParams.expire);
            } catch (Exception e) {
                LogUtils.logError("y--c:aliyunoss:OSSCredentialProvider-Exception:" + e.toString());
                e.printStackTrace();
            }
            return token;
        }
    };
    /**
     * UPDATE_PROGRESS and OPEN_RECOMMEND are acted on by uploadHandler. uiHandler does not test
     * for them, so a 99 reaching uiHandler is shown as 99%.
     */
    private static final int UPDATE_PROGRESS = 99;
    private static final int OPEN_RECOMMEND = 102;
    private static final int RELEASE_FAILED = 1001;
    private static final int PASS_PERMISSION = 5001;
    // 其余 what 值即为上传百分比
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // PASS_PERMISSION comes from computeFileMd5 once fileName exists. It starts the pass
            // request only if the user is still waiting on the loading dialog.
            if (msg.what == PASS_PERMISSION) {
                if (pendingUpload) {
                    requestUploadPass();
                }
            } else if (msg.what == RELEASE_FAILED) {
                dismissLoadingDialog();
                AppDialogs.showToastRes(R.string.upload_fail);
            } else {
                // Percent messages are sent after a 500 ms delay, so this check keeps them from
                // reaching a dialog that was never built.
                if (loadingDialog != null) {
                    setUploadPercent(msg.what);
                }
            }
        }
    };
    private String mediaDir;

//----------------

    private ImageUploader uploader = new ImageUploader();
    /**
     * Runs the flush path. restartUpload asks the server about "AB" + fileMd5; the answer either
     * goes straight to responseCallback or stores OSS details in checkResult and starts frame
     * extraction. Each extracted frame is then put in turn, and after the last one
     * submitFlushRelease posts the frame list and submitRelease posts the text.
     */
    class ImageUploader {
        /**
         * Its cancelled flag is the shared stop signal: cancelUpload sets it, and both the
         * progress listener and startImageUploads check it.
         */
        private VideoFrameExtractor imageProcessor = new VideoFrameExtractor();
        /**
         * Filled by extractFrames with one entry per frame; uploadIndex points at the entry being
         * put.
         */
        private List<VideoFrameExtractor.FrameInfo> imageItems = new ArrayList<>();
        private int uploadIndex = 0;
        private String tempDirPath = CameraState.pridefenDirectory + "/flowPhoto";
        private OSS ossClient;
        /**
         * Serves two purposes. Its getType gives Gson the generic target type, and its onResponse
         * ends a successful flush by clearing the frame files and submitting the post under the
         * same "AB" + fileMd5 name used in the check and add requests.
         */
        private ResultCallback<BaseResponse<DeepAddImage>> responseCallback = new ResultCallback<BaseResponse<DeepAddImage>>() {
            @Override
            public void onResponse(BaseResponse<DeepAddImage> deepAddImageBaseResponse) {
                deleteTempFiles();
                DeepAddImage data = deepAddImageBaseResponse.data;
                submitRelease("AB" + fileMd5);

            }
        };

        /**
         * 拖动上传-成功回调
         * @param vname
         */
        public void submitRelease(String vname) {
            // Tag ids are rebuilt from the current selection so that choices made during the
            // upload are sent too.
            fillTagIds();
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("uid", UserUtils.getUserId());
            paramsMap.put("filemd5", vname);
            paramsMap.put("ispic", "0");
            // Cuts the trailing comma; when nothing is selected the empty check avoids lastIndexOf
            // returning -1.
            paramsMap.put("tgids", tagIds.length() == 0 ? "" : tagIds.toString()
                    .substring(0, tagIds.toString().lastIndexOf(",")));
            paramsMap.put("content", messageInput.getText().toString().trim());

            // The address is sent only when location is enabled on the device and the user has
            // left the location toggle on.
            if (LocationUtils.isLocationEnabled(ReleaseActivity.this, false) && locationEnabled) {
                paramsMap.put("address", StringUtils.isBlank(LocationUtils.address) ?
                        "" : LocationUtils.address);
            } else {
                paramsMap.put("address", "");
            }
            HttpClient.postForm(ReleaseActivity.this, "/Sync/para", paramsMap, new BeanCallback<BaseHttpBean>() {
                @Override
                public void onSuccess(BaseHttpBean baseHttpBean) {
                    // The flush progress dialog is closed whether or not the server accepted the
                    // post.
                    if (upgradeDialog != null) {
                        upgradeDialog.dismiss();
                    }
                    AppDialogs.showToast(baseHttpBean.getTips());
                    // On status 1, event 301 is posted, and both this screen and PhotoActivity are
                    // closed so the flow does not return to them.
                    if (baseHttpBean != null && baseHttpBean.getStatus() == 1) {
                        EventBus.getDefault().post(new EventCenter<>(301, 0));
                        ReleaseActivity.this.finish();
                        ActivityStack.getInstance().finishActivityByClass(PhotoActivity.class);

                    }
                    // MainActivity is opened for any status, so a rejected post still leaves this
                    // screen behind it.
                    launchActivity(MainActivity.class);
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (upgradeDialog != null) {
                        upgradeDialog.dismiss();
                    }
                    AppDialogs.showToast(errorMsg);
                    launchActivity(MainActivity.class);
                }
            });
        }

        /**
         * Forwards extraction progress to uploadHandler as UPDATE_PROGRESS with current in arg1
         * and total in arg2, and stops forwarding once extraction is cancelled.
         */
        ImageUploader() {
            imageProcessor.setListener(new SizeChangeListener() {
                @Override
                public void onSizeChanged(int current, int total) {
                    if (imageProcessor.cancelled) {
                        return;
                    }
                    Message.obtain(uploadHandler, UPDATE_PROGRESS, current, total).sendToTarget();
                }
            });
        }

        /**
         * Stops every stage of the flush path: the cancelled flag ends extraction, requests tagged
         * with this uploader are cancelled, the current frame put is cancelled, and queued
         * uiHandler messages are dropped.
         */
        private void cancelUpload() {
            imageProcessor.cancelled = true;
            uploadCancelled = true;
            RequestManager.getInstance().cancelRequests(this);
            if (imageUploadTask != null) {
                imageUploadTask.cancel();
            }
            uiHandler.removeCallbacksAndMessages(null);
        }

        /**
         * Extraction runs on a pool thread and fills imageItems before returning. No frames ends
         * the flow through CHECK_VIDEO, which closes the dialog; that check comes before the
         * cancelled check, so it fires even after a cancel.
         */
        private void startImageUploads() {
            ThreadPoolManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    imageProcessor.extractFrames(mediaPath, fileMd5, tempDirPath, imageItems);
                    if (imageItems.size() == 0) {
                        uploadHandler.sendEmptyMessage(CHECK_VIDEO);
                    } else if (imageProcessor.cancelled) {
                        return;
                    } else {
                        initOssClient();
                    }
                }
            });
        }
        /**
         * Deletes, on a pool thread, the files directly inside the frame folder; subfolders are
         * not descended into.
         */
        private void deleteTempFiles() {
            ThreadPoolManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    File directory = new File(tempDirPath);
                    if (directory.exists()) {
                        for (File file : directory.listFiles()) {
                            if (file != null) {
                                file.delete();
                            }
                        }
                    }
                }
            });
        }

        /**
         * Runs on the extraction thread. It resets the index and cancel flag, shows "0 of N",
         * builds an STS client from checkResult, and finally sends OPEN_RECOMMEND so that the
         * first put starts on the main thread. An exception is only logged, and in that case no
         * put starts.
         */
        private void initOssClient() {
            uploadIndex = 0;
            uploadCancelled = false;
            try {
                uploadHandler.sendEmptyMessage(SET_VIDEO_UPLOADING_TEXT);
                // It shows "0 of N" before the first frame goes out.
                Message.obtain(uploadHandler, UPDATE_PROGRESS, uploadIndex, imageItems.size()).sendToTarget();
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(checkResult.getKeyid(),
                        checkResult.getKeysecret(), checkResult.getKeytoken());
                ossClient = new OSSClient(getApplicationContext(), checkResult.getEndpoint(), credentialProvider, new ClientConfiguration());
                com.pridefen.utility.core.NetworkUtils.routeToPreferredNetwork(ReleaseActivity.this);
                uploadHandler.sendEmptyMessage(OPEN_RECOMMEND);
            } catch (Exception e) {
                LogUtils.logError(" init_upload_image ");
            }
        }

        /**
         * Called from the OSS success callback, so at most one frame is in flight. With 3 frames,
         * success of frame 0 sets the index to 1 and puts frame 1 with progress 1/3; success of
         * frame 2 sets it to 3 and submits the list.
         */
        private void onImageUploaded() {
            uploadIndex += 1;
            if (uploadIndex == imageItems.size()) {
                Message.obtain(uploadHandler, SUBMIT_FLUSH_RELEASE).sendToTarget();
            } else {
                Message.obtain(uploadHandler, OPEN_RECOMMEND).sendToTarget();
                Message.obtain(uploadHandler, UPDATE_PROGRESS, uploadIndex, imageItems.size()).sendToTarget();
            }

        }
        /**
         * Clears the frames from any earlier attempt so that the next extraction does not append
         * duplicates.
         */
        private void restartUpload() {
            imageItems.clear();
            checkUploadStatus();
        }

        /**
         * Runs on the main thread through SUBMIT_FLUSH_RELEASE. When the network is not ready
         * nothing is posted, and the dialog is not closed here.
         */
        private void submitFlushRelease() {

            try {
                com.pridefen.utility.core.NetworkUtils.routeToPreferredNetwork(ReleaseActivity.this);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (NetworkUtils2.isNetworkReady()) {
                StringBuilder imageKeys = new StringBuilder();
                // Each name is fileMd5 plus the frame suffix, without the ".jpg" that the stored
                // object keys carry; suffixes "_1" and "_2" on md5 "x" give "x_1,x_2," before the
                // last character is cut.
                for (VideoFrameExtractor.FrameInfo imageItem : imageItems) {
                    imageKeys.append(fileMd5)
                             .append(imageItem.suffix)
                             .append(",");
                }
                // imageItems is never empty here, because an empty extraction ends at CHECK_VIDEO,
                // so there is always a trailing comma to remove.
                String substring = imageKeys.toString().substring(0, imageKeys.toString().length() - 1);
                //params
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("vname", "AB" + fileMd5);
                paramsMap.put("fname", substring);
                // Uses the rotation-corrected size from initViews: a 1920x1080 clip rotated 90
                // degrees becomes 1080 wide by 1920 high, so "1" is sent.
                if (videoHeight > videoWidth) {
                    paramsMap.put("flip_type", "1");
                } else {
                    paramsMap.put("flip_type", "");
                }

                RequestManager.getInstance().post(ApiEndpoints.addDragImageUrl, this, paramsMap, new StatusCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // Parsed once untyped to read status, then again with the typed target
                        // when needed; statuses other than 1, 0 and 219 change nothing, and the
                        // dialog stays open.
                        BaseResponse baseResponse = gson.fromJson(((String) response), BaseResponse.class);
                        if (baseResponse.status == 1) {
                            BaseResponse<DeepAddImage> deepAddImageBaseResponse = gson.fromJson(((String) response), responseCallback.getType());
                            responseCallback.onResponse(deepAddImageBaseResponse);
                        } else if (baseResponse.status == 0) {
                            upgradeDialog.dismiss();
                            AppDialogs.showToast(AppDialogs.getString2(R.string.share_failed));
                        } else if (baseResponse.status == 219) {
                            upgradeDialog.dismiss();
                            AppDialogs.showToast(AppDialogs.getString2(R.string.unlogin_please_login));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (upgradeDialog != null) {
                            upgradeDialog.dismiss();
                        }
                    }
                });
            }
        }

        /**
         * Asks the server about "AB" + fileMd5. An outer status 1 is read again for the inner
         * status: 1 skips extraction and goes straight to responseCallback, 0 stores the OSS
         * details and starts the frames, and 601, session-invalid codes and 219 close the dialog
         * with their own handling.
         */
        private void checkUploadStatus() {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("vname", "AB" + fileMd5);
            // Its onResponse is empty; it exists to supply the generic type for parsing the inner
            // status.
            final ResultCallback<BaseResponse<BaseCheckCallBack>> fromJsonCallback = new ResultCallback<BaseResponse<BaseCheckCallBack>>() {
                @Override
                public void onResponse(BaseResponse<BaseCheckCallBack> baseCheckCallBackBaseResponse) {

                }
            };
            final ResultCallback<BaseResponse<CheckCallBack>> checkCallback = new ResultCallback<BaseResponse<CheckCallBack>>() {
                @Override
                public void onResponse(BaseResponse<CheckCallBack> checkCallBackBaseResponse) {
                    // checkResult must be set before startImageUploads, since initOssClient and
                    // uploadNextImage read the endpoint, keys, bucket and object prefix from it.
                    checkResult = checkCallBackBaseResponse.data;
                    startImageUploads();
                }
            };
            RequestManager.getInstance().post(ApiEndpoints.checkDragUrl, this, paramsMap, new StatusCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    LogUtils.logDebug("video", "response = " + response);
                    try {
                        final BaseResponse baseResponse = gson.fromJson((String) response, BaseResponse.class);
                        if (baseResponse.status == 1) {
                            BaseResponse<BaseCheckCallBack> checkResponse = gson.fromJson((String) response, fromJsonCallback.getType());
                            BaseCheckCallBack jsonResult = checkResponse.data;
                            if (jsonResult.getStatus() == 1) {
                                BaseResponse<DeepAddImage> deepAddImageBaseResponse = gson.fromJson((String) response, responseCallback.getType());
                                responseCallback.onResponse(deepAddImageBaseResponse);
                            } else if (jsonResult.getStatus() == 0) {
                                BaseResponse<CheckCallBack> checkCallBackBaseResponse = gson.fromJson((String) response, checkCallback.getType());
                                checkCallback.onResponse(checkCallBackBaseResponse);
                            } else if (jsonResult.getStatus() == 601) {
                                upgradeDialog.dismiss();
                                LogUtils.logError("没有文件名", "没有文件名");
                            } else if (UserUtils.isSessionInvalidCode(jsonResult.getStatus())) {
                                upgradeDialog.dismiss();
                                UserUtils.logout();
                                AppDialogs.showToast(AppDialogs.getString2(R.string.str_login_out));
                            } else if (219 == jsonResult.getStatus()) {
                                upgradeDialog.dismiss();
                                AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.Setting_NOLogin));
                            }

                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Call call, Exception e, int id) {

                    if (upgradeDialog != null) {
                        upgradeDialog.dismiss();
                    }
                }
            });

        }

        /**
         * Puts imageItems[uploadIndex] under objectname/fileMd5+suffix.jpg. The task is kept in
         * imageUploadTask for cancelling, and the retry button calls this again, so the same frame
         * is retried because the index advances only on success.
         */
        private void uploadNextImage() {
            final VideoFrameExtractor.FrameInfo imageInfo = imageItems.get(uploadIndex);
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType("image/jpg");
            PutObjectRequest put = new PutObjectRequest(checkResult.getBucketname(), checkResult.getObjectname() + "/" +
                    fileMd5 + imageInfo.suffix + ".jpg", imageInfo.filePath, metadata);
            imageUploadTask = ossClient.asyncPutObject(put, new OSSCompletedCallback() {
                @Override
                public void onSuccess(OSSRequest request, OSSResult result) {
                    handleImageSuccess((PutObjectRequest) request, (PutObjectResult) result);
                }

                @Override
                public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                    handleImageFailure((PutObjectRequest) request, clientException, serviceException);
                }

                private void handleImageSuccess(PutObjectRequest request, PutObjectResult result) {
                    onImageUploaded();
                }

                private void handleImageFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // A put stopped by a user cancel sets uploadCancelled first, so it does not
                    // open the failure dialog.
                    if (!uploadCancelled) {
                        Message.obtain(uploadHandler, RELEASE_NETERROR).sendToTarget();
                    }
                }
            });
        }
    }

    private static final int SUBMIT_FLUSH_RELEASE = 103;


    /**
     * Progress dialog of the flush path. It is built once in showUpgradeDialog and closed by every
     * end state of ImageUploader.
     */
    private com.pridefen.cameratime.gcs.ui.widgets.UpgradeDialog upgradeDialog;
    private static final int RELEASE_NETERROR = 10001;
    private static final int SET_VIDEO_UPLOADING_TEXT = 802;
    /**
     * Set only on the flush path in initViews, with width and height swapped for 90 or 270 degree
     * rotation; fillRequestParams uses its own locals instead.
     */
    private int videoHeight;
    private int videoWidth;
    private File tempFile;
    private static final int CHECK_VIDEO = 10000;
    /**
     * OSS endpoint, STS keys, bucket and object prefix from the drag check; it is required by
     * initOssClient and uploadNextImage.
     */
    private CheckCallBack checkResult;
    /**
     * For flush it is computed once in initViews and again in startFlushUpload; ImageUploader
     * builds every name from it.
     */
    private String fileMd5 = "";
    private Gson gson = new Gson();
    /**
     * Shared cancel flag of the flush path. cancelAllUploads and cancelUpload set it;
     * startFlushUpload, initOssClient and the retry button clear it.
     */
    private boolean uploadCancelled;

    private String releaseType;
    /**
     * Created with the activity, so every flush step it dispatches, including each frame put and
     * the final submit, starts on the main thread.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RELEASE_NETERROR:
                    com.pridefen.utility.core.NetworkUtils.routeToPreferredNetwork(ReleaseActivity.this);
                    showUploadFailDialog();
                    // 继续执行，关闭进度弹窗
                case CHECK_VIDEO:
                    if (upgradeDialog != null) {
                        upgradeDialog.dismiss();
                    }
                    break;
                // arg1 is the stage reached and arg2 the total; a total of -1 switches the dialog
                // to indeterminate.
                case UPDATE_PROGRESS:
                    updateUploadProgress(msg.arg1, msg.arg2);
                    break;
                case OPEN_RECOMMEND:
                    uploader.uploadNextImage();
                    break;
                case SUBMIT_FLUSH_RELEASE:
                    uploader.submitFlushRelease();
                    break;
                case SET_VIDEO_UPLOADING_TEXT:
                    // Fills the uploading text's format placeholder with a fixed size hint.
                    setUploadingText("(<15M)");
                    break;
            }

        }
    };
    /**
     * Built on the first network error and reused after that.
     */
    MaterialDialog uploadFailDialog;
    OSSAsyncTask imageUploadTask;


    /**
     * initTagLayout must come before loadTags, because the tag response fills tagAdapter.
     * initViews starts the MD5 work that the release button may wait on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        initLoadingDialog();
        initViews();
        initTagLayout();
        loadTags();

        if (LocationUtils.isLocationEnabled(this, false)) {
            LocationUtils.startBaiduLocation();
            // Gives location two seconds to produce an address; if it is still empty then, the row
            // stays as laid out and locationEnabled stays false. cancelAllUploads clears
            // uiHandler, which drops this check too.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LocationUtils.address != null && !LocationUtils.address.equals("")) {//开启地址成功
                        locationLayout.setVisibility(View.VISIBLE);
                        locationAddress = LocationUtils.address;
                        locationText.setText(locationAddress);
                        locationIcon.setBackgroundResource(R.mipmap.kapian_dingwei_kaiqi);
                        locationLayout.setClickable(true);
                        locationEnabled = true;
                    }
                }
            }, 2000);

        } else {
            // Without location, the row is shown as off and taps on it are ignored.
            locationIcon.setBackgroundResource(R.mipmap.kapian_dingwei);
            locationLayout.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            com.pridefen.utility.core.NetworkUtils.routeToPreferredNetwork(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
        AnalyticsUtils.onPauseTracking(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
        AnalyticsUtils.onResumeTracking(this);
        // The tags match those given to HttpClient.postForm, so any pending pass or callback request
        // is dropped.
        HttpClient.cancelRequests("ReleaseActivity");
        HttpClient.cancelRequests("ReleaseActivityCallback");
        topImage.destroyDrawingCache();
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_left:
                finish();
                break;
            case R.id.ll_play:
                ZOPlayVideoActivity.launch(this, mediaPath, "");
                break;
            case R.id.image_top:
                selectedImagePaths.clear();
                if (!TextUtils.isEmpty(mediaPath)) {
                    selectedImagePaths.add(mediaPath);
                }
                startActivity(new Intent(this, PreviewActivity.class)
                        .putExtra("sum", 1)
                        .putExtra("type", mediaType)
                        .putExtra("array", selectedImagePaths.toArray(new String[1])));
                break;
            case R.id.img_switch_input:
                // The flag follows the input view's show and hide callbacks, so the button toggles
                // whichever keyboard is not showing.
                if (emojiKeyboardShown) {
                    messageInput.hideEmojiKeyboard();
                } else {
                    messageInput.showEmojiKeyboard();
                }
                break;
            case R.id.rl_location:
                if (locationToggleCount % 2 == 0) {
                    locationText.setText("");
                    locationIcon.setBackgroundResource(R.mipmap.kapian_dingwei);
                    locationEnabled = false;
                } else {
                    locationText.setText(locationAddress);
                    locationIcon.setBackgroundResource(R.mipmap.kapian_dingwei_kaiqi);
                    locationEnabled = true;
                }
                locationToggleCount++;
                break;
            case R.id.btn_release:
                // The limit is measured by display length, so emoji are counted the way
                // EmojiFormatUtil counts them rather than by raw characters.
                if (EmojiFormatUtil.getDisplayLength(messageInput.getText().toString()) > 500) {
                    AppDialogs.showToast(getResources().getString(R.string.text_too_much));
                    return;
                }
                // Reset before the guards so that a Cancel from an earlier attempt does not
                // silence failures of this one.
                userCancelled = false;
                // Rapid repeat taps and a network that is not ready end the tap without any
                // message.
                if (AppDialogs.isRecentlyClicked() || !NetworkUtils2.isNetworkReady()) {
                    return;
                }
                if (!UserUtils.isLoggedIn()) {
                    launchActivity(LogInActivity.class);
                    return;
                }
                mediaFile = new File(mediaPath);
                // On mobile data the user must confirm first; the dialog's confirm button then
                // resumes the same branch chosen below.
                if (NetworkUtils.getNetworkType(this) == 2) {//移动网络
                    showMobileNetTips();
                    return;
                }
                // releaseType may be null when the extra is missing. In that case the normal
                // path is taken.
                if ("flush".equals(releaseType)) {
                    startReleaseFlow();
                    return;
                }
                checkAndUpload();
                break;
            default:
                break;
        }
    }

    /**
     * Built once and not cancelable, so the loading dialog closes only through its Cancel button
     * or through code. The same listener class resets the bar on show and cancels work on dismiss.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialogBuilderL(this)
                    .cancelable(false)
                    .title(R.string.str_release_loading)
                    .customView(R.layout.dialog_app_update, true)
                    .negativeText(R.string.Cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Only marks the cancel; the dismiss listener does the cancelling of
                            // requests and of the put.
                            userCancelled = true;
                        }
                    })
                    .build();
            progressText = (TextView) loadingDialog.findViewById(R.id.tv_app_update);
            progressBar = (ProgressBar) loadingDialog.findViewById(R.id.pb_app_download);
            loadingDialog.setOnDismissListener(new DialogStateListener());
            loadingDialog.setOnShowListener(new DialogStateListener());
        }
    }

    /**
     * Requires user status 1. The mobile-data check repeats the one in onClick, so it applies only
     * if the network changed after the tap.
     */
    private void startReleaseFlow() {
        try {
            com.pridefen.utility.core.NetworkUtils.routeToPreferredNetwork(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int status = UserUtils.getUserStatus();
        if (status == 1) {
            if (NetworkUtils.getNetworkType(this) == 2) {
                showMobileNetTips();//移动网络
            } else {
                startFlushUpload();
            }
        } else {
            AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.Setting_NOLogin));
        }
    }

    /**
     * The MD5 is recomputed on a pool thread; if the dialog was cancelled meanwhile,
     * uploadCancelled stops the upload from starting.
     */
    private void startFlushUpload() {
        if (!NetworkUtils2.isNetworkReady()) {
            return;
        }

        uploadCancelled = false;
        showUpgradeDialog();
        ThreadPoolManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                fileMd5 = Md5Utils.fileMd5(tempFile);
                if (!uploadCancelled) {
                    uploader.restartUpload();
                }
            }
        });
    }

    /**
     * Confirming continues on the path that releaseType selects, exactly as the release button
     * would; Cancel does nothing.
     */
    private void showMobileNetTips() {
        new MaterialDialogBuilderL(this)
                .content(R.string.video_share_mobile_net_tips)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.Sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if ("flush".equals(releaseType)) {
                            startFlushUpload();
                            return;
                        }
                        checkAndUpload();
                    }
                })
                .negativeText(R.string.Cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }

    //初始化标签布局
    public void initTagLayout() {
        tagLayout = (FlowTagLayout) findViewById(R.id.flow_tab);
        if (tagAdapter == null) {
            tagAdapter = new TagAdapter(this);
        }
        tagLayout.setTagCheckedMode(2);
        tagLayout.setAdapter(tagAdapter);
        tagIds = new StringBuilder();
        selectedTagPositions = new HashSet<>();
        // The listener receives the full current selection, so the set is replaced rather than
        // updated.
        tagLayout.setOnTagSelectListener(new FlowTagLayout.TagSelectable() {
            @Override
            public void onTagSelected(FlowTagLayout parent, List<Integer> selectedList) {
                selectedTagPositions.clear();
                selectedTagPositions.addAll(selectedList);
            }
        });
    }

    /**
     * Views are bound before any listener is set. initRequestParams and initMessageInput come
     * first because messageInput is needed when the scroll container is attached.
     */
    public void initViews() {
        initRequestParams();
        initMessageInput();
        topImage = (NetworkImageView) findViewById(R.id.image_top);
        topImage.withPlaceholderResource(R.mipmap.grid_default);
        backButton = (ImageView) findViewById(R.id.image_left);
        releaseButton = (TextView) findViewById(R.id.btn_release);
        switchInputIcon = (ImageView) findViewById(R.id.img_switch_input);
        locationText = (TextView) findViewById(R.id.tv_location);
        locationIcon = (ImageView) findViewById(R.id.img_location);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_location);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
        messageInput.setScrollView(containerLayout);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        // The top area is made square, with both sides equal to the screen width.
        ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
        layoutParams.width = AppDialogs.getScreenWidth();
        layoutParams.height = layoutParams.width;
        topLayout.setLayoutParams(layoutParams);
        topImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
        switchInputIcon.setOnClickListener(this);
        findViewById(R.id.ll_play).setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        mediaType = getIntent().getStringExtra("type");
        releaseType = getIntent().getStringExtra("releaseType");

        if (getIntent() != null) {
            mediaPath = getIntent().getStringExtra("path");
            Log.d("releaseactivity", "path:" + mediaPath + " type:" + mediaType);
        }
        if (!TextUtils.isEmpty(mediaPath)) {
            // Splits the path into folder, name and extension; see the fields declared above for
            // the no-dot case.
            fileNameWithExt = mediaPath.substring(mediaPath.lastIndexOf("/") + 1);
            fileExt = fileNameWithExt.substring(fileNameWithExt.lastIndexOf(".") + 1);
            fileNameNoExt = fileNameWithExt.lastIndexOf(".") >= 0 ? fileNameWithExt.substring(0, fileNameWithExt.lastIndexOf(".")) : fileNameWithExt;
            mediaDir = StringUtils.substringBeforeLast(mediaPath, "/");
        }
        mediaFile = new File(mediaPath);
        topImage.loadUrl(mediaPath);
        // The play button is shown for videos and for every flush release.
        if ("2".equals(mediaType) || "flush".equals(releaseType)) {
            findViewById(R.id.ll_play).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_play).setVisibility(View.GONE);
        }

        // For flush, the MD5 is computed right here on the main thread, and the frame size is
        // corrected for rotation, so width and height swap when the rotation is 90 or 270.
        if ("flush".equals(releaseType)) {
            tempFile = new File(mediaPath);
            fileMd5 = Md5Utils.fileMd5(tempFile);
            int[] videoSize = new int[2];
            VideoMetadata videoMetadata = new VideoMetadata(mediaPath);
            int orientation = videoMetadata.getRotation();
            videoSize[0] = videoMetadata.getWidth();
            videoSize[1] = videoMetadata.getHeight();
            videoMetadata.release();
            if (orientation == 0 || orientation == 180) {
                videoWidth = videoSize[0];
                videoHeight = videoSize[1];
            } else {
                videoWidth = videoSize[1];
                videoHeight = videoSize[0];
            }
        }
        // Starts the background MD5 for the usual path; mediaFile is already set above, so the
        // hash covers the intent's file.
        computeFileMd5();
    }

    private void initMessageInput() {
        textNumber = (TextView) findViewById(R.id.textNumber);
        messageInput = (EmojiInputView) findViewById(R.id.et_message);
        messageInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Enter is consumed for both key down and key up, so the message cannot contain a
                // line break typed from a hardware key.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        messageInput.setOnEmojiKeyboardShowChangeLisenter(new EmojiInputView.OnEmojiKeyboardShowListener() {
            @Override
            public void onKeyboardShowChanged(boolean isShow) {
                emojiKeyboardShown = isShow;
                if (isShow) {
                    switchInputIcon.setBackgroundResource(R.mipmap.pinglun_jianpan);
                } else {
                    switchInputIcon.setBackgroundResource(R.mipmap.pinglun_biaoqing);
                }
            }
        });
    }

    /**
     * Creates the map once; later calls keep the existing one.
     */
    public void initRequestParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
    }


    /**
     * The temporary copy is deleted even when the dialog is not showing. Dismissing fires
     * DialogStateListener, which cancels the tagged requests and the put.
     */
    private void dismissLoadingDialog() {
        AssetUtil.deleteRecursively(RELEASE_TEMP_PATH + "/" + fileNameWithExt);
        LogUtils.logError("--取消上传进度dialog--");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Showing fires onShow, which resets the bar to 0%.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }



    /**
     * Percent is expected to be between 0 and 100, since the maximum is fixed at 100.
     */
    public void setUploadPercent(int percent) {
        if (progressBar == null || progressText == null) {
            return;
        }
        progressBar.setMax(100);
        progressBar.setProgress(percent);
        progressText.setText(percent + "%");

    }

    /**
     * Sends uid, flag and fname. On status 1, a blank fname from the server means the file must be
     * put to OSS; a non-blank one skips the put, shows 99% and sends the callback directly. Any
     * other status or a failure closes the dialog.
     */
    public void requestUploadPass() {


        LogUtils.logError("y--c:aliyunoss:请求获取发布通行证！");
        requestParams.clear();
        requestParams.put("uid", UserUtils.getUserId());
        requestParams.put("flag", mediaType);//预览类型 1-图片 2-小视频
        requestParams.put("fname", fileName);
        HttpClient.postForm("ReleaseActivity", "/mpai/getFabuPass", requestParams,
                new BeanCallback<ReleasePassBean>() {
                    @Override
                    public void onSuccess(ReleasePassBean resBean) {

                        if (resBean.getStatus() == 1) {
                            LogUtils.logError("y--c:aliyunoss:获取发布通行证" + resBean.data.toString());
                            ossParams = resBean.data;

                            if (StringUtils.isBlank(ossParams.fname)) {
                                uploadToOss(ossParams);
                            } else {
                                uiHandler.sendEmptyMessage(99);
                                notifyReleaseCallback();
                            }

                        } else {
                            dismissLoadingDialog();
                            if (!StringUtils.isBlank(resBean.getTips())) {
                                AppDialogs.showToast(resBean.getTips());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        dismissLoadingDialog();
                        AppDialogs.showToast(errorMsg);
                    }
                });
    }


    /**
     * Client settings are 15 s connect, 60 s socket, 5 concurrent requests and 2 retries. The
     * object key is oname/fileName plus fileExt for videos or "jpg" otherwise, so oname "u" with
     * fileName "Aab" and an mp4 gives "u/Aab.mp4".
     */
    public void uploadToOss(final com.pridefen.cameratime.community.bean.OssParameBean ossParas) {
        lastUploadSize = -1;
        String epoint = ossParas.epoint;
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(60 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        OSS oss = new OSSClient(this, epoint, credentialProvider, conf);
        ObjectMetadata meta = new ObjectMetadata();
        // 指定上传的内容类型
        meta.setContentType("image/jpg");

        PutObjectRequest put = new PutObjectRequest(ossParas.bname, ossParas.oname + "/" + fileName + "." + (("2".equals(mediaType)) ? fileExt : "jpg"), mediaPath, meta);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                // The percent is floored and held at 1 or more, then scaled by 0.99, so 512 of
                // 1024 bytes shows 49% and a finished upload stays at 99% until the callback sends
                // 100. A percent of 1 scales down to 0.
                int progress = 1;
                LogUtils.logError("y--c:aliyunoss:PutObjectRequest-onProgress：currentSize" + currentSize);
                if (currentSize > lastUploadSize) {
                    lastUploadSize = currentSize;
                    if ((int) Math.floor((float) currentSize / totalSize * 100) > 1)
                        progress = (int) Math.floor((float) currentSize / totalSize * 100);
                    LogUtils.logError("y--c:aliyunoss上传进度:" + "currentSize:" + currentSize + "|||" + "totalSize:" + totalSize + "|||" + "progress:" + progress);
                    // Each report is sent half a second later with the percent as the message
                    // code; every value from 0 to 99 falls into uiHandler's percent branch.
                    uiHandler.sendEmptyMessageDelayed((int) (progress * 0.99), 500);
                }

            }
        });
        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.logError("y--c:aliyunoss:OSSAsyncTask-onSuccess");
                // The server callback is sent only after the whole file is stored.
                notifyReleaseCallback();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                LogUtils.logError("y--c:aliyunoss:OSSAsyncTask-onFailure");
                // A put ended through the Cancel button shows no failure toast; other failures
                // close the dialog and toast through RELEASE_FAILED.
                if (!userCancelled) {
                    uiHandler.sendEmptyMessage(RELEASE_FAILED);
                }
                if (clientException != null) {
                    LogUtils.logError("y--c:aliyunoss:上传异常ClientException:|||" + clientException.toString() + "|||");
                }
                //服务异常
                if (serviceException != null) {
                    LogUtils.logError("y--c:aliyunoss:上传异常ServiceException:|||" + serviceException.toString() + "|||");
                }
            }
        });

    }


    /**
     * Tag ids must be filled before fillRequestParams, because it reads tagIds. On success, 100 is
     * sent to uiHandler so the bar completes before the result is handled.
     */
    public void notifyReleaseCallback() {
        fillTagIds();
        fillRequestParams();
        LogUtils.logError("y--c:aliyunoss:发布回调接口执行！");
        HttpClient.postForm("ReleaseActivityCallback", "/mpai/fabuCallback",
                requestParams, new BeanCallback<ReleasePassBean>() {
                    @Override
                    public void onSuccess(ReleasePassBean baseHttpBean) {
                        uiHandler.sendEmptyMessage(100);
                        if (baseHttpBean.getStatus() == 1) {
                            LogUtils.logError("y--c:aliyunoss:发布回调接口:" + baseHttpBean.data.toString());
                            // Images show the server's tips, while videos show a fixed success
                            // message.
                            if ("1".equals(mediaType)) {
                                AppDialogs.showToast(baseHttpBean.getTips());
                            } else {
                                AppDialogs.showToastRes(R.string.video_upload_success_tips);
                            }
                            EventBus.getDefault().post(new EventCenter<>(301, 0));
                            dismissLoadingDialog();
                            LogUtils.logError("y--c:-------finish");
                            finish();
                            ActivityStack.getInstance().finishActivityByClass(PhotoActivity.class);
                        } else {
                            dismissLoadingDialog();
                            AppDialogs.showToast(baseHttpBean.getTips());
                            LogUtils.logError("y--c:-------");
                        }
                        // MainActivity is opened after any response, whether or not the post was
                        // accepted.
                        launchActivity(MainActivity.class);
                    }


                    @Override
                    public void onFailure(String errorMsg) {
                        dismissLoadingDialog();
                        AppDialogs.showToast(errorMsg);
                        LogUtils.logError("y--c:------(((-");
                        launchActivity(MainActivity.class);
                    }
                });
    }

    /**
     * The pixel size is measured before the map is cleared. An mp4 extension (matched exactly)
     * goes through VideoMetadata and anything else through the image's size and rotation, with
     * sides swapped for 90 or 270 degrees.
     */
    private void fillRequestParams() {
        int videoWidth;
        int videoHeight;
        if ("mp4".equals(fileExt)) {
            int[] videoSize = new int[2];
            VideoMetadata videoMetadata = new VideoMetadata(mediaPath);
            int orientation = videoMetadata.getRotation();
            videoSize[0] = videoMetadata.getWidth();
            videoSize[1] = videoMetadata.getHeight();
            videoMetadata.release();
            if (orientation == 0 || orientation == 180) {
                videoWidth = videoSize[0];
                videoHeight = videoSize[1];
            } else {
                videoWidth = videoSize[1];
                videoHeight = videoSize[0];
            }
        } else {
            int orientation;
            orientation = ImageUtils.getRotationDegree(mediaPath);
            int[] imageSize = ImageUtils.getImageSize(mediaPath);
            if (orientation == 0 || orientation == 180) {
                videoWidth = imageSize[0];
                videoHeight = imageSize[1];
            } else {
                videoWidth = imageSize[1];
                videoHeight = imageSize[0];
            }
        }
        // Clearing removes the pass request's keys; fname and flag are then sent again together
        // with the post fields.
        requestParams.clear();
        requestParams.put("uid", UserUtils.getUserId());
        requestParams.put("tgids", tagIds.length() == 0 ? "" : tagIds.toString()
                .substring(0, tagIds.toString().lastIndexOf(",")));
        requestParams.put("flag", mediaType);//预览类型 1-图片 2-小视频
        requestParams.put("fname", fileName);
        requestParams.put("fext", fileExt);
        requestParams.put("platform", "1");
        requestParams.put("fsize", "");
        requestParams.put("content", messageInput.getText().toString().trim());
        requestParams.put("pixelWidth", "" + videoWidth);
        requestParams.put("pixelHeight", "" + videoHeight);
        if (LocationUtils.isLocationEnabled(ReleaseActivity.this, false) && locationEnabled) {
            requestParams.put("address", StringUtils
                    .isBlank(LocationUtils.address) ? "" : LocationUtils.address);
        } else {
            requestParams.put("address", "");
        }
    }

    /**
     * Rebuilds the comma-terminated id list, skipping blank ids. Positions {0, 2} with ids "5" and
     * "9" give "5,9,"; the HashSet decides the order.
     */
    public void fillTagIds() {
        tagIds.setLength(0);
        for (int i : selectedTagPositions) {
            if (StringUtils.isBlank(tipsList.get(i).t_id)) {
                continue;
            }
            tagIds.append(tipsList.get(i).t_id);
            tagIds.append(",");
        }
    }

    /**
     * Any successful response enables the release button, even one whose status is not 1, while a
     * failure leaves its state unchanged.
     */
    public void loadTags() {
        HttpClient.getRequest("ReleaseActivity", "/nmpai/getCInfo",
                new BeanCallback<TipsBean>() {
                    @Override
                    public void onSuccess(TipsBean response) {
                        releaseButton.setClickable(true);
                        releaseButton.setEnabled(true);
                        if (response == null) {
                            return;
                        }
                        if (response.getStatus() == 1) {
                            TipsBean.TipInfo tipInfo = response.data;
                            tagNames = new ArrayList<>();
                            tipsList = new ArrayList<TipsBean.TipsData>();
                            // Entries with a blank name are dropped from both lists together, so a
                            // position in one list matches the other.
                            for (TipsBean.TipsData tipsData : tipInfo.t_list) {
                                if (StringUtils.isBlank(tipsData.t_name)) {
                                    continue;
                                }
                                tagNames.add(tipsData.t_name);
                                tipsList.add(tipsData);
                            }
                            // tipsList and tagNames both skip entries with blank names, so
                            // positions from the tag view index tipsList directly.
                            tagAdapter.addItems(tagNames);
                            tagAdapter.notifyDataSetChanged();

                        } else {
                            if (!StringUtils.isBlank(response.getTips())) {
                                AppDialogs.showToast(response.getTips());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        AppDialogs.showToast(errorMsg);
                    }
                });
    }

    /**
     * Limits are checked in order: an image over 20 MiB or a video over 150 MiB is refused, and a
     * video over 50 MiB (so up to 150 MiB here) must be confirmed. For example, 80 MiB asks first
     * and 200 MiB is refused; everything else starts at once.
     */
    private void checkAndUpload() {
        if (!mediaPath.endsWith(".mp4")) {
            mediaFile = new File(mediaPath);
        }
        if (mediaFile == null) {
            mediaFile = new File(mediaPath);
        }
        if (!mediaFile.exists()) {
            AppDialogs.showToastRes(R.string.error_file_deleted);
            return;
        }
        if ("1".equals(mediaType) && mediaFile.length() > 20 * 1024 * 1024) {
            showMessageDialog(AppDialogs.getString2(R.string.image_out_size));
        } else if ("2".equals(mediaType) && mediaFile.length() > 150 * 1024 * 1024) {

            showMessageDialog(AppDialogs.getString2(R.string.media_out_size));
        } else if ("2".equals(mediaType) && mediaFile.exists() && mediaFile.length() > 50 * 1024 * 1024
                && mediaFile.length() < 500 * 1024 * 1024) {
            showConfirmDialog(AppDialogs.getString2(R.string.media_size));
        } else {
            showLoadingDialog();
            // If the MD5 is not ready yet, the request is parked and computeFileMd5 resumes it.
            if (StringUtils.isBlank(fileName)) {
                pendingUpload = true;
            } else {
                requestUploadPass();
            }
        }
    }

    /**
     * Confirming takes the same start step as the last branch of checkAndUpload; Cancel leaves
     * everything as it was.
     */
    private void showConfirmDialog(String content) {
        new MaterialDialogBuilderL(this)
                .content(content)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.Sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showLoadingDialog();
                        if (StringUtils.isBlank(fileName)) {
                            pendingUpload = true;
                        } else {
                            requestUploadPass();
                        }
                    }
                })
                .negativeText(R.string.Cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }

    /**
     * Informational only: the positive button just closes the dialog and no upload starts.
     */
    private void showMessageDialog(String content) {
        new MaterialDialogBuilderL(this)
                .content(content)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.Sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .show();

    }

    /**
     * Runs on a pool thread. A release tapped earlier is resumed through PASS_PERMISSION on
     * uiHandler, which re-checks pendingUpload on the main thread.
     */
    public void computeFileMd5() {
        ThreadPoolManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                fileName = "A" + Md5Utils.fileMd5(mediaFile);
                if (!StringUtils.isBlank(fileName) && pendingUpload) {
                    uiHandler.sendEmptyMessage(PASS_PERMISSION);
                }
            }
        });
    }


    class DialogStateListener implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Closing the loading dialog, by Cancel or by code, drops a start still waiting for
            // fileName and cancels both tagged requests and the OSS put.
            pendingUpload = false;
            // The bar is cleared so that the next showing starts from 0%.
            setUploadPercent(0);
            HttpClient.cancelRequests("ReleaseActivity");
            HttpClient.cancelRequests("ReleaseActivityCallback");
            if (uploadTask != null) {
                uploadTask.cancel();
            }
        }

        @Override
        public void onShow(DialogInterface dialog) {
            setUploadPercent(0);
        }
    }

    /**
     * The dialog is built once with a cancel listener that calls cancelAllUploads; each show
     * resets the text to "processing" and the progress to 0 of 100.
     */
    private void showUpgradeDialog() {
            if (upgradeDialog != null) {
                setProcessingText();
                upgradeDialog.setDownloadProgress(0, 100);
                upgradeDialog.show();
            } else {
                upgradeDialog = new UpgradeDialog(this);
                upgradeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelAllUploads();
                    }
                });
                setProcessingText();
                upgradeDialog.setDownloadProgress(0, 100);
                upgradeDialog.show();
            }
    }

    /**
     * The processing text is formatted with an empty argument for its placeholder.
     */
    private void setProcessingText() {
        upgradeDialog.setText(AppDialogs.getFormattedString(R.string.video_is_processing, ""));
    }

    private void setUploadingText(Object... args) {
        upgradeDialog.setText(AppDialogs.getFormattedString(R.string.video_uploading, args));
    }

    /**
     * A progress message that arrives while the dialog is hidden shows it again.
     */
    private void updateUploadProgress(int currentStage, int totalStage) {
        if (totalStage == -1) {
            upgradeDialog.setIndeterminate(true);
        } else {
            if (upgradeDialog != null) {
                if (!upgradeDialog.isShowing()) {
                    upgradeDialog.show();
                }
                upgradeDialog.setDownloadProgress(currentStage, totalStage);
            }
        }
    }

    /**
     * The positive button, labelled Cancel, only closes the dialog. "Upload again" clears the
     * cancel flag, shows the progress dialog again and retries the frame at the current index.
     */
    private void showUploadFailDialog() {
        if (uploadFailDialog == null) {
            uploadFailDialog = new MaterialDialogBuilderL(this)
                    .canceledOnTouchOutside(false)
                    .customView(R.layout.dialog_upload_fail, true)
                    .positiveText(R.string.Cancel)
                    .negativeText(R.string.upload_again)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            uploadCancelled = false;
                            if (upgradeDialog != null) {
                                upgradeDialog.show();
                            }
                            uploader.uploadNextImage();
                        }
                    })
                    .build();
        }
        uploadFailDialog.show();
    }

    /**
     * Cancels the activity-tagged requests and the current frame put and drops uiHandler messages,
     * then lets the uploader stop extraction and its own requests; finally network routing is
     * switched to Wi-Fi, and errors there are only printed.
     */
    private void cancelAllUploads() {
        uploadCancelled = true;
        RequestManager.getInstance().cancelRequests(this);
        if (imageUploadTask != null) {
            imageUploadTask.cancel();
        }
        uiHandler.removeCallbacksAndMessages(null);
        uploader.cancelUpload();
        try {
            com.pridefen.utility.core.NetworkUtils.routeToWifi(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
