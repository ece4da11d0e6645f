/*
 * Lets a user publish one local image or video, with optional tags and the current address. On
 * create it shows a square preview, fetches the tag list and starts a background digest of the
 * file, which becomes the file's upload name. Pressing release runs network, login and size
 * checks, then asks the server for a pass. Depending on the reply, the file is either sent to
 * object storage and then reported, or reported straight away. A shared handler turns background
 * results into progress, errors and the deferred start, and closing the loading dialog cancels
 * pending requests and the upload.
 */
package com.pridefen.cameratime.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.adapter.TagAdapter;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.OssParameBean;
import com.pridefen.cameratime.bean.ReleasePassBean;
import com.pridefen.cameratime.bean.TipsBean;
import com.pridefen.cameratime.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.net.HttpCallback;
import com.pridefen.cameratime.net.RequestHelper;
import com.pridefen.cameratime.utils.FileDigest;
import com.pridefen.cameratime.utils.NetworkNameUtil;
import com.pridefen.cameratime.utils.StringUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.cameratime.utils.NetworkUtils;
import com.pridefen.cameratime.utils.BitmapUtils;
import com.pridefen.cameratime.utils.AppInitializer2;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.widgets.FlowTagLayout;
import com.pridefen.cameratime.widgets.NetworkImageView;
import com.pridefen.corelibrary.analytics.AnalyticsAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ReleaseActivity extends BaseFragmentActivity implements View.OnClickListener {
    private NetworkImageView       topImage;
    private ImageView              leftImage;
    private RelativeLayout         topLayout;
    private TextView progressText;
    private ProgressBar progressBar;
    private MaterialDialog loadingDialog;

    private Button                 releaseButton;
    private FlowTagLayout          tagLayout;
    private Map<String, String>    params;

    /**
     * Filled together with tipsData in loadTags, so position i here, in tipsData and in the tag
     * adapter all refer to the same tag.
     */
    private List<String>           tagNames;
    private List<TipsBean.TipsData> tipsData;
    /**
     * Positions of the checked tags in the flow layout. They index tipsData; they are not tag ids.
     */
    private Set<Integer>           selectedTags;
    private TagAdapter             tagAdapter;
    /**
     * Holds the selected tag ids joined with a trailing comma; rebuilt by buildTagIds before each
     * publish call.
     */
    private StringBuilder          tagIdsBuilder;

    private File                   file;
    /**
     * Set by the digest thread to "A" plus the file digest. The publish paths test it with
     * StringUtils.isEmpty to decide whether they must wait for the digest.
     */
    private String                 fileId;
    List<String> selectedPaths = new ArrayList<>();
    private String filePath="";
    /**
     * Compared with "1" for the image size limit and success text, and with "2" for video limits,
     * the play button and the object extension.
     */
    private String fileType = "1";
    private OSSAsyncTask uploadTask;
    /**
     * Highest byte count reported by the current upload. It starts at -1 so that a first report of
     * 0 still passes the increase check.
     */
    private long uploadedSize = -1;
    private OssParameBean ossParam;
    /**
     * Set by the dialog's cancel button and cleared on each release press, so the failure from a
     * cancelled upload shows no error toast.
     */
    private boolean cancelled = false;
    /**
     * True while the user waits for a publish that needs fileId before it can start. The digest
     * thread then posts 5001, and dismissing the dialog clears it so a late digest starts nothing.
     */
    private boolean uploadReady;

    private String fileBaseName="";
    private String fileName="";
    private String fileExtension = "";

    /**
     * 弹出确认对话框（中途取消）
     */
    private void showConfirmDialog(String message) {
        new MaterialDialogBuilderL(this)
                .content(message)
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Same start logic as the last branch of checkFileAndUpload, run once the
                        // user accepts a large video.
                        showLoading();
                        if(StringUtils.isEmpty(fileId)){
                            uploadReady=true;
                        }else{
                            requestUploadPass();
                        }
                    }
                })
                .negativeText(R.string.cancle)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                }).show();

    }

    /**
     * 弹出确认对话框(fail)
     */
    private void showMessageDialog(String message) {
        new MaterialDialogBuilderL(this)
                .content(message)
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                }).show();

    }

    private void initLoadingDialog() {

        if (loadingDialog == null) {
            // Built once and reused for every attempt. It cannot be cancelled by back or outside
            // taps, so it closes only through its cancel button or dismissLoading.
            loadingDialog = new MaterialDialogBuilderL(this)
                    .cancelable(false)
                    .title(R.string.str_release_loading)
                    .customView(R.layout.dialog_app_update, true)
                    .negativeText(R.string.cancle)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Marks the stop as user-driven before the dismissal cancels the
                            // upload, so onFailure skips the error message.
                            cancelled = true;
                        }
                    }).build();
            // The progress views exist only inside the built custom layout; updateProgress ignores
            // calls while they are null.
            progressText = (TextView) loadingDialog.findViewById(R.id.tv_app_update);
            progressBar = (ProgressBar) loadingDialog.findViewById(R.id.pb_app_download);

            // One listener class handles both events: show resets the bar, and dismiss cancels all
            // work in flight.
            loadingDialog.setOnDismissListener(new DialogListener());
            loadingDialog.setOnShowListener(new DialogListener());
        }
    }


    private void dismissLoading() {
        LogUtils.debug("--取消上传进度dialog--");
        // Guarded so repeated calls from several callbacks do nothing once the dialog is gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    private void checkFileAndUpload(){
        // Re-created so that a file deleted since the screen opened is caught before any request
        // is made.
        file = new File(filePath);
        if (!file.exists()){
            ToastUtils.show(R.string.error_file_deleted);
        }else if ("1".equals(fileType) && file.length() > 20971520L) {
            showMessageDialog(ToastUtils.getString(R.string.image_out_size));
        } else if ("2".equals(fileType) && file.length() > 157286400L) {
            showMessageDialog(ToastUtils.getString(R.string.media_out_size));
        } else if("2".equals(fileType) && file.exists() && file.length() > 52428800L && file.length() < 524288000L){
            showConfirmDialog(ToastUtils.getString(R.string.media_size));
        }else{
            showLoading();
            // If the digest is still running, only the flag is set; the digest thread then
            // triggers requestUploadPass through message 5001.
            if(StringUtils.isEmpty(fileId)){
                uploadReady=true;
            }else{
                requestUploadPass();
            }
        }
    }


    /*
    * 移动网络下视频上传提示
      */
    private void showMobileNetTips() {
        // Accepting leads to the same size checks as a release on other networks; declining leaves
        // everything unchanged.
        new MaterialDialogBuilderL(this).content(R.string.video_share_mobile_net_tips).cancelable(false).positiveText(R.string.confirm)//再次确定是否上传
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        checkFileAndUpload();
                    }
                })
                .negativeText(R.string.cancle).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                }).show();
    }
    public void initViews() {
        // Runs first because every request reuses the params map.
        initParams();

        topImage = (NetworkImageView) findViewById(R.id.image_top);
        leftImage = (ImageView) findViewById(R.id.image_left);
        releaseButton = (Button) findViewById(R.id.btn_release);
        topLayout = (RelativeLayout)findViewById(R.id.rl_top);

        // Makes the preview area square, with both sides equal to the screen width.
        ViewGroup.LayoutParams params = topLayout.getLayoutParams();
        params.width = ToastUtils.getScreenWidth();
        params.height = params.width;
        topLayout.setLayoutParams(params);

        topImage.setOnClickListener(this);
        leftImage.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
        findViewById(R.id.ll_play).setOnClickListener(this);

        // Read from the launching intent: "type" gives the image/video rules and "path" the local
        // file to publish.
        fileType = getIntent().getStringExtra("type");
        if (getIntent() != null) {
            filePath = getIntent().getStringExtra("path");
        }

        // Splits the path into name, extension and base name. For example, "/d/v.mp4" gives
        // fileName "v.mp4", extension "mp4" and base "v". If the name has no dot, the extension and
        // the base name are both the whole name.
        if(!TextUtils.isEmpty(filePath)){
            fileName = filePath.substring(filePath.lastIndexOf("/")+1);
            fileExtension = fileName.substring(fileName.lastIndexOf(".")+1);
            fileBaseName = fileName.lastIndexOf(".") >= 0 ? fileName.substring(0,fileName.lastIndexOf(".")) : fileName;
        }



        file = new File(filePath);
        topImage.loadUri(filePath);
        // The play button is shown only for videos.
        if("2".equals(fileType)){
            findViewById(R.id.ll_play).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_play).setVisibility(View.GONE);
        }
        // Starts digesting now, so the name is usually ready before the user presses release.
        computeFileId();
    }

    /**
     * Takes a percent from 0 to 100; the handler calls it with every message that is not a control
     * code.
     */
    public void updateProgress(int what) {
        if (progressBar != null && progressText != null) {
            progressBar.setMax(100);//设置进度条的最大值
            progressBar.setProgress(what);
            progressText.setText(what + "%");
        }
    }


    public void uploadToOss(OssParameBean ossParam) {
        // Without this reset, a retry would drop progress reports until they passed the previous
        // attempt's highest count.
        uploadedSize = -1;//每次上传前复位已上传大小
        String endpoint = ossParam.epoint;
        ClientConfiguration uploadConf = new ClientConfiguration();
        uploadConf.setConnectionTimeout(15 * 1000);
        uploadConf.setSocketTimeout(60 * 1000);
        uploadConf.setMaxConcurrentRequest(5);
        uploadConf.setMaxErrorRetry(2);
        // A new client is built for each upload. Its credentialProvider reads ossParam, so
        // requestUploadPass must store the pass before calling here.
        OSS oss = new OSSClient(this, endpoint, credentialProvider, uploadConf);

        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentType("image/jpeg");
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(ossParam.bname, ossParam.oname + "/" + fileId + "." + ("2".equals(fileType)?fileExtension:"jpg"), filePath, meta);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                LogUtils.debug("y--c:aliyunoss:PutObjectRequest-onProgress：currentSize" + currentSize);
                // Ignores reports that do not increase the byte count, so the bar never moves
                // back.
                if (currentSize > uploadedSize) {//避免上传进度重复上涨
                    uploadedSize = currentSize;
                    int progress = 1;
                    // Floor of the percent, but at least 1. For example, 30 of 200 bytes gives 15,
                    // while 1 of 1000 bytes gives 0 and stays at 1.
                    if ((int) Math.floor(((float) currentSize / totalSize) * 100) > 1) {
                        progress = (int) Math.floor(((float) currentSize / totalSize) * 100);
                    }
                    LogUtils.debug("y--c:aliyunoss上传进度:currentSize:" + currentSize + "|||totalSize:" + totalSize + "|||progress:" + progress);
                    // Scaled by 0.99 so the bar stops at 99 until the publish reply posts 100; 15
                    // becomes 14. The message's what is the percent itself, which never reaches
                    // the control codes 1001 or 5001.
                    uiHandler.sendEmptyMessageDelayed((int) (progress * 0.99), 500);
                }
            }


        });

        // 异步上传
        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.debug("y--c:aliyunoss:OSSAsyncTask-onSuccess");
                // Storage holds the file now, so the publish is reported to the server under the
                // same fileId.
                submitRelease();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                LogUtils.debug("y--c:aliyunoss:OSSAsyncTask-onFailure");
                // Skipped after a user cancel, because then the dialog is already closed and the
                // failure is expected.
                if (!cancelled){
                    uiHandler.sendEmptyMessage(1001);
                }

                if (clientException != null) {
                    // 本地异常，如网络异常等。
                    LogUtils.debug("y--c:aliyunoss:上传异常ClientException:|||" + clientException.toString() + "|||");
                }
                if (serviceException != null) {
                    // 服务器返回错误
                    LogUtils.debug("y--c:aliyunoss:上传异常ServiceException:|||" + serviceException.toString() + "|||");
                }
            }
        });
    }

    /**
     * 初始化标签布局
     */
    public void initTagLayout() {
        tagLayout = (FlowTagLayout) findViewById(R.id.flow_tab);

        if (tagAdapter == null) {
            tagAdapter = new TagAdapter<String>(this);
        }

        tagLayout.setTagCheckedMode(2);
        tagLayout.setAdapter(tagAdapter);
        // Created here and read by buildTagIds, so this must run before any publish.
        tagIdsBuilder = new StringBuilder();
        selectedTags = new HashSet<>();

        tagLayout.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
            @Override
            public void onTagSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Each callback carries the full current selection, so the set is replaced rather
                // than added to.
                selectedTags.clear();
                selectedTags.addAll(selectedList);
            }
        });
    }

    public void initParams() {
        if (params == null) {
            params = new HashMap<>();
        }
    }

    public void requestUploadPass() {
        LogUtils.debug("y--c:aliyunoss:请求获取发布通行证！");
        // The shared map is cleared so that fields from a previous publish call are not sent with
        // this request.
        params.clear();
        params.put("uid", UserUtils.getUid());
        params.put("flag", fileType);
        params.put("fname", fileId);

        RequestHelper.post("ReleaseActivity", "/mpai/getFabuPass", params, new HttpCallback<ReleasePassBean>() {
            @Override
            public void onSuccess(ReleasePassBean result) {
                if (result.getStatus() == 1) {
                    LogUtils.debug("y--c:aliyunoss:获取发布通行证"+result.data.toString());
                    ossParam = result.data;
                    // An empty fname in the pass means the server does not hold the file yet, so
                    // it is uploaded first. Otherwise the upload is skipped, the bar jumps to 99
                    // and the publish is reported at once.
                    if(StringUtils.isEmpty(ossParam.fname)){
                        uploadToOss(ossParam);
                    }else{
                        uiHandler.sendEmptyMessage(99);
                        submitRelease();
                    }
                } else {
                    // A refused pass ends the attempt: the dialog closes, which also clears
                    // uploadReady.
                    dismissLoading();
                    if (!StringUtils.isEmpty(result.getTips())){
                        ToastUtils.show(result.getTips());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissLoading();
                ToastUtils.show(errorMsg);
            }
        });
    }

    /**
     * 发布
     */
    public void submitRelease() {
        buildTagIds();

        // At 90 or 270 degrees the stored width and height are swapped. For example, a 4000x3000
        // image rotated 90 is reported as 3000 wide and 4000 high.
        int rotationAngle = BitmapUtils.getRotationDegree(filePath);
        int[] size;
        size = BitmapUtils.getImageSize(filePath);
        int width, height;
        if(rotationAngle == 0 || rotationAngle == 180){
            width = size[0];
            height = size[1];
        }else{
            width = size[1];
            height = size[0];
        }

        params.clear();
        params.put("uid", UserUtils.getUid());
        // Removes the trailing comma: "3,7," is sent as "3,7", and no selection is sent as an
        // empty string.
        params.put("tgids", tagIdsBuilder.length()!=0?tagIdsBuilder.toString().substring(0,tagIdsBuilder.toString().lastIndexOf(",")):"");
        params.put("flag", fileType);
        params.put("fname", fileId);
        params.put("fext", fileExtension);
        params.put("platform", "1");
        params.put("fsize", "");
        // mp4 videos send empty pixel sizes; every other file sends the size worked out above.
        params.put("pixelWidth", "2".equals(fileType)&&"mp4".equals(fileExtension)?"":width+"");
        params.put("pixelHeight", "2".equals(fileType)&&"mp4".equals(fileExtension)?"":height+"");
        // The address is sent only when the location permission check passes; it falls back to an
        // empty string when none has been found.
        if(AppInitializer2.checkLocationPermission(ReleaseActivity.this, false)){
            params.put("address", StringUtils.isEmpty(AppInitializer2.address)?"":AppInitializer2.address);
        }else {
            params.put("address", "");
        }
        LogUtils.debug("y--c:aliyunoss:发布回调接口执行！");
        RequestHelper.post("ReleaseActivityCallback", "/mpai/fabuCallback", params, new HttpCallback<ReleasePassBean>() {
            @Override
            public void onSuccess(ReleasePassBean result) {
                // Posted on every reply, so the bar fills even when the server refuses.
                uiHandler.sendEmptyMessage(100);
                if (result.getStatus() == 1) {
                    LogUtils.debug("y--c:aliyunoss:发布回调接口:"+result.data.toString());
                    if ("1".equals(fileType)) {
                        ToastUtils.show(result.getTips());
                    }else{
                        ToastUtils.show(R.string.video_upload_success_tips);
                    }
                    // 发送发布成功事件
                    EventBus.getDefault().post(new EventCenter<>(301, 0));

                    // Dismissing before finish runs the dialog's cleanup while the activity is
                    // still alive.
                    dismissLoading();
                    LogUtils.debug("y--c:-------finish");
                    ReleaseActivity.this.finish();
                } else {
                    dismissLoading();
                    ToastUtils.show(result.getTips());
                    LogUtils.debug("y--c:-------");
                }
            }

            @Override
            public void onFailure(String errorMsg) {

                dismissLoading();
                ToastUtils.show(errorMsg);
                LogUtils.debug("y--c:------(((-");
            }
        });
    }

    public void buildTagIds() {
        // Cleared first because submitRelease may run several times on the same screen.
        tagIdsBuilder.setLength(0);
        // Positions map to tipsData entries. For example, positions {0, 2} with ids "5" and "9"
        // give "5,9,". The set's iteration order decides the id order, and entries with an empty
        // id are skipped.
        for (int i : selectedTags) {
            String tid = tipsData.get(i).t_id;
            if (!StringUtils.isEmpty(tid)) {
                tagIdsBuilder.append(tipsData.get(i).t_id).append(",");
            }
        }
    }

    public void loadTags() {
        RequestHelper.get("ReleaseActivity", "/nmpai/getCInfo", new HttpCallback<TipsBean>() {
            @Override
            public void onSuccess(TipsBean result) {
                // The release button is enabled on any reply that reaches onSuccess, even a null
                // or refused one, so publishing works without tags.
                releaseButton.setClickable(true);
                releaseButton.setEnabled(true);
                if (result == null) {
                    return;
                }
                if (result.getStatus() == 1) {
                    TipsBean.TipInfo tipInfo = result.data;

                    tagNames = new ArrayList<>();
                    tipsData = new ArrayList<>();
                    // The loop variable shadows the field, so the list is reached through
                    // ReleaseActivity.this. Tags with an empty name are dropped from both lists
                    // alike, which keeps them parallel.
                    for (TipsBean.TipsData tipsData : tipInfo.t_list) {
                        if (!StringUtils.isEmpty(tipsData.t_name)) {
                            tagNames.add(tipsData.t_name);
                            ReleaseActivity.this.tipsData.add(tipsData);
                        }
                    }

                    tagAdapter.addItems(tagNames);
                    tagAdapter.notifyDataSetChanged();
                } else {
                    if (!StringUtils.isEmpty(result.getTips()))
                        ToastUtils.show(result.getTips());
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }
    /*
    * 计算文件摘要作为文件名
    */
    public void computeFileId(){
        // Runs on its own thread because digesting a large video can take long; fileId stays unset
        // until it ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fileId = "A" + FileDigest.getDigest(file);
                // Only posts when the user is already waiting. Otherwise a later release press
                // finds fileId set and calls requestUploadPass directly.
                if(!StringUtils.isEmpty(fileId)&&uploadReady){
                    uiHandler.sendEmptyMessage(5001);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_top:
                selectedPaths.clear();
                if (!TextUtils.isEmpty(filePath)) {
                    selectedPaths.add(filePath);
                }
                startActivity(new Intent(ReleaseActivity.this, PreviewActivity.class)
                        .putExtra("sum", 1)
                        .putExtra("type", fileType)
                        .putExtra("array", selectedPaths.toArray(new String[1])));
                break;
            case R.id.image_left:
                finish();

                break;
            case R.id.ll_play:
                // 播放本地视频
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Hands the local path to whatever app handles video/mp4 views.
                Uri uri = Uri.parse(filePath);
                intent.setDataAndType(uri, "video/mp4");
                startActivity(intent);
                break;
            case R.id.btn_release:
                // Reset before every attempt so an earlier cancel does not hide this attempt's
                // errors.
                cancelled = false;
                if (ToastUtils.isFastClick() || !NetworkUtils.isNetworkAvailable()) {
                    return;
                }
                if (!UserUtils.isLogin()){
                    navigateTo(LogInActivity.class);
                    return;
                }
                file = new File(filePath);
                // A return value of 2 shows the mobile-network prompt before the size checks; any
                // other value goes straight to them.
                if(2 == NetworkNameUtil.getNetworkType(this)){
                    showMobileNetTips();
                }else{
                    checkFileAndUpload();
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the dialog and views are looked up. initTagLayout must run
        // before loadTags, because the tag callback fills tagAdapter.
        setContentView(R.layout.activity_release);
        initLoadingDialog();
        initViews();
        initTagLayout();

        loadTags();
        // Location starts early so AppInitializer2.address may be ready by the time submitRelease
        // reads it.
        if(AppInitializer2.checkLocationPermission(ReleaseActivity.this, false)){
            AppInitializer2.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both request tags are cancelled so callbacks do not touch a finished activity.
        // dismissLoading then runs DialogListener.onDismiss, which also cancels the upload.
        RequestHelper.cancel("ReleaseActivity");
        RequestHelper.cancel("ReleaseActivityCallback");
        topImage.destroyDrawingCache();
        dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            AnalyticsAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Created during construction, so it runs messages on the main thread. Background callbacks
     * post here instead of touching views: 5001 is the deferred start, 1001 an upload failure, and
     * any other value a percent.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 5001) {
                LogUtils.debug("y--c:aliyunoss:" + "--jjjjjjjjjjjjjjjjjjjjjj--");
                // Checked again because the dialog may have been dismissed between the post and
                // this point.
                if (uploadReady) {
                    requestUploadPass();
                }
            } else if (msg.what == 1001) {
                dismissLoading();
                ToastUtils.show(R.string.new_exception);
            } else {
                // 其余消息的 what 即为上传进度
                if (loadingDialog != null)
                updateProgress(msg.what);

            }
        }
    };
    /**
     * The SDK asks for a token when it signs a request; the token is built from the latest
     * ossParam. On any exception it logs and returns null.
     */
    OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
        @Override
        public OSSFederationToken getFederationToken() {
            OSSFederationToken token = null;
            try {
                 token = new OSSFederationToken(ossParam.kid, ossParam.ksecret, ossParam.ktoken, ossParam.expire);
            } catch (Exception e) {
                LogUtils.debug("y--c:aliyunoss:"+"OSSCredentialProvider-Exception:" + e.toString());
                e.printStackTrace();
            }
            return token;
        }

    };

    class DialogListener implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Clearing the flag stops a digest that finishes later from starting a request through
            // message 5001.
            uploadReady = false;
            updateProgress(0);
            RequestHelper.cancel("ReleaseActivity");
            RequestHelper.cancel("ReleaseActivityCallback");
            // Cancelling the task leads to its onFailure, which stays silent when cancelled was
            // set by the cancel button.
            if (uploadTask != null) {
                uploadTask.cancel();
            }
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // Each new attempt starts from an empty bar, even if the previous one stopped part
            // way.
            updateProgress(0);
        }
    }
}
