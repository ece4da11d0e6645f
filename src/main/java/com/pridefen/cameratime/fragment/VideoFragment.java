/*
 * Shows a gallery of videos, either listed from the camera over HTTP (remote mode) or found by
 * scanning the local video folder, and lets the user open, download, delete and share them. Both
 * sources fill four parallel lists (thumbnails, paths, dates, sizes), which an ImageListAdapter
 * displays. Remote pages arrive asynchronously and are merged by counting the loaded pages.
 * Sharing hashes the chosen file, asks the share service about it, then either uploads the whole
 * MP4 to object storage or, through the inner ShareUploader, uploads frame images one at a time.
 * Worker threads and SDK callbacks return to the main thread through the handler's message codes,
 * and one cancelled flag is shared by both upload paths.
 */
package com.pridefen.cameratime.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.tencent.bugly.crashreport.inner.InnerApi;
import com.tonicartos.superslim.LayoutManager;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.app.config.AppConfig;
import com.pridefen.cameratime.activity.SmallpicActivity;
import com.pridefen.cameratime.adapter.ImageListAdapter;
import com.pridefen.cameratime.ShareTarget;
import com.pridefen.cameratime.data.LocalMediaStore;
import com.pridefen.cameratime.bean.BaseCheckCallBack;
import com.pridefen.cameratime.bean.BaseResponse;
import com.pridefen.cameratime.bean.CheckCallBack;
import com.pridefen.cameratime.bean.DeepAddImage;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.ImagesBean;
import com.pridefen.cameratime.bean.ResultCallback;
import com.pridefen.cameratime.callback.ProgressListener;
import com.pridefen.cameratime.callback.SelectCallback;
import com.pridefen.cameratime.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.dialog.VideoSharePop;
import com.pridefen.cameratime.holder.CountItemViewHolder;
import com.pridefen.cameratime.manager.ConnectionManager;
import com.pridefen.cameratime.manager.TaskManager;
import com.pridefen.cameratime.net.HttpClient2;
import com.pridefen.cameratime.net.ImagesCallback;
import com.pridefen.cameratime.net.ResponseCallback;
import com.pridefen.cameratime.utils.BitmapUtils;
import com.pridefen.cameratime.utils.DateUtils;
import com.pridefen.cameratime.utils.FileComparator;
import com.pridefen.cameratime.utils.FileDigest;
import com.pridefen.cameratime.utils.FileOps;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.NetworkNameUtil;
import com.pridefen.cameratime.utils.NetworkUtils;
import com.pridefen.cameratime.utils.StorageUtils;
import com.pridefen.cameratime.utils.StringUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.cameratime.widgets.NetworkImageView;
import com.pridefen.cameratime.widgets.ShareSelectDialog;
import com.pridefen.corelibrary.analytics.AnalyticsAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends Fragment {

    /**
     * Message codes for the handler. Upload steps, progress updates and list results from worker
     * threads all arrive as these codes, so view work runs on the main thread. The values only
     * need to differ from one another.
     */
    private static final int REFRESH_VIDEO = 100;
    private static final int REFRESH_PAGE = 200;
    private static final int EMPTY_VIDEO = 300;
    private static final int SHOW_VIDEO = 400;
    private static final int FAIL_TO_UPLOAD_VIDEO = 10001;
    private static final int REFRESH_NAME_FINISH = 10000;
    private static final int SHOW_UPLOADING_TITLE = 802;
    private static final int UPDATE_VIDEO_PROGRESS = 99;
    private static final int REFRESH_FINER_VIDEO = 102;
    private static final int REFRESH_REST_IMAGES = 103;
    /**
     * Shared stop flag for both upload paths. cancelUpload and ShareUploader.cancel set it, and
     * starting or retrying an upload clears it. OSS failure callbacks check it, so an upload the
     * user cancelled shows no failure dialog.
     */
    private boolean cancelled;


    /**
     * Frame-image share flow: check the share service, extract frames from the video into
     * uploadFolder, upload them one per handler message, then register the uploaded names. It
     * reads the fragment's md5, uploadPath, checkResult and progressDialog, so those must be set
     * before resetUpload runs.
     */
    class ShareUploader {

        private OSS oss;
        private ImageUploadHelper imageHelper = new ImageUploadHelper();
        private List<ImageUploadHelper.ImageItem> pendingImages = new ArrayList<>();
        /**
         * Index into pendingImages of the image now uploading. initUploader resets it to 0, and
         * only onImageUploaded advances it.
         */
        private int uploadIndex = 0;
        private String uploadFolder = AppConfig.rootDir + "/flowPhoto";

        ShareUploader() {
            // Extraction progress goes to the handler as UPDATE_VIDEO_PROGRESS with arg1 =
            // progress and arg2 = max, so the bar is updated on the main thread.
            imageHelper.setProgressListener(new ProgressListener() {
                @Override
                public void onProgress(int progress, int max) {
                    // 如果用户已经取消操作，则不再更新进度条
                    if (!imageHelper.cancelled) {
                        Message.obtain(handler, UPDATE_VIDEO_PROGRESS, progress, max).sendToTarget();
                    }
                }
            });
        }

        /**
         * Stops the frame flow. The helper flag stops progress updates, requests tagged with this
         * uploader are cancelled, and the handler queue is emptied so queued upload steps never
         * run.
         */
        private void cancel() {
            imageHelper.cancelled = true;
            cancelled = true;
            HttpClient2.getInstance().cancel(this);
            if (uploadTask != null) {
                uploadTask.cancel();
            }
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * Extraction runs on a new thread. An empty result sends REFRESH_NAME_FINISH, which only
         * closes the progress dialog. Otherwise uploading starts, unless the user cancelled during
         * extraction.
         */
        private void prepareUpload() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    imageHelper.extractFrames(uploadPath, md5, uploadFolder, pendingImages);
                    if (pendingImages.size() == 0) {
                        handler.sendEmptyMessage(REFRESH_NAME_FINISH);
                    } else if (!imageHelper.cancelled) {
                        initUploader();
                    }
                }
            }).start();
        }

        /**
         * On a background thread, deletes each file in uploadFolder once the share link is ready.
         * The folder itself is kept.
         */
        private void deleteTempFiles() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File dir = new File(uploadFolder);
                    if (dir.exists()) {
                        File[] files = dir.listFiles();
                        for (File file : files) {
                            if (file != null) {
                                file.delete();
                            }
                        }
                    }
                }
            }).start();
        }

        /**
         * Runs on the extraction thread, so UI steps go through the handler. It sets the dialog
         * title, builds the OSS client from the temporary credentials in checkResult, then sends
         * REFRESH_FINER_VIDEO to upload image 0. Any exception is only logged, and no upload
         * starts.
         */
        private void initUploader() {
            uploadIndex = 0;
            cancelled = false;
            try {
                handler.sendEmptyMessage(SHOW_UPLOADING_TITLE);
                Message.obtain(handler, uploadIndex, pendingImages.size()).sendToTarget();
                OSSStsTokenCredentialProvider credentialProvider =
                        new OSSStsTokenCredentialProvider(checkResult.getKeyid(),
                            checkResult.getKeysecret(), checkResult.getKeytoken());
                oss = new OSSClient(getActivity().getApplicationContext(),
                        checkResult.getEndpoint(), credentialProvider, new ClientConfiguration());
                Message.obtain(handler, REFRESH_FINER_VIDEO).sendToTarget();
            } catch (Exception e) {
                LogUtils.e(" init_upload_image ");
            }
        }

        /**
         * Runs in the OSS success callback. With 3 images, the first success makes uploadIndex 1,
         * so the next upload is queued and the bar shows 1/3. After the third success it equals 3,
         * and the names are registered instead.
         */
        private void onImageUploaded() {
            uploadIndex++;
            if (uploadIndex == pendingImages.size()) { // 图像已全部上传
                Message.obtain(handler, REFRESH_REST_IMAGES).sendToTarget();
            } else {
                Message.obtain(handler, REFRESH_FINER_VIDEO).sendToTarget();  // 图像未全部上传,依次上传图片
                Message.obtain(handler, UPDATE_VIDEO_PROGRESS, uploadIndex, pendingImages.size()).sendToTarget();
            }
        }

        /**
         * Final step of the frame flow: closes the progress dialog, cleans up the extracted frames
         * and shows the share popup. The language setting is sent shifted by one, so a stored 0
         * gives lan=1.
         */
        private ResultCallback<BaseResponse<DeepAddImage>> resultCallback = new ResultCallback<BaseResponse<DeepAddImage>>() {
            @Override
            public void onResponse(BaseResponse<DeepAddImage> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Frame files are deleted only here. A cancelled or failed run leaves them in
                // uploadFolder until a later successful share.
                deleteTempFiles();
                DeepAddImage deepAddImage = response.data;
                new VideoSharePop(getActivity(), deepAddImage.getDrag_url() + "&lan="
                        + (UserUtils.getInt("language") + 1), deepAddImage.getFrist_img(), true).show();
            }
        };

        /**
         * Entry point of the frame flow from startUpload. Clears the helper's cancel flag and any
         * images left from a previous run before checking the server.
         */
        private void resetUpload() {
            imageHelper.cancelled = false;
            pendingImages.clear();
            checkUploadStatus();
        }

        /**
         * Asks the share service about vname "AB" + md5. The reply is parsed twice: first as a raw
         * BaseResponse to read the outer status, then with a ResultCallback's type so Gson fills
         * the typed data. Inner status 1 means the share exists and is shown at once. Status 0
         * carries upload credentials and starts extraction. 601, an invalid token and 219 close
         * the dialog with a log entry, a logout or a message.
         */
        private void checkUploadStatus() {
            Map<String, String> checkParams = new HashMap<>();
            checkParams.put("vname", "AB" + md5);
            // Stores the credentials returned for status 0 in checkResult, where initUploader and
            // uploadCurrentImage read them later.
            final ResultCallback<BaseResponse<CheckCallBack>> checkCallback = new ResultCallback<BaseResponse<CheckCallBack>>() {
                @Override
                public void onResponse(BaseResponse<CheckCallBack> response) {
                    checkResult = response.data;
                    prepareUpload();
                }
            };
            HttpClient2.getInstance().post("https://share-api.example//drag/check", this, checkParams, new ResponseCallback() {
                @Override
                public void onResponse(String response, int id) {
                    BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
                    // Its callback is empty. The object is used only so getType() can give Gson
                    // the BaseCheckCallBack response type.
                    ResultCallback<BaseResponse<BaseCheckCallBack>> resultCallback1 = new ResultCallback<BaseResponse<BaseCheckCallBack>>() {
                        @Override
                        public void onResponse(BaseResponse<BaseCheckCallBack> baseCheckCallBackBaseResponse) {
                        }
                    };
                    if (baseResponse.status == 1) {
                        BaseResponse<BaseCheckCallBack> baseCheckCallBack1 = (BaseResponse<BaseCheckCallBack>) gson.fromJson(response, resultCallback1.getType());
                        BaseCheckCallBack baseCheckCallBack = baseCheckCallBack1.data;
                        if (baseCheckCallBack.getStatus() == 1) {   // 分享
                            BaseResponse<DeepAddImage> deepAddImageBaseResponse = gson.fromJson(response, resultCallback.getType());
                            resultCallback.onResponse(deepAddImageBaseResponse);
                        } else if (baseCheckCallBack.getStatus() == 0) { // 上传到OSS
                            BaseResponse<CheckCallBack> checkCallBackBaseResponse = gson.fromJson(response, checkCallback.getType());
                            checkCallback.onResponse(checkCallBackBaseResponse);
                        } else if (baseCheckCallBack.getStatus() == 601) {
                            progressDialog.dismiss();
                            LogUtils.d("没有文件名", "没有文件名");
                        } else if (UserUtils.isTokenInvalid(baseCheckCallBack.getStatus())) {
                            progressDialog.dismiss();
                            UserUtils.logout();
                            ToastUtils.show(ToastUtils.getString(R.string.str_login_out));
                        } else if (219 == baseCheckCallBack.getStatus()) {
                            progressDialog.dismiss();
                            ToastUtils.show(ToastUtils.getContext().getString(R.string.video_share_unlogin_tips));
                        }
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }

        /**
         * Sends only when connected. The names are md5 plus each suffix, comma separated, with the
         * trailing comma cut: md5 "ab" with suffixes "1" and "2" gives "ab1,ab2".
         */
        private void addImagesToShare() {
            if (NetworkUtils.isConnected()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (ImageUploadHelper.ImageItem item : pendingImages) {
                    stringBuilder.append(md5).append(item.suffix).append(",");
                }
                String allImages = stringBuilder.toString()
                        .substring(0, stringBuilder.toString().length() - 1);
                Map<String, String> deepParam = new HashMap<>();
                deepParam.put("vname", "AB" + md5);
                deepParam.put("fname", allImages);
                HttpClient2.getInstance().post("https://share-api.example/drag/addimg", this, deepParam, new ResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        BaseResponse baseResponse = gson.fromJson(str, BaseResponse.class);
                        // Status 1 carries the share link data and goes to resultCallback. Status
                        // 0 and 219 close the dialog with a failure or login message.
                        if (baseResponse.status == 1) {
                            BaseResponse<DeepAddImage> deepAddImageBaseResponse = gson.fromJson(str, resultCallback.getType());
                            resultCallback.onResponse(deepAddImageBaseResponse);
                        } else if (baseResponse.status == 0) {
                            progressDialog.dismiss();
                            ToastUtils.show(ToastUtils.getString(R.string.share_failed));
                        } else if (baseResponse.status == 219) {
                            progressDialog.dismiss();
                            ToastUtils.show(ToastUtils.getString(R.string.unlogin_please_login));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }


        /**
         * Uploads pendingImages[uploadIndex] as objectname/md5 + suffix + .jpg into the bucket
         * named in checkResult. The retry dialog also calls this; it resends the image that
         * failed, since uploadIndex was not advanced. Failures send FAIL_TO_UPLOAD_VIDEO unless
         * the user cancelled.
         */
        private void uploadCurrentImage() {
            ImageUploadHelper.ImageItem item = pendingImages.get(uploadIndex);
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType("image/jpeg");

            PutObjectRequest putFlow = new PutObjectRequest(checkResult.getBucketname(),
                    checkResult.getObjectname() + "/" + md5 + item.suffix + ".jpg",
                    item.path, metadata);

            // Kept in uploadTask so a cancel can stop the image in flight.
            uploadTask = oss.asyncPutObject(putFlow, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    onImageUploaded();
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    if (!cancelled) {
                        Message.obtain(handler, FAIL_TO_UPLOAD_VIDEO).sendToTarget();
                    }
                }
            });
        }
    }


    /**
     * Created with the fragment, so one uploader and its pending image list serve every frame
     * share.
     */
    private ShareUploader uploader = new ShareUploader();
    private Gson gson = new Gson();
    /**
     * 用来初始化RecyclerView的布局管理，SuperSlim库做出的LayoutManager
     */
    private LayoutManager layoutManager;
    /**
     * 上传对话框中显示当前模式的文字
     */
    private TextView modeText;
    /**
     * 待上传视频的本地路径
     */
    private String uploadPath = "";
    /**
     * 上传检查返回的参数封装
     */
    private CheckCallBack checkResult;
    /**
     * Host activity, cast in onCreateView. Its selected-video map and selected-item list are
     * cleared whenever the list reloads.
     */
    private SmallpicActivity activity;
    private LocalMediaStore cache;
    private View rootView;
    /**
     * 获得的缩略图的url集合
     */
    private ArrayList<String> thumbUrls = new ArrayList<String>();
    /**
     * 获得的视频的原始文件的url集合
     */
    private ArrayList<String> videoPaths = new ArrayList<String>();
    /**
     * 获得的文件的创建时间的集合
     */
    private ArrayList<String> createdTimes = new ArrayList<String>();
    /**
     * 视频文件大小的集合
     */
    private ArrayList<String> fileSizes = new ArrayList<String>();
    /**
     * 以文件名为键的视频信息
     */
    private Map<String, String> pathMap = new HashMap<String, String>();
    /**
     * dateMap, thumbMap and sizeMap share pathMap's keys (the created time from the camera
     * listing). Only the remote listing fills these fields; the local scan builds its own maps
     * under the same names.
     */
    private Map<String, String> dateMap = new HashMap<String, String>();
    private Map<String, String> thumbMap = new HashMap<String, String>();
    private Map<String, String> sizeMap = new HashMap<String, String>();
    /**
     * 是否允许刷新
     */
    private boolean needsRefresh = true;
    /**
     * 从服务器获取视频的标志
     */
    private boolean shouldLoad = true;
    /**
     * 远程模式的标志
     */
    private boolean remoteMode = false;
    /**
     * 点击了视频控件时候的标志
     */
    private boolean pendingOpen = false; // download video and then open it
    /**
     * 存储选中的文件的大小
     */
    private float selectedSizeMb = 0.0f;
    /**
     * 删除的时候选中的方式
     */
    private int selectedOption = 0;
    /**
     * 判断当前状态是否可以删除的
     */
    private boolean deletable = true;
    /**
     * 注册eventbus
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // register EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * 分享的时候的相关对话框
     */
    MaterialDialog progressDialog;
    /**
     * Built on the first failure and reused. Its retry button resumes whichever path
     * mobileNetUpload selects at click time.
     */
    MaterialDialog uploadFailDialog;
    /**
     * Looked up in the progress dialog's custom view when that dialog is first built.
     * updateProgress and showProgressDialog use it, so the dialog must exist before any progress
     * message arrives.
     */
    private ProgressBar progressBar;
    /**
     * The current OSS upload, either the whole video or one frame image. cancelUpload,
     * ShareUploader.cancel and onDestroyView cancel it.
     */
    OSSAsyncTask uploadTask;
    /**
     * 上传的时候的视频的名字
     */
    String md5 = "";
    /**
     * 记录已加载的视频页面数
     */
    int loadedPages = 0;
    /**
     * 记录已经删除的远程视频数量
     */
    int uploadedCount = 0;
    /**
     * 选中的文件的名字
     */
    String selectedName = "";
    private ShareTarget shareTarget;
    /**
     * Selects the upload path: true sends frame images through ShareUploader, false uploads the
     * whole MP4. beginShare sets it; the progress and retry dialogs read it.
     */
    private boolean mobileNetUpload;

    @Bind(R.id.ll_empty)
    LinearLayout llVideoEmpty;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * 设置回显的的文字，进度圈
     * @param progress  回显的当前进度值
     * @param max        回显的进度条的总值
     */
    private void updateProgress(int progress, int max) {
        // A max of -1 switches the bar to indeterminate without touching the dialog. Otherwise a
        // hidden dialog is shown again, so a progress message arriving after a dismiss reopens it.
        // For example, (2, 5) shows 40%.
        if (max == -1) {
            progressBar.setIndeterminate(true);
        } else {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            progressBar.setMax(max);
            progressBar.setProgress(progress);
        }
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FAIL_TO_UPLOAD_VIDEO:
                    showUploadFailDialog();  // 上传出现异常，显示失败对话框后关闭进度框
                case REFRESH_NAME_FINISH:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case REFRESH_VIDEO:
                    requestSetVideo();
                    break;
                case REFRESH_PAGE:
                    refreshAdapter(false, true);
                    break;
                // Each step uploads one image. The next REFRESH_FINER_VIDEO comes only from the
                // previous image's success, so uploads never overlap.
                case REFRESH_FINER_VIDEO:
                    uploader.uploadCurrentImage();
                    break;
                case REFRESH_REST_IMAGES:
                    uploader.addImagesToShare();
                    break;
                // Recreating the adapter over the cleared lists empties the grid before the empty
                // view is shown.
                case EMPTY_VIDEO:
                    refreshAdapter(false, true);
                    if (llVideoEmpty != null) {
                        llVideoEmpty.setVisibility(View.VISIBLE);
                    }
                    break;
                case SHOW_VIDEO:
                    if (llVideoEmpty != null) {
                        llVideoEmpty.setVisibility(View.GONE);
                    }
                    break;
                case SHOW_UPLOADING_TITLE:
                    setUploadingText();
                    break;
                case UPDATE_VIDEO_PROGRESS:
                    updateProgress(msg.arg1, msg.arg2);
                    break;
            }
        }
    };


    /**
     * 在VideoFragment界面里初始化RecyclerView控件
     */
    private RecyclerView recyclerView;
    /**
     * Installs the SuperSlim layout manager. refreshAdapter attaches the adapter later and skips
     * that step while recyclerView is still null.
     */
    private void initRecyclerView(View v) {
        recyclerView = (RecyclerView) v
                .findViewById(R.id.recyclerview_fragment_photo_gallery);
        layoutManager = new LayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true); // optimization
    }


    /**
     * Requests page 1 of the camera's video listing; the total page count in that reply decides
     * the rest. A count of 0 posts event 70 and shows an empty list. Otherwise it posts event 3,
     * merges page 1 and requests pages 2 to the total in parallel; with 3 pages, two more requests
     * go out. Requests are tagged with the fragment so onRefresh and onDestroyView can cancel
     * them.
     */
    private void fetchVideoList(final View v, final boolean recreate) {
        try {
            AnalyticsAgent.trackAction(getActivity());
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the page counter so a new listing counts from zero, even if an earlier listing
        // was cut short.
        loadedPages = 0;
        String url = "http://192.168.1.1/uav.cgi?op=select&type=video&startPos=1";
        OkHttpUtils.get().url(url).tag(this).build().execute(new ImagesCallback() {
            @Override
            public void onResponse(ImagesBean imagesBean, int id) {
                // The total comes only from page 1's reply; the later page requests reuse it.
                int pages = imagesBean.getTotalPage();
                if (pages != 0) {
                    EventBus.getDefault().post(new EventCenter(3));
                    onPageLoaded(imagesBean, pages, recreate);
                    for (int i = 2; i < pages + 1; i++) {
                        fetchPage(AppConfig.pageUrlPrefix + i, pages, v, recreate);
                    }
                } else {
                    EventBus.getDefault().post(new EventCenter(70));
                    refreshAdapter(true, recreate);
                }
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A cancel from onRefresh or onDestroyView also arrives here. Only real failures
                // show the toast, stop the spinner and post event 4.
                if (!call.isCanceled()) {
                    ToastUtils.show(ToastUtils.getContext().getString(R.string.net_erro));
                    swipeRefresh.setRefreshing(false);
                    EventBus.getDefault().post(new EventCenter(4));
                }
            }
        });
    }

    /**
     * Merges one page into the four maps keyed by created time, so entries with equal created
     * times overwrite each other. When the count reaches the total (for example, the third of 3
     * pages, in whatever order they return), the maps are sorted into the lists and the adapter is
     * refreshed. The lists are appended to, not replaced, so callers clear them first.
     */
    private void onPageLoaded(ImagesBean imagesBean, int pages, boolean recreate) {
        loadedPages++;
        List<ImagesBean.DataEntity> dataEntities = imagesBean.getData();
        if (dataEntities != null && dataEntities.size() > 0) {
            for (int i = 0; i < dataEntities.size(); i++) {
                String thumb = dataEntities.get(i).getThumb();
                String path = dataEntities.get(i).getPath();
                String created = dataEntities.get(i).getCreated();
                String size = dataEntities.get(i).getSize();
                String showDate = StringUtils.formatDate(created);
                thumbMap.put(created, thumb);
                pathMap.put(created, path);
                dateMap.put(created, showDate);
                sizeMap.put(created, size);
            }
            if (loadedPages == pages) { // 全部视频加载完成
                loadedPages = 0;
                Map<String, String> tsh = new HashMap<String, String>();
                // Each map is sorted on its own. The four lists stay aligned index by index only
                // while the maps hold the same keys and sortMap orders equal key sets the same
                // way.
                Map<String, String> ordered = StringUtils.sortMap(dateMap);
                for (Map.Entry<String, String> entry : ordered.entrySet()) {
                    createdTimes.add(entry.getValue());
                }
                tsh = StringUtils.sortMap(thumbMap);
                for (Map.Entry<String, String> entry : tsh.entrySet()) {
                    thumbUrls.add(entry.getValue());
                }
                tsh = StringUtils.sortMap(pathMap);
                for (Map.Entry<String, String> entry : tsh.entrySet()) {
                    videoPaths.add(entry.getValue());
                }
                tsh = StringUtils.sortMap(sizeMap);
                for (Map.Entry<String, String> entry : tsh.entrySet()) {
                    fileSizes.add(entry.getValue());
                }
                refreshAdapter(true, recreate);
            }
        }
    }

    /**
     * Loads one extra page and merges it like page 1. A failure posts event 4 and does not count
     * toward loadedPages.
     */
    private void fetchPage(String url, final int pages, final View v, final boolean recreate) {
        OkHttpUtils.get().url(url).tag(this).build().execute(new ImagesCallback() {
            @Override
            public void onResponse(ImagesBean imagesBean, int id) {
                onPageLoaded(imagesBean, pages, recreate);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                EventBus.getDefault().post(new EventCenter(4));
            }
        });
    }


    /**
     * 当点击RecyclerView的视频控件的时候的操作
     * @param urlPath 该视频的远程路径
     * @param localPath 该视频的本地路径
     * @param size 该视频的文件大小
     */
    private void openOrDownloadVideo(String urlPath, String localPath, float size) {
        // In remote mode, a copy in videoDir found by the local file name plays directly.
        // Otherwise the video is queued for download, and pendingOpen makes event 32 play it when
        // the download finishes.
        if (remoteMode) {    // 远程模式
            String name = StringUtils.getFileName(localPath);
            File file = new File(AppConfig.videoDir + "/" + name);
            if (!file.exists()) {
                pendingOpen = true;
                LinkedHashMap<String, String> fileToDownload = new LinkedHashMap<String, String>();
                fileToDownload.put(urlPath, localPath);
                // Free space in MB minus a 50 MB margin. With 1000 MB free the limit is 950, so a
                // 960 MB video shows the storage-full dialog and nothing downloads.
                float videoLimitSize = StorageUtils.getAvailableBytes() / 1024f / 1024f - 50f;
                if (size > videoLimitSize) {
                    new MaterialDialogBuilderL(getActivity())
                            .content(R.string.phone_storage_full)
                            .cancelable(false)
                            .negativeText(R.string.disagree)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                                    @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    importVideos(fileToDownload, null, size);
                }
                fileToDownload.clear();
            } else {
                String path = file.getAbsolutePath();
                Uri uri = Uri.fromFile(new File(path));
                // The same viewing intent is also built in the local branch below and in event 32;
                // a change to it must be made in all three places.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                intent.putExtra("android.intent.extra.screenOrientation", 0);
                startActivity(intent);
                pendingOpen = false;
            }
        } else {    // 本地播放模式
            Uri uri = Uri.fromFile(new File(localPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/mp4");
            intent.putExtra("android.intent.extra.screenOrientation", 0);
            startActivity(intent);
        }
    }


    /**
     * 删除选中的视频
     * @param urls 要删除的视频的名字的集合ArrayList<String>
     * @param fileMap 选中的视频文件的集合
     * @param shouldDelete 是否从飞机上删除该视频
     * @param shouldMove  是否删除手机上的视频文件
     */
    private void downloadVideos(final ArrayList<String> urls,
                                final LinkedHashMap<String, String> fileMap,
                                final boolean shouldDelete,
                                boolean shouldMove) {
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(true);
        // Each name gets its own request. uploadedCount counts the replies, and the last one (for
        // example, the third of 3) reloads the remote list and clears the selection. deletable
        // stays false until then or until a request fails, so deleteSelected ignores new requests
        // in the meantime.
        if (shouldDelete) { // delete remote videos
            deletable = false;
            uploadedCount = 0;
            for (final String url : urls) {
                // These requests carry no tag, so the cancelTag calls in onRefresh and
                // onDestroyView do not stop them.
                OkHttpUtils.get().url(AppConfig.deleteUrlPrefix + url).build().execute(new ImagesCallback() {
                    @Override
                    public void onResponse(ImagesBean imagesBean, int id) {
                        uploadedCount++;
                        if (uploadedCount == urls.size()) {
                            refreshList();
                            uploadedCount = 0;
                            // urls is the caller's name list and fileMap the caller's selection;
                            // both are emptied here after the last reply.
                            urls.clear();
                            clearSelection(fileMap);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure stops the spinner and allows deleting again.
                        EventBus.getDefault().post(new EventCenter(4));

                        swipeRefresh.setRefreshing(false);
                        deletable = true;
                    }
                });
            }
        }
        // Runs at once, not after the camera deletions finish. moveFilesToDir leaves the list
        // reload to the camera branch when both are chosen.
        if (shouldMove) { // delete the local copies
            moveFilesToDir(fileMap, shouldDelete);
        }
    }

    /**
     * Deletes the phone copies in videoDir under both names taken from each entry: the remote file
     * name and the local file name. Refreshes the remote list only when no camera deletion is
     * running, because that branch refreshes once all its replies arrive.
     */
    private void moveFilesToDir(LinkedHashMap<String, String> fileMap, boolean shouldDelete) {
        ArrayList<String> pathsToDir = new ArrayList<String>();
        ArrayList<String> pathsInCameraDir = new ArrayList<String>();
        for (String url : fileMap.keySet()) {
            String localPath = fileMap.get(url);
            String remoteName = StringUtils.getFileName(url);
            String inCameraDir = StringUtils.getFileName(localPath);
            pathsToDir.add(AppConfig.videoDir + "/" + remoteName);
            pathsInCameraDir.add(AppConfig.videoDir + "/" + inCameraDir);
        }
        FileOps.deleteFiles(pathsToDir, pathsInCameraDir, false);
        fileMap.clear();
        if (!shouldDelete) {
            refreshList();
        }
    }

    /**
     * Turns the selection (remote url to local path) into file names for the camera and removes
     * each local path from the task manager before deleting. The pathMap parameter hides the field
     * of the same name.
     */
    private void deleteVideos(final LinkedHashMap<String, String> pathMap,
                              final boolean shouldDelete, final boolean shouldDeleteInCameraDir) {
        ArrayList<String> namesToDelete = new ArrayList<String>();
        for (String url : pathMap.keySet()) {
            String localPath = pathMap.get(url);
            namesToDelete.add(StringUtils.getFileName(localPath));
            TaskManager.getInstance().remove(localPath);
        }
        downloadVideos(namesToDelete, pathMap, shouldDelete, shouldDeleteInCameraDir);
    }

    /**
     * Scans videoDir on a ConnectionManager thread. It deletes leftover .temp files, deletes the
     * folder when no .mp4 is found, then collects each .mp4 with a date, a size and a thumbnail.
     * Results are built in local lists and maps and swapped into the fields in one step on the
     * main thread, so the adapter's lists never change from the worker thread.
     */
    private Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            List<File> videoFiles = new ArrayList<>();
            final ArrayList<String> thumbUrls = new ArrayList<String>();
            final ArrayList<String> videoPaths = new ArrayList<String>();
            final ArrayList<String> createdTimes = new ArrayList<String>();
            final ArrayList<String> fileSizes = new ArrayList<String>();
            Map<String, String> pathMap = new HashMap<String, String>();
            Map<String, String> dateMap = new HashMap<String, String>();
            Map<String, String> thumbMap = new HashMap<String, String>();
            Map<String, String> sizeMap = new HashMap<String, String>();
            File file = new File(AppConfig.videoDir);
            File[] fileList = file.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (int i = 0; i < fileList.length; i++) {
                    String name = fileList[i].getName();
                    // Names are trimmed and lowercased, so extensions match in any letter case.
                    if (name.trim().toLowerCase().endsWith(".temp")) {
                        String path = AppConfig.videoDir + "/" + name;
                        FileOps.deleteFile(path);    // 删除未完成的临时文件
                    }
                    if (name.trim().toLowerCase().endsWith(".mp4")) {
                        // hasVideo is a field that is set true only here; reloadLocalVideos resets
                        // it before each scan.
                        hasVideo = true;
                    }
                }
            }
            if (!hasVideo) {
                FileOps.deleteDir(new File(AppConfig.videoDir)); // 视频文件夹内没有视频文件时删除该文件夹
            }
            // Listed again because the folder may just have been deleted. Any remaining file,
            // including a thumbnail jpg, counts as non-empty.
            fileList = file.listFiles();
            if (fileList == null || fileList.length == 0) {
                handler.sendEmptyMessage(EMPTY_VIDEO);
            } else {
                if (fileList.length > 0) {
                    handler.sendEmptyMessage(SHOW_VIDEO);
                }
                for (File videoFile : fileList) {
                    if (videoFile.isFile()) {
                        videoFiles.add(videoFile);
                    }
                }
                // FileComparator sets the scan order; the lists themselves come out in sortMap
                // order.
                Collections.sort(videoFiles, new FileComparator());
                for (int i = 0; i < videoFiles.size(); i++) {
                    String name = videoFiles.get(i).getName();
                    if (name.trim().toLowerCase().endsWith(".mp4")) {
                        String showDate = DateUtils.format(videoFiles.get(i).lastModified());
                        String videoPath = videoFiles.get(i).getAbsolutePath();
                        // Size in MB to one decimal: 5,505,024 bytes is 5.25 MB, times 10 is 52.5,
                        // rounded to 53, giving 5.3.
                        float filesize =
                                Math.round(videoFiles.get(i).length() / 1024f / 1024f * 10f) / 10f;
                        Bitmap bitmap = null;
                        File thumbDir = null; // 生成的缩略图文件
                        // Thumbnails are cached beside the video as name_thumb.jpg and reused on
                        // later scans instead of decoding the video again.
                        File thumb = new File(AppConfig.videoDir + "/" + name.replace(".mp4", "_thumb.jpg")); // 截取生成的缩略图
                        if (thumb.exists()) {
                            LogUtils.d("缩略图已经存在");
                            thumbMap.put(name, thumb.getAbsolutePath());
                        } else {
                            // Decoding happens on the scan thread, and the bitmap is recycled once
                            // saved.
                            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                                    MediaStore.Images.Thumbnails.MINI_KIND);
                            thumbDir = BitmapUtils.saveBitmap(bitmap, AppConfig.videoDir, name.replace(".mp4", "_thumb.jpg"));
                            BitmapUtils.recycle(bitmap);
                            thumbMap.put(name, thumbDir.getAbsolutePath());
                        }
                        pathMap.put(name, videoPath);
                        dateMap.put(name, showDate);
                        sizeMap.put(name, filesize + "");
                    }
                }
                Map<String, String> tsh = new HashMap<String, String>();
                Map<String, String> ordered = StringUtils.sortMap(dateMap);
                for (Map.Entry<String, String> entry : ordered.entrySet()) {
                    createdTimes.add(entry.getValue());
                }
                tsh = StringUtils.sortMap(thumbMap);
                for (Map.Entry<String, String> entry : tsh.entrySet()) {
                    thumbUrls.add(entry.getValue());
                }
                tsh = StringUtils.sortMap(pathMap);
                for (Map.Entry<String, String> entry : tsh.entrySet()) {
                    videoPaths.add(entry.getValue());
                }
                tsh = StringUtils.sortMap(sizeMap);
                for (Map.Entry<String, String> entry : tsh.entrySet()) {
                    // Local sizes get an "M" suffix; remote sizes are stored as the camera
                    // returned them. StringUtils.parseSize therefore sees both forms.
                    fileSizes.add(entry.getValue() + "M");
                }
                // Runs on the main thread: clears the fields, copies the scan results in and
                // recreates the adapter.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearLists();
                        VideoFragment.this.thumbUrls.addAll(thumbUrls);
                        VideoFragment.this.videoPaths.addAll(videoPaths);
                        VideoFragment.this.createdTimes.addAll(createdTimes);
                        VideoFragment.this.fileSizes.addAll(fileSizes);
                        refreshAdapter(false, true);
                    }
                });
            }
        }
    };

    public boolean hasVideo = false;


    /**
     * Handles the reply to the generate request. Status 1 supplies img and video fields for the
     * share popup, with the language value plus one appended; 0 and 219 show messages. A malformed
     * reply is only logged, after the dialog has already closed.
     */
    private void handleShareResponse(String str) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        LogUtils.d("img_video_url", "img_video_url=" + str);
        try {
            JSONObject json = new JSONObject(str);
            int status = json.getInt("status");
            if (status == 1) {
                String img = json.getString("img");
                String video = json.getString("video");
                video = video + "&lan=" + (UserUtils.getInt("language") + 1);
                new VideoSharePop(getActivity(), video, img, false).show();
            } else if (status == 0) {
                ToastUtils.show(ToastUtils.getString(R.string.share_failed));
            } else if (status == 219) {
                ToastUtils.show(ToastUtils.getString(R.string.unlogin_please_login));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求生成
     */
    private void requestSetVideo() {
        // Refers to the object uploaded as "A" + md5. Without a connection, nothing is sent.
        if (NetworkUtils.isConnected()) {
            Map<String, String> params = new HashMap<>();
            params.put("filename", "A" + md5);
            LogUtils.d("AupVideoMD5", "upVideoMD5" + md5);
            HttpClient2.getInstance().post("https://share-api.example/video/setvideo2", this, params,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(String str, int id) {
                            handleShareResponse(str);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Reply to requestShareInfo for the whole-video path. Status 1 means the share exists, and the
     * popup is built from img and video. Status 0 keeps the storage credentials in checkResult and
     * starts uploadToOss. 601, an invalid token and 219 close the dialog with a log entry, a
     * logout or a message.
     */
    private void handleCheckResponse(String str) {
        try {
            checkResult = gson.fromJson(str, CheckCallBack.class);
            int getUpParamsState = checkResult.getStatus();
            LogUtils.d("getUpParamsState", "getUpParamsState==" + getUpParamsState);
            if (getUpParamsState == 1) {   // 分享
                progressDialog.dismiss();
                JSONObject json = new JSONObject(str);
                String img = json.getString("img");
                String video = json.getString("video");
                video = video + "&lan=" + (UserUtils.getInt("language") + 1);
                new VideoSharePop(getActivity(), video, img, false).show();
            } else if (getUpParamsState == 0) { // 上传到OSS
                checkResult = gson.fromJson(str, CheckCallBack.class);
                uploadToOss();
            } else if (getUpParamsState == 601) {
                LogUtils.d("没有文件名", "没有文件名");
                progressDialog.dismiss();
            } else if (UserUtils.isTokenInvalid(getUpParamsState)) {
                progressDialog.dismiss();
                UserUtils.logout();
                ToastUtils.show(ToastUtils.getString(R.string.str_login_out));
            } else if (219 == getUpParamsState) {
                progressDialog.dismiss();
                ToastUtils.show(ToastUtils.getContext().getString(R.string.video_share_unlogin_tips));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private ImageListAdapter adapter;
    /**
     * With recreate set, a new adapter is always built over the shared lists. Without it, one is
     * built only if none exists, and an existing adapter is kept. The click listener is set again
     * on every call.
     */
    private void refreshAdapter(boolean getIt, boolean recreate) {
        if (recreate) {
            if (adapter != null) {
                adapter = null;
                adapter = new ImageListAdapter(getActivity(), true, thumbUrls, videoPaths,
                        createdTimes, fileSizes);
            } else if (adapter == null) {
                adapter = new ImageListAdapter(getActivity(), true, thumbUrls, videoPaths,
                        createdTimes, fileSizes);
            }
        } else if (adapter == null) {
            adapter = new ImageListAdapter(getActivity(), true, thumbUrls, videoPaths,
                    createdTimes, fileSizes);
        }
        adapter.setSelectionListener(new ImageListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(CountItemViewHolder viewHolder, int position,
                                           String defaultUrl, String videoPath,
                                           List<String> sizes, List<String> path, List items) {
                    // A click parses the clicked item's size in MB and opens or downloads the
                    // video. An empty size list ignores the click.
                    if (null != sizes) {
                        if (sizes.size() != 0) {
                            float desFileSize = StringUtils.parseSize(sizes.get(position));
                            openOrDownloadVideo(defaultUrl, videoPath, desFileSize);
                        }
                    }
            }

            @Override
            public void onItemLongClick(CountItemViewHolder viewHolder, int position) {

            }
        });
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * First network step of the whole-video path, run on startUpload's hashing thread. The
     * fragment is the request tag, so cancelUpload can cancel it. Without a connection, nothing is
     * sent.
     */
    private void requestShareInfo() {
        if (NetworkUtils.isConnected()) {
            Map<String, String> params = new HashMap<>();
            params.put("filename", "A"+ md5);
            HttpClient2.getInstance().post("https://share-api.example/video/index2", this, params, new ResponseCallback() {
                                @Override
                                public void onResponse(String response, int id) {
                                    handleCheckResponse(response);
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    ToastUtils.show(ToastUtils.getString(R.string.conn_timeout));
                                }
                            });
        }
    }


    /**
     * In remote mode, pull to refresh reloads from the camera unless isFastClick(3000L) reports a
     * repeat. In local mode it rescans the folder. The local and throttled branches stop the
     * spinner at once.
     */
    private void initSwipeRefresh(final View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (remoteMode && !ToastUtils.isFastClick(3000L)) {
                    // Cancelling first stops late pages of an older listing from being merged into
                    // the cleared lists.
                    OkHttpUtils.getInstance().cancelTag(VideoFragment.this);
                    clearLists();
                    fetchVideoList(view, true);
                } else {
                    if (!remoteMode) {
                        reloadLocalVideos();
                    }
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }


    /**
     * Empties the four lists the adapter reads and the four remote maps. Unlike refreshList and
     * reloadAll, it leaves the activity's selections untouched.
     */
    public void clearLists() {
        thumbUrls.clear();
        videoPaths.clear();
        createdTimes.clear();
        fileSizes.clear();
        thumbMap.clear();
        pathMap.clear();
        dateMap.clear();
        sizeMap.clear();
    }

    /**
     * Whole-video path: builds a client from the temporary credentials in checkResult and uploads
     * uploadPath as objectname/A + md5 + .mp4. Progress bytes go to the handler cast to int; under
     * shareVideo's 150 MB limit they stay below the int range. Success sends REFRESH_VIDEO, so the
     * generate request is made from the main thread's queue.
     */
    private void uploadToOss() {
        if (!NetworkUtils.isConnected()) {
            handler.sendEmptyMessage(FAIL_TO_UPLOAD_VIDEO);
        }
        OSSStsTokenCredentialProvider credentialProvider =
                new OSSStsTokenCredentialProvider(checkResult.getKeyid(), checkResult.getKeysecret(),
                        checkResult.getKeytoken());
        OSS oss = new OSSClient(getActivity().getApplicationContext(),
                checkResult.getEndpoint(), credentialProvider, new ClientConfiguration());
        PutObjectRequest put = new PutObjectRequest(checkResult.getBucketname(),
                checkResult.getObjectname() + "/" + "A" + md5 + ".mp4", uploadPath);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                Message.obtain(handler, UPDATE_VIDEO_PROGRESS, (int) currentSize, (int) totalSize).sendToTarget();
            }
        });
        // Kept in uploadTask so cancelUpload and onDestroyView can stop it.
        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                Log.e("PutObject", "UploadSuccess");

                Log.e("result2", "result2==" + result.getServerCallbackReturnBody());
                // 通知服务器生成视频
                handler.sendEmptyMessage(REFRESH_VIDEO);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                   ServiceException serviceException) {
                if (!cancelled) {
                    NetworkUtils.isConnected();
                    handler.sendEmptyMessage(FAIL_TO_UPLOAD_VIDEO);
                }
            }
        });
    }

    /**
     * 上传失败时显示的对话框
     */
    private void showUploadFailDialog() {
        // The dialog is built once, so its retry handler reads mobileNetUpload when clicked rather
        // than when built.
        if (uploadFailDialog == null) {
            uploadFailDialog = new MaterialDialogBuilderL(getActivity())
                    .canceledOnTouchOutside(false)
                    .customView(R.layout.dialog_upload_fail, true)
                    .positiveText(R.string.cancel)
                    .negativeText(R.string.upload_again)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            // Clearing cancelled lets the retried upload report failures again.
                            cancelled = false;
                            if (progressDialog != null) {
                                progressDialog.show();
                            }
                            if (mobileNetUpload) {
                                uploader.uploadCurrentImage();
                            } else {
                                uploadToOss();
                            }
                        }
                    })
                    .build();
        }
        uploadFailDialog.show();
    }

    /**
     * Show the upload progress dialog
     */
    private void showProgressDialog() {
        // The dialog and its views are created on the first share and reused afterwards; on reuse
        // only the mode text and the bar are reset. The text reads Processing for the frame path
        // and Uploading for the whole-video path.
        if (progressDialog != null) {
            if (mobileNetUpload) {
                setProcessingText();
            } else {
                setUploadingText();
            }
            progressBar.setProgress(0);
            progressDialog.show();
        } else {
            progressDialog = new MaterialDialogBuilderL(getActivity())
                    .canceledOnTouchOutside(false)
                    .customView(R.layout.dialog_upload_update, true)
                    .positiveText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            // cancel() rather than dismiss(), so the OnCancelListener below runs
                            // cancelUpload.
                            dialog.cancel();
                        }
                    }).build();
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelUpload();
                }
            });
            // These views exist only in the dialog's custom layout. They are looked up once here
            // and reused on every later show.
            progressBar = (ProgressBar) progressDialog.findViewById(R.id.pb_app_download);
            modeText = (TextView) progressDialog.findViewById(R.id.tv_which_mode);
            if (mobileNetUpload) {
                setProcessingText();
            } else {
                setUploadingText();
            }
            progressBar.setProgress(0);
            NetworkImageView wait = (NetworkImageView) progressDialog.findViewById(R.id.upload_wait);
            wait.loadResource(R.mipmap.mt_liutu_loading);
            progressDialog.show();
        }
    }

    /**
     * Stops both upload paths: requests tagged with the fragment, the current OSS task, every
     * queued handler message, and the uploader's own requests and extraction progress.
     */
    private void cancelUpload() {
        cancelled = true;
        HttpClient2.getInstance().cancel(this);
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        handler.removeCallbacksAndMessages(null);    // 清空handler的消息队列
        uploader.cancel();
        try {
            AnalyticsAgent.trackAction(getActivity());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Change the text of the dialog to "Processing..."
     */
    private void setProcessingText() {
        modeText.setText(ToastUtils.getString(R.string.video_is_processing));
    }

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Clearing hasVideo lets the new scan decide again whether the folder holds any .mp4. The scan
     * itself runs off the main thread.
     */
    private void reloadLocalVideos() {
        clearLists();
        hasVideo = false;
        ConnectionManager.getInstance().execute(scanTask);
    }


    /**
     * Called after the last camera deletion reply. Sets a new item action listener whose handlers
     * reset the header text and deselect the clicked view.
     */
    private void clearSelection(LinkedHashMap<String, String> fileMap) {
        fileMap.clear();
        adapter.notifyDataSetChanged();
        adapter.setItemActionListener(new ImageListAdapter.ItemActionListener() {

            @Override
            public void onHeaderClick(View view) {
                ((TextView) view).setText(R.string.select_cancel);
            }

            @Override
            public void onItemClick(View view, View other) {
                view.setSelected(false);
            }

        });
    }

    /**
     * Passes the selection's keys and values to FileOps for deletion from the phone, then rescans
     * the local folder.
     */
    private void deleteLocalVideos(LinkedHashMap<String, String> fileMap) {
        ArrayList<String> urls = new ArrayList<String>();
        ArrayList<String> paths = new ArrayList<String>();
        for (String url : fileMap.keySet()) {
            String remoteName = fileMap.get(url);
            urls.add(url);
            paths.add(remoteName);
        }
        FileOps.deleteFiles(urls, paths, false);
        fileMap.clear();
        reloadAll();
    }

    /**
     * Change the text of the dialog to "Uploading..."
     */
    private void setUploadingText() {
        modeText.setText(ToastUtils.getString(R.string.video_uploading));
    }

    /**
     * Does nothing while camera deletions are pending (deletable false) or before any list has
     * loaded. An empty selection only shows a message.
     */
    public void deleteSelected(LinkedHashMap fileMap) {
        try {
            AnalyticsAgent.trackAction(getActivity());
        }catch (Exception e) {
            e.printStackTrace();
        }
        if (adapter != null && deletable) {
            if (fileMap.size() > 0) {
                showDeleteOptions(fileMap);
            } else {
                ToastUtils.show(ToastUtils.getString(R.string.delete_info_empty_video));
            }
        }
    }

    /**
     * Queues the selected camera videos for download after a free-space check: the sizes list
     * total plus size must not exceed free space minus 50 MB. With 500 MB free, selections of 300
     * and 140 MB (440) pass, while 300 and 160 (460 > 450) show the storage dialog.
     */
    public void importVideos(LinkedHashMap fileMap, @Nullable ArrayList<String> sizes, float size) {
        if (adapter != null) {
            try {
                AnalyticsAgent.trackAction(getActivity());
            }catch (Exception e) {
                e.printStackTrace();
            }
            if (sizes != null) {
                selectedSizeMb = 0.0f;
                Iterator<String> iterator = sizes.iterator();
                while (iterator.hasNext()) {
                    selectedSizeMb = StringUtils.parseSize(iterator.next()) + selectedSizeMb;
                }
            }
            float availableSize = StorageUtils.getAvailableBytes() / 1024f / 1024f;
            // The storage check applies only when something is selected.
            if (selectedSizeMb + size > availableSize - 50f && fileMap.size() > 0) {
                new MaterialDialogBuilderL(getActivity())
                        .content(R.string.phone_storage_full)
                        .cancelable(false)
                        .negativeText(R.string.disagree)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else if (fileMap.size() > 0) {
                LocalMediaStore store = LocalMediaStore.getInstance(InnerApi.context);
                TaskManager.getInstance().download(InnerApi.context, fileMap);
                // If the store holds no download tasks after queuing, a message is shown;
                // otherwise the list is redrawn.
                if (store.getDownloadTasks().size() <= 0) {
                    ToastUtils.show(InnerApi.context.getString(R.string.file_has_downloaded));
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else if (AppConfig.downloadFinished) {
                ToastUtils.show(ToastUtils.getString(R.string.load_info_empty_video));
            }
        }
    }

    public void shareSelected(LinkedHashMap<String, String> fileMap) {
        shareVideo(fileMap);
    }

    /**
     * Leaves select mode and empties the adapter's selected counts; exitSelectMode does the same
     * in a different order.
     */
    public void clearSelectMode() {
        if (adapter != null) {
            adapter.setItemClickable(true);
            adapter.setSelectMode(false);
            adapter.selectedCounts.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void exitSelectMode() {
        if (adapter != null) {
            adapter.setSelectMode(false);
            adapter.setItemClickable(true);
            adapter.selectedCounts.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks before deleting phone files; only the agree button deletes.
     */
    public void confirmDelete(final LinkedHashMap<String, String> fileMap) {
        if (adapter != null) {
            if (fileMap.size() > 0) {
                new MaterialDialogBuilderL(getActivity())
                        .cancelable(false)
                        .content(R.string.delete_info_video)
                        .positiveText(R.string.agree)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                deleteLocalVideos(fileMap);

                            }
                        })
                        .negativeText(R.string.disagree)
                        .show();
            } else {
                ToastUtils.show(ToastUtils.getString(R.string.delete_info_empty_video));
            }
        }
    }

    /**
     * Reloads the camera listing after deletions or on request. It resets deletable, clears the
     * lists, maps and activity selections, and recreates the adapter when pages arrive. Does
     * nothing before the adapter exists.
     */
    public void refreshList() {
        try {
            AnalyticsAgent.trackAction(getActivity());
        }catch (Exception e) {
            e.printStackTrace();
        }
        if (adapter != null) {
            deletable = true;
            thumbUrls.clear();
            videoPaths.clear();
            createdTimes.clear();
            // Selections are held by the host activity, so they are cleared there, and the adapter
            // leaves select mode.
            activity.getSelectedVideoMap().clear();
            activity.getSelectedItems().clear();
            thumbMap.clear();
            pathMap.clear();
            dateMap.clear();
            fileSizes.clear();
            sizeMap.clear();
            adapter.setSelectMode(false);

            fetchVideoList(rootView, true);
            swipeRefresh.setEnabled(true);
            // Posting defers showing the spinner to the view's queue. The 2-second timer then
            // hides it whether or not the listing has returned.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 2000);
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views bound here are set back to null in onDestroyView, which is why the code that
        // touches llVideoEmpty checks it for null.
        rootView = inflater.inflate(R.layout.small_pic_gallery, null);
        initSwipeRefresh(rootView);
        initRecyclerView(rootView);
        ToastUtils.styleRefreshLayout(swipeRefresh);
        activity = (SmallpicActivity) getActivity();
        cache = LocalMediaStore.getInstance(getActivity());
        ButterKnife.bind(this, rootView);
        // Registers only when needed, because onCreate already registered and EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }


    /**
     * 将所有缓存数据清空，重新扫描本地视频
     */
    public void reloadAll() {
        // Local counterpart of refreshList: also clears the activity's selections. The spinner
        // shows for 2 seconds, independent of how long the scan takes.
        thumbUrls.clear();
        videoPaths.clear();
        createdTimes.clear();
        thumbMap.clear();
        pathMap.clear();
        dateMap.clear();
        fileSizes.clear();
        sizeMap.clear();
        activity.getSelectedVideoMap().clear();
        activity.getSelectedItems().clear();
        reloadLocalVideos();
        swipeRefresh.setEnabled(true);
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 2000);
    }

    private File videoFile;
    /**
     * Sharing needs exactly one selected video that exists on the phone, is at most 150 MB
     * (157,286,400 bytes), and a logged-in user. The share dialog returns the network choice and
     * the target, which start beginShare.
     */
    public void shareVideo(LinkedHashMap<String, String> fileMap) {
        if (adapter != null) {
            if (fileMap.size() == 0) {
                selectedName = null;
                ToastUtils.show(ToastUtils.getContext().getString(R.string.video_share_no_select));
            }
            else if (fileMap.keySet().size() == 1){
                for (String temp : fileMap.keySet()) {
                    selectedName = temp;
                    if (remoteMode) {
                        // In remote mode the key names the remote file and the value the local
                        // one. Both are mapped into videoDir, so the video must be downloaded
                        // first, and selectedName becomes a path.
                        uploadPath = AppConfig.videoDir + "/" +
                                StringUtils.getFileName(fileMap.get(selectedName));
                        selectedName = AppConfig.videoDir + "/" + StringUtils.getFileName(selectedName);
                        videoFile = new File(uploadPath);
                    } else {
                        uploadPath = fileMap.get(selectedName);
                        videoFile = new File(uploadPath);
                    }
                }
                try {
                    AnalyticsAgent.trackShare(getActivity());
                }catch (Exception e) {
                    e.printStackTrace();
                }
                if (videoFile.exists() && (videoFile.length() <= 150 * 1024 * 1024)) {
                    if (UserUtils.getLoginState() == 1) {

                        ShareSelectDialog dialog = new ShareSelectDialog(getActivity());
                        dialog.setFileSize(videoFile.length());
                        dialog.setSelectCallback(new SelectCallback() {
                            @Override
                            public void onSelected(boolean mobile, ShareTarget shareTarget) {
                                VideoFragment.this.shareTarget = shareTarget;
                                beginShare(mobile);
                            }
                        });
                        dialog.show();
                    } else {
                        ToastUtils.show(ToastUtils.getContext().getString(R.string.video_share_unlogin_tips));
                    }
                } else if (videoFile.exists() && (videoFile.length() > 150 * 1024 * 1024)) {
                    ToastUtils.show(ToastUtils.getContext().getString(R.string.v_upload_100_limit));
                } else if (!videoFile.exists()){
                    ToastUtils.show(ToastUtils.getContext().getString(R.string.video_share_download_first));
                }
            } else {
                selectedName = null;
                ToastUtils.show(ToastUtils.getContext().getString(R.string.video_share_only_one));
            }
        }
    }

    /**
     * Confirms an upload over cellular. Only the positive button starts it; the cancel button does
     * nothing.
     */
    private void showMobileNetTips(final boolean mobile) {
        new MaterialDialogBuilderL(activity)
                .content(R.string.video_share_mobile_net_tips)
                .cancelable(false)
                .positiveText(R.string.video_share_upload)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        startUpload(mobile);
                    }
                })
                .negativeText(R.string.cancle)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }

    /**
     * Shows the dialog first, so progressBar and modeText exist before any handler message. The
     * MD5 is computed on a new thread, and the flow starts only if the user did not cancel while
     * hashing. Without a connection, nothing happens.
     */
    private void startUpload(final boolean mobile) {
        if (NetworkUtils.isConnected()) {
            cancelled = false;
            showProgressDialog();
            // 计算视频文件的MD5后开始上传
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // md5 is a fragment field; ShareUploader and the request methods read it later
                    // for object and file names.
                    md5 = FileDigest.md5(videoFile);
                    if (!cancelled) {
                        if (mobile) {
                            uploader.resetUpload();
                        } else {
                            requestShareInfo();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Stores the choice in mobileNetUpload so the dialogs pick the matching text and retry path. A
     * cellular network type asks for confirmation before uploading.
     */
    private void beginShare(final boolean mobile) {
        try {
            AnalyticsAgent.trackShare(getActivity());
        }catch (Exception e) {
            e.printStackTrace();
        }
        mobileNetUpload = mobile;
        if (UserUtils.getLoginState() == 1) {
            if (NetworkNameUtil.getNetworkType(getActivity()) == 2) { // cellular
                showMobileNetTips(mobile);  // Prompt user when uploading over mobile network
            } else {
                startUpload(mobile);    // Otherwise perform uploading as usual
            }
        } else {
            ToastUtils.show(ToastUtils.getContext().getString(R.string.video_share_unlogin_tips));
        }
    }

    /**
     * Choice indices follow the deletepicfromwhere array, with index 0 preselected. Two choices
     * delete from both camera and phone. A single choice uses its index: 0 for camera only, 1 for
     * phone only. No choice deletes nothing.
     */
    private void showDeleteOptions(final LinkedHashMap fileMap) {
        new MaterialDialogBuilderL(getActivity())
                .items(R.array.deletepicfromwhere)
                .itemsCallbackMultiChoice(new Integer[]{0}, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which,
                                               CharSequence[] text) {
                        if (which.length == 2) {// delete from both camera and mobile
                            LogUtils.d("全部删除");
                            deleteVideos(fileMap, true, true);
                        } else if (which.length == 0) {// nothing selected

                            LogUtils.d("未删除");
                        } else {
                            for (int i = 0; i < which.length; i++) {
                                selectedOption = which[i];
                            }
                            if (selectedOption == 0) { // delete from camera
                                LogUtils.d("飞机删除");
                                deleteVideos(fileMap, true, false);
                            } else if (selectedOption == 1) { // delete from mobile
                                LogUtils.d("手机删除");
                                deleteVideos(fileMap, false, true);
                            }
                        }
                        return true;
                    }
                })
                .positiveText(R.string.agree)
                .negativeText(R.string.disagree)
                .show();
    }

    /**
     * Besides unbinding, stops listing requests tagged with the fragment and the current OSS
     * upload, so their callbacks stop.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Unregistered here although onCreate registered it. A view that is created again
        // registers again in onCreateView.
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }

    @Subscribe
    public void onEventMainThread(EventCenter event) {
        if (event != null) {
            int eventCode = event.getEventCode();
            Object data = event.getData();
            switch (eventCode) {
                case 8:    // 视频是否需要刷新
                    if (needsRefresh) {
                        needsRefresh = false;
                        shouldLoad = true;
                        reloadAll();
                    }
                    remoteMode = false;
                    break;
                case 2:   // 刷新视频列表
                    if (shouldLoad) {
                        clearLists();
                        fetchVideoList(rootView, false);
                        needsRefresh = true;
                        shouldLoad = false;
                    }
                    remoteMode = true;
                    break;
                case 32:    // 点击视频控件后控制打开或者下载视频
                    // The data is the downloaded file's path. Marks downloads as finished for
                    // importVideos and redraws. If the download came from a click, the video
                    // plays, but only while the fragment is attached.
                    String path = (String) data;
                    AppConfig.downloadFinished = true;
                    adapter.notifyDataSetChanged();
                    if (pendingOpen) {
                        Uri uri = Uri.fromFile(new File(path));
                        Intent inent = new Intent(Intent.ACTION_VIEW);
                        inent.setDataAndType(uri, "video/mp4");
                        inent.putExtra("android.intent.extra.screenOrientation", 0);
                        if(isAdded()) {
                            startActivity(inent);
                        }
                    }
                    pendingOpen = false;
                    break;
                // Codes 70, 3 and 4 are also posted by this fragment's own listing requests.
                case 70:    // 获取的视频数据为空，显示空白提示界面
                    if (llVideoEmpty != null) {
                        llVideoEmpty.setVisibility(View.VISIBLE);
                    }

                    break;
                case 3:    // 数据不为空，隐藏空白提示界面
                    if (llVideoEmpty != null) {
                        llVideoEmpty.setVisibility(View.GONE);
                    }
                    break;
                case 4:    // 连接失败

                    if (llVideoEmpty != null) {
                        llVideoEmpty.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

}
