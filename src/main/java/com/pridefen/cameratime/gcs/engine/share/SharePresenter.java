/*
 * Shares a local video through the app server and object storage by one of two paths, chosen in
 * startUpload. On the video path, checkUploaded asks the server about the key 'A' plus the file's
 * fileMd5 value. A status of 0 returns storage credentials, which uploadToOss uses to put the
 * .mp4; notifyUploadComplete then registers it, and a VideoSharePop shows the returned link. On
 * the image path, ImageUploader fetches credentials for the 'AB' key, extracts frames, uploads
 * them as JPEGs one at a time, submits their names and shows the link. videoName, checkResult,
 * uploadTask and the cancelled flag are shared by both paths, and release stops whichever is
 * running.
 */
package com.pridefen.cameratime.gcs.engine.share;

import android.app.Activity;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.net.RequestManager;
import com.pridefen.cameratime.common.net.StatusCallback;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.Md5Utils;
import com.pridefen.cameratime.common.utils.NetworkUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.bean.BaseCheckCallBack;
import com.pridefen.cameratime.community.bean.BaseResponse;
import com.pridefen.cameratime.community.bean.CheckCallBack;
import com.pridefen.cameratime.community.bean.DeepAddImage;
import com.pridefen.cameratime.community.bean.ResultCallback;
import com.pridefen.cameratime.community.fragment.VideoFrameExtractor;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.cameratime.gcs.engine.SortOrder;
import com.pridefen.cameratime.gcs.ui.callback.SizeChangeListener;
import com.pridefen.cameratime.gcs.ui.widgets.VideoSharePop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePresenter {
    protected UploadView view;
    protected VideoFileValidator validator;
    /**
     * Set by startUpload's worker to the fileMd5 value and empty until then. Server and storage
     * keys prefix it with 'A' for the video and 'AB' for the frame set.
     */
    String videoName = "";
    private Activity activity;
    private File videoFile;
    private String videoPath;
    /**
     * Holds the latest OSS put, either the video or the current frame, so release and
     * ImageUploader.cancel can cancel it.
     */
    private OSSAsyncTask<PutObjectResult> uploadTask;
    private Gson gson = new Gson();
    /**
     * Server reply carrying the storage endpoint, bucket, object prefix and STS key id, secret and
     * token. handleCheckResponse sets it on the video path and fetchUploadInfo's callback on the
     * image path; it is then read when building OSS clients and object keys.
     */
    private CheckCallBack checkResult;
    private ImageUploader imageUploader = new ImageUploader();
    /**
     * Shared stop flag. startUpload and initUpload clear it, while release, ImageUploader.cancel
     * and setCancelled can set it. When it is set, the worker does not start a path and failure
     * callbacks do not call view.onClear.
     */
    private boolean cancelled;

    public void setCancelled(boolean value) {
        this.cancelled = value;
    }

    public SharePresenter(UploadView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        this.validator = new VideoFileValidator();
    }

    public ImageUploader getImageUploader() {
        return imageUploader;
    }

    /**
     * Must run before startUpload, which reads videoFile and videoPath. The path and file are
     * stored even when validation fails; only showText depends on the result.
     */
    public void selectVideo(String filePath) {
        videoPath = filePath;
        videoFile = new File(videoPath);

        if (validator.isValidVideo(videoPath)) {
            view.showText(videoPath);
        }
    }

    /**
     * When NetworkUtils.getNetworkType returns 2, the view is only told to show or hide by the
     * flag and nothing is uploaded. Any other value goes straight to startUpload with the same
     * flag, where true selects the frame-image path.
     */
    public void requestUpload(boolean uploadVideo, SortOrder sortOrder) {
        if (NetworkUtils.getNetworkType(AppDialogs.getAppContext()) == 2) {
            view.setVisible(uploadVideo);
        } else {
            startUpload(uploadVideo);
        }
    }

    public void startUpload(final boolean upImg) {
        // When offline it returns before touching the view, so no progress is shown.
        if (!NetworkUtils2.isOnline()) {
            return;
        }
        // Clears a stop left by an earlier release or cancel, so this run's callbacks act again.
        cancelled = false;
        view.showUploadProgress();
        // fileMd5 and the request chain after it run on a cached pool thread rather than the
        // caller's thread.
        ThreadPoolManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                videoName = Md5Utils.fileMd5(videoFile);
                // A release or setCancelled(true) during the digest ends the run here, with
                // progress still shown.
                if (!cancelled) {
                    if (upImg) {
                        imageUploader.reloadPhotos();
                    } else {
                        checkUploaded();
                    }
                }
            }
        });

    }

    private void checkUploaded() {
        if (!NetworkUtils2.isOnline()) {
            return;
        }
        HashMap<String, String> formData = new HashMap<>();
        formData.put("filename", "A" + videoName);
        // The presenter itself is passed with the request; release gives the same object to
        // cancelRequests.
        RequestManager.getInstance().post(ApiEndpoints.videoIndex2Url, this, formData, new StatusCallback() {

            public void handleResponseBody(String response, int id) {
                handleCheckResponse(response);
            }

            @Override
            public void onResponse(Object response, int id) {
                handleResponseBody((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                view.hideUploadProgress();
                AppDialogs.showToast(AppDialogs.getString2(R.string.conn_timeout));
            }
        });
    }

    /**
     * Routes on the parsed status. 1 shows the share popup at once, using the reply's img and
     * video fields. 0 starts the OSS video upload. 601, an invalid-session code and 219 hide
     * progress, and the session case also logs out. Any other status leaves progress shown, and
     * parse errors are only printed.
     */
    private void handleCheckResponse(String response) {
        try {
            checkResult = gson.fromJson(response, CheckCallBack.class);
            if (checkResult == null) {
                view.hideUploadProgress();
                return;
            }
            int status = checkResult.getStatus();
            Log.e("SharePresenter", "getUpParamsState==" + status);
            if (status == 1) {
                view.hideUploadProgress();
                JSONObject jsonObject = new JSONObject(response);
                String frist_img = jsonObject.getString("img");
                // The lan parameter is the stored language code plus one; for example, code 0
                // gives '&lan=1'.
                String ShareURL = jsonObject.getString("video") + "&lan=" + (UserUtils.getLanguageCode("language") + 1);

                // Passes false and the 'A' key, whereas the frame path passes true and the 'AB'
                // key.
                new VideoSharePop(activity, ShareURL, frist_img, false, "A" + videoName).showAt(view.getProgressView());

            } else if (status == 0) {
                checkResult = gson.fromJson(response, CheckCallBack.class);
                uploadToOss();
            } else if (status == 601) {
                LogUtils.logError("没有文件名", "没有文件名");
                view.hideUploadProgress();
            } else if (UserUtils.isSessionInvalidCode(status)) {
                view.hideUploadProgress();
                UserUtils.logout();
                AppDialogs.showToast(AppDialogs.getString2(R.string.str_login_out));
            } else if (219 == status) {
                view.hideUploadProgress();
                AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.Setting_NOLogin));
            }
        } catch (JSONException | JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new OSS client from the STS credentials in checkResult, so handleCheckResponse must
     * have stored a status-0 reply first. The object key is the reply's object prefix, '/A', the
     * fileMd5 value and '.mp4'; for example, prefix p and value v give 'p/Av.mp4'.
     */
    public void uploadToOss() {
        if (!NetworkUtils2.isOnline()) {//网络不可用
            view.onClear();
        }
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(checkResult.getKeyid(), checkResult.getKeysecret(), checkResult.getKeytoken());
        OSS oss = new OSSClient(activity, checkResult.getEndpoint(), credentialProvider, new ClientConfiguration());
        PutObjectRequest put = new PutObjectRequest(checkResult.getBucketname(), checkResult.getObjectname() + "/A" + videoName + ".mp4", videoPath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.e("SharePresenter", "PutObject currentSize: " + currentSize + " totalSize: " + totalSize);
                // Byte counts are cast to int. The 150 MiB validator limit, 157,286,400 bytes, is
                // well below Integer.MAX_VALUE.
                view.setProgressMax((int) currentSize, (int) totalSize);
            }
        });
        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String result2 = result.getServerCallbackReturnBody();
                Log.e("SharePresenter", "PutObject UploadSuccess");
                Log.e("SharePresenter", "result2==" + result2);
                notifyUploadComplete();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // If release has cancelled the upload, the view is left alone; otherwise it is
                // cleared.
                if (!cancelled) {
                    NetworkUtils2.isOnline();
                    view.onClear();
                }
            }
        });
    }

    /**
     * Registers the finished upload at setVideo2Url under 'A' plus the fileMd5 value. The reply
     * goes to handleShareResponse, and a transport error only hides progress. When offline it
     * returns without hiding progress.
     */
    private void notifyUploadComplete() {
        if (!NetworkUtils2.isOnline()) {
            return;
        }
        HashMap<String, String> paramsNames = new HashMap<>();
        paramsNames.put("filename", "A" + videoName);
        String upVideoMD5 = videoName;

        LogUtils.logError("AupVideoMD5", "upVideoMD5" + upVideoMD5);
        RequestManager.getInstance().post(ApiEndpoints.setVideo2Url, this, paramsNames, new StatusCallback() {

            public void handleResponseBody(String response, int id) {
                handleShareResponse(response);
            }

            @Override
            public void onResponse(Object response, int id) {
                handleResponseBody((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                view.hideUploadProgress();
            }

        });
    }

    private void handleShareResponse(String response) {
        // Progress is hidden first, so every status and a parse error leave the view idle. Only
        // status 1 shows the popup; 0 and 219 show toasts.
        view.hideUploadProgress();
        Log.e("SharePresenter", "img_video_url=" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                String frist_img = jsonObject.getString("img");
                String ShareURL = jsonObject.getString("video") + "&lan=" + (UserUtils.getLanguageCode("language") + 1);

                new VideoSharePop(activity, ShareURL, frist_img, false, "A" + videoName).showAt(view.getProgressView());
            } else if (status == 0) {
                AppDialogs.showToast(AppDialogs.getString2(R.string.share_failed));
            } else if (status == 219) {//未登录
                AppDialogs.showToast(AppDialogs.getString2(R.string.unlogin_please_login));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops both paths. The flag silences pending callbacks, cancelRequests drops server calls
     * posted with this presenter, uploadTask.cancel stops an OSS put, and imageUploader.cancel
     * covers frame extraction and calls posted with the uploader. Routing back to Wi-Fi is
     * attempted last, and a failure there is only printed.
     */
    public void release() {
        cancelled = true;
        RequestManager.getInstance().cancelRequests(this);
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        imageUploader.cancel();
        try {
            com.pridefen.utility.core.NetworkUtils.routeToWifi(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frame-image share path, started by reloadPhotos. fetchUploadInfo gets credentials,
     * uploadImages extracts frames into flowPhotoDir, and initUpload builds the OSS client.
     * uploadCurrentImage and onImageUploaded then put the frames one by one, submitImages sends
     * their names, and shareCallback shows the link and empties the directory. As an inner class
     * it reads and writes the outer view, checkResult, videoName, uploadTask and cancelled.
     */
    public class ImageUploader {
        private VideoFrameExtractor photoFetcher;
        /**
         * Filled by extractFrames and indexed by currentIndex during the upload chain.
         */
        private List<VideoFrameExtractor.FrameInfo> photos;
        private OSS ossClient;
        /**
         * Index of the frame being put; it equals photos.size() once every frame is done.
         */
        private int currentIndex = 0;

        private String flowPhotoDir = CameraState.pridefenDirectory + "/flowPhoto";

        ImageUploader() {
            photoFetcher = new VideoFrameExtractor();
            photos = new ArrayList<>();
            // Values from the extractor's listener go straight to setProgressMax unless extraction
            // has been cancelled.
            photoFetcher.setListener(new SizeChangeListener() {
                @Override
                public void onSizeChanged(int w, int h) {
                    if (!photoFetcher.cancelled)
                        view.setProgressMax(w, h);
                }
            });
        }

        /**
         * Called from release. Sets the extractor's flag and the outer cancelled flag, and cancels
         * requests posted with this uploader, which is a different object from the presenter that
         * release passes.
         */
        private void cancel() {
            photoFetcher.cancelled = true;
            cancelled = true;
            RequestManager.getInstance().cancelRequests(this);
            if (uploadTask != null) {
                uploadTask.cancel();
            }
        }

        /**
         * Extraction runs on a pool thread. If there are no frames, progress is hidden and the run
         * ends. Otherwise the upload starts, unless extraction was cancelled, in which case
         * progress stays as it is.
         */
        private void uploadImages() {
            ThreadPoolManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    photoFetcher.extractFrames(videoPath, videoName, flowPhotoDir, photos);
                    if (photos.size() == 0) {
                        view.hideUploadProgress();
                    } else if (!photoFetcher.cancelled) {
                        initUpload();
                    }
                }
            });
        }

        /**
         * Runs on a pool thread after a successful share and deletes only the direct children of
         * flowPhotoDir; File.delete leaves non-empty subdirectories in place.
         */
        private void clearFlowPhotoDir() {
            ThreadPoolManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    File file = new File(flowPhotoDir);
                    if (file.exists()) {
                        for (File child : file.listFiles()) {
                            if (child != null)
                                child.delete();
                        }
                    }
                }
            });

        }

        /**
         * Resets the index and stop flag, then shows the size note and 0 of N on the UI thread. It
         * then builds the OSS client from the credentials fetchUploadInfo stored and starts the
         * first put. Any exception is only logged and leaves progress shown. It runs only for a
         * non-empty photos list, which keeps uploadCurrentImage and submitImages in range.
         */
        private void initUpload() {
            currentIndex = 0;
            cancelled = false;
            try {
                // This method is reached from uploadImages' pool thread, so view updates are
                // posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showFormatted(new Object[]{"(<15M)"});
                        view.setProgressMax(currentIndex, photos.size());
                    }
                });
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(checkResult.getKeyid(), checkResult.getKeysecret(), checkResult.getKeytoken());
                ossClient = new OSSClient(activity, checkResult.getEndpoint(), credentialProvider, new ClientConfiguration());
                com.pridefen.utility.core.NetworkUtils.routeToPreferredNetwork(activity);
                uploadCurrentImage();
            } catch (Exception ex) {
                LogUtils.logError(" init_upload_image ");
            }
        }

        /**
         * Advances after each successful put. For example, with 3 frames the third success makes
         * currentIndex 3, equal to the size, so submitImages runs instead of another put. Puts run
         * strictly one after another, and a failed put ends the chain.
         */
        private void onImageUploaded() {
            currentIndex++;
            if (currentIndex == photos.size()) {
                submitImages();
            } else {
                uploadCurrentImage();
                view.setProgressMax(currentIndex, photos.size());
            }
        }

        /**
         * Drops frames from an earlier run before new ones are extracted into the same list.
         */
        private void reloadPhotos() {
            photos.clear();
            fetchUploadInfo();
        }

        /**
         * Asks checkDragUrl about the frame set keyed 'AB' plus the fileMd5 value. A reply with
         * top-level status 1 is parsed again for the nested BaseCheckCallBack status. Nested 1
         * goes to shareCallback; 0 goes to the local callback, which stores credentials in
         * checkResult and starts uploadImages; 601, an invalid session and 219 hide progress.
         * Other statuses, including a top-level status other than 1, leave progress shown.
         */
        private void fetchUploadInfo() {
            HashMap<String, String> paramsNames = new HashMap<>();
            paramsNames.put("vname", "AB" + videoName);
            ResultCallback<BaseResponse<CheckCallBack>> callback = new ResultCallback<BaseResponse<CheckCallBack>>() {
                @Override
                public void onResponse(BaseResponse<CheckCallBack> response) {
                    handleResponse((BaseResponse) response);
                }

                public void handleResponse(BaseResponse<CheckCallBack> result) {
                    checkResult = result.data;
                    uploadImages();
                }
            };
            RequestManager.getInstance().post(ApiEndpoints.checkDragUrl, this, paramsNames, new StatusCallback() {

                public void handleResponseBody(String response, int id) {
                    parseBody(response);
                }

                @Override
                public void onResponse(Object response, int id) {
                    handleResponseBody((String) response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    view.hideUploadProgress();
                }

                private void parseBody(String response) {
                    try {
                        BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
                        // Built only for getType(), which gives Gson the generic type to parse
                        // into; its handlers do nothing.
                        final ResultCallback<BaseResponse<BaseCheckCallBack>> baseCallback = new ResultCallback<BaseResponse<BaseCheckCallBack>>() {
                            @Override
                            public void onResponse(BaseResponse<BaseCheckCallBack> response) {
                                handleResponse((BaseResponse) response);
                            }

                            public void handleResponse(BaseResponse<BaseCheckCallBack> result) {
                            }
                        };
                        if (baseResponse.status == 1) {
                            BaseResponse<BaseCheckCallBack> baseResult = gson.fromJson(response, baseCallback.getType());
                            BaseCheckCallBack baseCheckCallBack = baseResult.data;
                            if (baseCheckCallBack.getStatus() == 1) {
                                shareCallback.onResponse(gson.fromJson(response, shareCallback.getType()));
                            } else if (baseCheckCallBack.getStatus() == 0) {
                                callback.onResponse(gson.fromJson(response, callback.getType()));
                            } else if (baseCheckCallBack.getStatus() == 601) {
                                view.hideUploadProgress();
                                LogUtils.logError("没有文件名", "没有文件名");
                            } else if (UserUtils.isSessionInvalidCode(baseCheckCallBack.getStatus())) {//Session失效
                                view.hideUploadProgress();
                                UserUtils.logout();
                                AppDialogs.showToast(AppDialogs.getString2(R.string.str_login_out));
                            } else if (219 == baseCheckCallBack.getStatus()) {//未登录
                                view.hideUploadProgress();
                                AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.Setting_NOLogin));
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Shared by fetchUploadInfo and submitImages for a status-1 reply. It hides progress,
         * clears the frame directory and shows the popup with drag_url plus the lan parameter,
         * true and the 'AB' key.
         */
        private ResultCallback<BaseResponse<DeepAddImage>> shareCallback = new ResultCallback<BaseResponse<DeepAddImage>>() {
            @Override
            public void onResponse(BaseResponse<DeepAddImage> response) {
                handleResponse((BaseResponse) response);
            }

            public void handleResponse(BaseResponse<DeepAddImage> response) {
                view.hideUploadProgress();
                clearFlowPhotoDir();
                DeepAddImage deepAddImage = response.data;
                String url = deepAddImage.getDrag_url() + "&lan=" + (UserUtils.getLanguageCode("language") + 1);
                new VideoSharePop(activity, url, deepAddImage.getFrist_img(), true, "AB" + videoName).showAt(view.getProgressView());
            }
        };

        /**
         * Routing is attempted before the online check; when offline it returns with progress
         * still shown.
         */
        private void submitImages() {
            try {
                com.pridefen.utility.core.NetworkUtils.routeToPreferredNetwork(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!NetworkUtils2.isOnline()) {
                return;
            }
            // Joins one name per frame, made of the fileMd5 value and the frame's suffix,
            // separated by commas; value v with suffixes s1 and s2 gives 'vs1,vs2'. The substring
            // drops the trailing comma, which needs at least one frame; that holds because
            // initUpload runs only for a non-empty list.
            StringBuilder builder = new StringBuilder();
            for (VideoFrameExtractor.FrameInfo info : photos) {
                builder.append(videoName).append(info.suffix).append(",");
            }
            String images = builder.toString().substring(0, builder.toString().length() - 1);
            HashMap<String, String> paramsNames = new HashMap<>();
            paramsNames.put("vname", "AB" + videoName);
            paramsNames.put("fname", images);

            RequestManager.getInstance().post(ApiEndpoints.addDragImageUrl, this, paramsNames, new StatusCallback() {

                public void handleResponseBody(String response, int id) {
                    handleSubmitResponse(response);
                }

                @Override
                public void onResponse(Object response, int id) {
                    handleResponseBody((String) response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    view.hideUploadProgress();
                }

                // Status 1 shows the share link, while 0 and 219 hide progress and show a toast;
                // any other status leaves progress shown.
                public void handleSubmitResponse(String response) {
                    BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
                    if (baseResponse.status == 1) {
                        shareCallback.onResponse(gson.fromJson(response, shareCallback.getType()));
                    } else if (baseResponse.status == 0) {
                        view.hideUploadProgress();
                        AppDialogs.showToast(AppDialogs.getString2(R.string.share_failed));
                    } else if (baseResponse.status == 219) {//未登录
                        view.hideUploadProgress();
                        AppDialogs.showToast(AppDialogs.getString2(R.string.unlogin_please_login));
                    }
                }

            });
        }

        /**
         * Puts photos[currentIndex] as image/jpeg under the object prefix, '/', the fileMd5 value,
         * the frame suffix and '.jpg'. It needs ossClient from initUpload and currentIndex below
         * photos.size(). Success moves on through onImageUploaded; failure clears the view unless
         * cancelled. Each put replaces uploadTask, so release cancels the current one.
         */
        public void uploadCurrentImage() {
            VideoFrameExtractor.FrameInfo photo = photos.get(currentIndex);
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType("image/jpeg");
            PutObjectRequest put = new PutObjectRequest(checkResult.getBucketname(), checkResult.getObjectname() + "/" + videoName + photo.suffix + ".jpg", photo.filePath, metadata);
            uploadTask = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    onImageUploaded();
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    if (!cancelled) {
                        view.onClear();
                    }
                }
            });
        }
    }
}
