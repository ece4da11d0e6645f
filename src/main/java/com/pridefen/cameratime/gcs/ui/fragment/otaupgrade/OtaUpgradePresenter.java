/*
 * Drives the over-the-air upgrade of the drone's OS between a view and the app's background
 * services. Construction reads the drone version saved in preferences, then either fetches the
 * server's version record or, offline, reloads the cached one, and enables the update button
 * through UploadHandler when the server is newer. An upgrade request checks for a verified local
 * file, downloads it via OkHttpUtils if needed, gates on drone Wi-Fi, battery and versions, and
 * asks the drone whether it is ready. EventBus replies drive the HTTP upload on a pooled thread
 * and the final start command. The constructor registers on EventBus, so cancelUpgrade must follow
 * to unregister it and stop pending work.
 */
package com.pridefen.cameratime.gcs.ui.fragment.otaupgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.HttpRequestManager;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.Md5Utils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.cameratime.gcs.ui.bean.DobbyOSVersionInfo;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;
import com.pridefen.utility.core.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多界面数据和界面的控制类
 */

public class OtaUpgradePresenter implements OtaUpgradeContract.OtaUpgradePresenter {
    /**
     * Also used as the OkHttp tag on the firmware download, so cancelUpgrade's cancelTag call
     * stops that request.
     */
    private final String logTag = "&&##@@MoreOTAUpgradePresenter";
    /**
     * Cleared by refresh; the handler, download callbacks and event methods all call into whatever
     * view is held here.
     */
    private OtaUpgradeContract.OtaUpgradeView view;
    private Context context;
    //飞机版本信息实体类
    private DobbyOSVersionInfo versionInfo;
    /**
     * Drone OS version read from the "dobbyOSversion" preference; 0 means no version was ever
     * stored, and checkVersion never enables the update while it is 0.
     */
    private long dobbyVersion = 0;
    //格式化版本时间
    private String formattedVersionTime;
    //是否取消固件下载
    private boolean cancelled = false;
    //文件下载进度
    private int downloadProgress = 0;
    //文件上传Handler
    private UploadHandler uploadHandler;
    //固件升级文件路径
    private String filePath;
    //是否准备升级
    private boolean upgrading = false;
    /**
     * Set only by event 35; it starts at 0, so uploadOsToDobby reports low battery until a
     * flight-controller event has arrived.
     */
    private int batteryPercent;
    //是否在等待稳定网络
    private boolean waitingForNetwork = false;
    private boolean waitingForWifi = false;
    private boolean waitingForBattery = false;

    /**
     * Order matters: the view gets its presenter first, EventBus registration precedes init so
     * early events are not missed, and init then fills the view.
     */
    public OtaUpgradePresenter(@NonNull OtaUpgradeContract.OtaUpgradeView view, Context context) {
        this.view = view;
        this.context = context;
        this.view.accept(this);
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        // A no-argument Handler binds to the looper of the constructing thread, so the presenter
        // must be built on a looper thread, normally the main thread, for handleMessage to touch
        // the view safely.
        uploadHandler = new UploadHandler();
        // The path ends with a separator because other code appends the file name by plain
        // concatenation.
        filePath = CameraState.filesRootPath + "version/xitong/";
        //默认置为不可点击
        view.setUpdateEnabled(false);
        // The default is cast to long so the stored value unboxes as a Long; 0 comes back when the
        // key was never saved.
        dobbyVersion = (long) PrefsStore.getValue(context, "dobbyOSversion", (long) 0);
        if (CameraState.isDroneConnected) {//连接飞机wifi
            LogUtils.logError(logTag, "mDobbyOSVersion = " + dobbyVersion);
            if (dobbyVersion != 0) {
                //如果dobbyOSversion存在-显示
                String formattedTime = NetworkUtils2.formatTime(dobbyVersion * 1000);
                view.setCurrentVersion(formattedTime);
            } else {
                LogUtils.logError(logTag, "从未连接过飞机的app不允许升级");
                view.setUpdateEnabled(false);
            }
        } else {//未连接飞机wifi
            // Without the drone's Wi-Fi the current version is shown as a fixed resource string,
            // and the button stays disabled.
            view.setCurrentVersion(context.getResources().getString(R.string.about_uav_version));
        }

        // Online, the version record comes from the server; offline, only a cached record whose
        // file name passes isInsideFolder is reused.
        if (NetworkUtils2.isNetworkAvailable()) {
            LogUtils.logError(logTag, "有网络连接");
            //有网络:
            //1.路由到指定套餐卡流量;
            NetworkUtils.routeToPreferredNetwork(context);
            //2.请求服务端最新版本号
            fetchServerVersion();
        } else {
            LogUtils.logError(logTag, "无网络连接");
            // 没网络
            // 1.显示可查询到的最后一次版本号
            String serverOSversion = (String) PrefsStore.getValue(MyApplication.getAppContext(), "serverOSversion", "");
            if (!TextUtils.isEmpty(serverOSversion)) {
                try {
                    Gson gson = new Gson();
                    DobbyOSVersionInfo cachedInfo = gson.fromJson(serverOSversion, DobbyOSVersionInfo.class);
                    // Rejects names that canonicalize outside filePath, such as "../other.tar", so
                    // a cached record can't point the download or upload elsewhere.
                    if (isInsideFolder(filePath, cachedInfo.fileName)) {
                        versionInfo = cachedInfo;
                        // checkVersion only posts handler messages, so calling it here during
                        // construction updates the view after init returns.
                        checkVersion(versionInfo.systemVersion);
                        LogUtils.logError(logTag, "无网络连接：mDobbyOSVersionInfo = " + versionInfo.toString());
                    } else {
                        LogUtils.logError(logTag, "无网络连接：filename = " + cachedInfo.fileName);
                    }
                } catch (Exception e) {
                    LogUtils.logError(logTag, "e = " + e.toString());
                }
            }
        }
    }

    @Override
    public void refresh() {
        view = null;
    }

    @Override
    public void cancelUpgrade() {
        //1-注销EventBus消息
        EventBus.getDefault().unregister(this);
        //2-取消未处理的Handler消息
        if (uploadHandler != null) uploadHandler.removeCallbacksAndMessages(null);
        //3-根据Tag取消请求:版本获取请求、固件下载请求
        OkHttpUtils.getInstance().cancelTag(logTag);
        cancelled = true;
    }

    @Override
    public void startUpgrade() {
        // Routing failure is only logged; the upload still starts on whatever network is active.
        try {
            //开始升级时就切换到wifi网络
            NetworkUtils.routeToWifi(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //上传到飞机
        ThreadPoolManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                LogUtils.logError(logTag, "called child thread start upload file work.");
                //上传os文件
                uploadFileToDobby();
            }
        });
    }

    /**
     * Parses data.xitong from the server reply into a fresh versionInfo, passes its version to
     * checkVersion and caches it as JSON for offline start-up; any parse error is logged and
     * leaves the cache unchanged.
     */
    public void fetchServerVersion() {
        HttpRequestManager.getInstance().request(ApiEndpoints.versionUrl, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.logError(logTag, e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The response body can be read only once, so it is kept for both logging and
                // parsing.
                String responseJson = response.body().string();
                LogUtils.logError(logTag, "请求服务端飞控os信息：responseJson = " + responseJson);
                try {
                    String xitong = "";
                    if (!TextUtils.isEmpty(responseJson)) {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        // The "data" field is read as a string and parsed again, and the "xitong"
                        // field below the same way.
                        JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                        xitong = jsonData.getString("xitong");
                    }

                    if (!TextUtils.isEmpty(xitong)) {
                        JSONObject jsonxitong = new JSONObject(xitong);
                        String fileName = jsonxitong.getString("filename");
                        // An unsafe file name aborts before versionInfo or the cache are touched,
                        // so the previous record stays in effect.
                        if (!isInsideFolder(filePath, fileName)) {
                            LogUtils.logError(logTag, "请求服务端飞控os信息：filename = " + fileName);
                            return;
                        }
                        //封装到实体类
                        versionInfo = new DobbyOSVersionInfo();
                        versionInfo.md5 = jsonxitong.getString("md5");
                        versionInfo.systemVersion = jsonxitong.getLong("version");
                        versionInfo.downLoadUrl = jsonxitong.getString("storeurl");
                        versionInfo.fileName = fileName;
                        versionInfo.fileSize = jsonxitong.getInt("filesize");
                        LogUtils.logError(logTag, "请求服务端飞控os信息:mDobbyOSVersionInfo = " + versionInfo.toString());

                        //root 版本号 最新检测
                        checkVersion(versionInfo.systemVersion);
                        //存储OS最后一次查询到的版本信息，无网络时使用
                        String serverVersionJson = new Gson().toJson(versionInfo);
                        PrefsStore.saveValue(MyApplication.getAppContext(), "serverOSversion", serverVersionJson);
                    }
                } catch (Exception e) {
                    LogUtils.logError(logTag, e.getMessage());
                }
            }
        });
    }

    @Override
    public void restartDownload() {
        // Tries in order: upload an already verified local file, wait for a network if offline, or
        // download over the network.
        LogUtils.logError(logTag, "OnClick-tv_update");
        //准备升级
        upgrading = true;
        view.showUpdating();
        if (isLocalFileValid()) {//升级文件有效
            uploadOsToDobby();//上传
        } else if (!NetworkUtils2.isNetworkAvailable()) {//是否联网
            LogUtils.logError(logTag, "当前无网络，请检查网络设置");
            //服务端断开重连或者手机断网的情况下，提示信息
            waitingForNetwork = true;
            view.setTips(context.getResources().getString(R.string.ota_please_check_internet));
        } else {
            // Cleared so a later event 118 does not restart a download that is already under way.
            waitingForNetwork = false;
            //有网络
            NetworkUtils.routeToPreferredNetwork(context);
            downloadOsFromServer();//从服务端下载os文件
        }
    }

    /**
     * Does not upload itself: once Wi-Fi, battery and versions pass, it sends the drone a
     * readiness check, and the event 211 type 0 reply is what calls startUpgrade.
     */
    public void uploadOsToDobby() {
        LogUtils.logError(logTag, "上传os文件到dobby");
        // Resets the view to step 1 at 0% before the checks, so a blocked attempt still shows the
        // upload step.
        view.setStep(1);
        view.setPercent("0");
        view.setTips(AppDialogs.getString2(R.string.ota_aoto_power_off));
        //是否连接飞机wifi
        if (!(CameraState.isDroneConnected)) {
            LogUtils.logError(logTag, "上传os文件到dobby-请连接飞机wifi");
            //wifi未连接
            //等待wifi连接
            waitingForWifi = true;
            /*此处只是tips-升级会关机-请连接飞机热点-确定即可*/
            view.setTips(AppDialogs.getString2(R.string.ota_connect_dobby_wifi));
        } else {
            waitingForWifi = false;
            // Exactly 80 passes here, but the event 2 retry for a low battery requires strictly
            // more than 80.
            if (batteryPercent >= 80) {//电池不低于80%
                waitingForBattery = false;
                //是否版本可升级
                long locatOsVersion = (long) PrefsStore.getValue(context, "localOSversion", (long) 0);
                // OS version the drone reported in its last FF/10 reply (saved by UpgradeCmdHandler)
                long flightOtaVersion = (long) PrefsStore.getValue(context, "dobbyOSversion", (long) 0);
                // Enters the first branch when the server version is not newer than the drone's or
                // the local file already has the server version. Example: server 200, drone 150,
                // local 200 gives local > drone, so checkDobbyStatus runs; server 200, drone 200,
                // local 200 shows the already-latest dialog; server 200, drone 150, local 100
                // skips to the alert dialog.
                if (!(versionInfo.systemVersion > flightOtaVersion) || !(locatOsVersion != versionInfo.systemVersion)) {
                    LogUtils.logError(logTag, "上传os文件到dobby-uploadOsToDobby:flightOTAVersion = " + flightOtaVersion + ", locatOsVersion = " + locatOsVersion);
                    if (locatOsVersion > flightOtaVersion) {
                        checkDobbyStatus();
                    } else {
                        AppDialogs.showConfirmDialog
                                (context, AppDialogs.getString2(R.string.is_lastest_app_version),
                                        AppDialogs.getString2(R.string.Sure));
                    }
                } else {
                    AppDialogs.showConfirmDialog(context, AppDialogs.getString2(R.string.flight_upgrade_net_alert4),
                            AppDialogs.getString2(R.string.Sure));
                }
            } else {
                waitingForBattery = true;
                LogUtils.logError(logTag, "上传os文件到dobby-电量不足80%，请更换电池");
                view.setTips(AppDialogs.getString2(R.string.ota_battery_80_percent_tips));
            }
        }
    }

    @Override
    public void continueUpgrade() {
        // Starts the download directly, without the network-type check in downloadOsFromServer
        // that shows the network dialog on mobile data.
        downloadFile(versionInfo.downLoadUrl, filePath, versionInfo.fileName, versionInfo.md5);
    }

    @Override
    public void setUpdating(boolean upgrading) {
        this.upgrading = upgrading;
    }

    @Override
    public boolean isUpgrading() {
        return upgrading;
    }

    //http上传
    private void uploadFileToDobby() {
        LogUtils.logError(logTag, "http上传os到dobby");
        URL url = null;
        try {
            // The drone-side file name is fixed whatever versionInfo.fileName is.
            url = new URL("http://" + CameraState.droneWebHost + "/uav.cgi?fileName=upgrade_package.tar");
            File file = new File(filePath + versionInfo.fileName);
            LogUtils.logError(logTag, "mPath + mFileName = " + filePath + versionInfo.fileName);
            LogUtils.logError(logTag, "file.exists() = " + file.exists());
            if (file.exists()) {
                FileInputStream fIn = null;
                DataOutputStream output = null;
                HttpURLConnection urlConnection = null;
                // fileSize is cast to int for the message argument, so the percentage arithmetic
                // assumes the file length fits in an int.
                long fileSize = file.length();
                int ch = 0;
                int uploadProgress = 0;
                byte[] buffer = new byte[1024];
                try {
                    fIn = new FileInputStream(file);
                    // This count is declared as the request body length for fixed-length streaming
                    // mode, so the bytes written must match it.
                    ch = fIn.available();
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(8000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    // Fixed-length streaming sends the body as it is written instead of buffering
                    // the whole file in memory.
                    urlConnection.setFixedLengthStreamingMode(ch);
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);

                    output = new DataOutputStream(urlConnection.getOutputStream());
                    fIn = new FileInputStream(file);
                    int length = -1;
                    // Copies 1 KB at a time and posts the running total after each chunk; a
                    // 3000-byte file reports 1024, 2048 and 3000.
                    while ((length = fIn.read(buffer)) != -1) {
                        // Checked before each chunk so cancelUpgrade stops the transfer within one
                        // buffer.
                        if (cancelled) {
                            break;
                        }
                        output.write(buffer, 0, length);
                        uploadProgress += length;
                        Message.obtain(uploadHandler, 4, uploadProgress, (int) fileSize).sendToTarget();
                    }
                    output.flush();
                } catch (IOException e) {
                    Message.obtain(uploadHandler, 8).sendToTarget();
                    LogUtils.logError(logTag + "上传失败-1", e.getMessage());
                } finally {
                    try {
                        output.close();
                        fIn.close();
                    } catch (Exception e) {
                        LogUtils.logError(logTag, e.getMessage());
                    }
                }

                // Reading the response code waits for the drone's reply; a failure here posts the
                // error message and ends the upload.
                int serverResponseCode = 0;
                try {
                    serverResponseCode = urlConnection.getResponseCode();
                } catch (Exception e) {
                    Message.obtain(uploadHandler, 8).sendToTarget();
                    LogUtils.logError(logTag + "上传失败-2", e.getMessage());
                    return;
                }

                StringBuilder sbResponseJson = new StringBuilder();
                // Only an HTTP 200 reply is parsed; any other code is reported as a failure.
                if (serverResponseCode == 200) {
                    try {
                        BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String line;
                        while ((line = br.readLine()) != null) {
                            LogUtils.logError(logTag, line);
                            sbResponseJson.append(line);
                        }
                    } catch (IOException e) {
                        Message.obtain(uploadHandler, 8).sendToTarget();
                        LogUtils.logError(logTag + "上传失败-3", e.getMessage());
                        return;
                    }
                    String responseJson = sbResponseJson.toString();
                    if (!TextUtils.isEmpty(responseJson)) {
                        try {
                            // The reply must hold an "upload" object with "code", "comment", "req"
                            // and "res", where "res" holds "UPLOAD"; each nested object is read as
                            // a string and parsed again, and any missing key throws JSONException,
                            // which counts as a failure.
                            JSONObject jsonObject = new JSONObject(responseJson);
                            String upload = jsonObject.getString("upload");
                            JSONObject tempJson = new JSONObject(upload);
                            int code = tempJson.getInt("code");
                            String comment = tempJson.getString("comment");
                            // The value is discarded; the read only requires "req" to be present.
                            tempJson.getString("req");
                            String res = tempJson.getString("res");
                            JSONObject tempResJson = new JSONObject(res);
                            String tempUpload = tempResJson.getString("UPLOAD");
                            if (isUploadSuccess(code, comment, tempUpload)) {
                                LogUtils.logError(logTag, "upload file success.");
                                //发送启动升级的命令 广播
                                startUpdateLinux();
                            } else {
                                Message.obtain(uploadHandler, 8).sendToTarget();
                                LogUtils.logError(logTag + "上传失败-4", "上传失败");
                            }
                        } catch (JSONException e) {
                            Message.obtain(uploadHandler, 8).sendToTarget();
                            LogUtils.logError(logTag + "上传失败-5", e.getMessage());
                        }
                    } else {
                        Message.obtain(uploadHandler, 8).sendToTarget();
                        LogUtils.logError(logTag + "上传失败-7", "empty response");
                    }
                } else {
                    Message.obtain(uploadHandler, 8).sendToTarget();
                    LogUtils.logError(logTag + "上传失败-8", "serverResponseCode = " + serverResponseCode);
                }
            }

        } catch (MalformedURLException e) {
            Message.obtain(uploadHandler, 8).sendToTarget();
            LogUtils.logError(logTag + "上传失败-6", e.getMessage());
        }
    }

    /**
     * Canonicalizes both paths, resolving ".." and links, then requires the target to lie strictly
     * below the base. With base /x/version/xitong, "fw.tar" passes, "../fw.tar" resolves to
     * /x/version/fw.tar and fails, and "." resolves to the base itself and fails. The appended
     * separator keeps a sibling such as xitong2 from matching; I/O errors count as outside.
     */
    private boolean isInsideFolder(String folder, String name) {
        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * All three parts of the drone reply must match: code 0, comment "upload" and UPLOAD "OK".
     */
    private boolean isUploadSuccess(int code, String comment, String tempUpload) {
        return code == 0 && comment.equals("upload") && tempUpload.equals("OK");
    }

    /**
     * Sent only after a confirmed upload; the drone's answer arrives as event 211 with type 3 or
     * 4.
     */
    private void startUpdateLinux() {
        LogUtils.logError(logTag, "上传成功-发送升级指令-startUpdateLinux");
        MyApplication.getInstance().uavParaManager.sendPowerOff(); // FF/12: start OS upgrade, reply = event 211 (3 ok / 4 failed)
    }

    /**
     * The drone's answer arrives as event 211, where type 0 starts the upload and type 1 shows a
     * status dialog.
     */
    private void checkDobbyStatus() {
        LogUtils.logError(logTag, "开始升级-发送检测dobby状态指令");
        MyApplication.getInstance().uavParaManager.sendRecordStop(); // FF/11: "ready to upgrade?" check, reply = event 211
    }

    //检测是否存在已经下载好的升级文件
    private boolean isLocalFileValid() {
        // Built from filePath and fileName as two arguments, which names the same file as the
        // concatenation used elsewhere.
        File file = new File(filePath, versionInfo.fileName);
        long locatOsVersion = (long) PrefsStore.getValue(context, "localOSversion", (long) 0);
        LogUtils.logError(logTag, "是否存在已下载的完整os文件：locatOsVersion = " + locatOsVersion);
        //版本校验
        if (locatOsVersion != versionInfo.systemVersion) {
            LogUtils.logError(logTag, "完整os文件-版本校验-fail");
            return false;
        } else if (file.exists() && file.isFile()) {//文件校验
            //md5校验
            if (!Md5Utils.verifyFileMd5(file, versionInfo.md5)) {
                LogUtils.logError(logTag, "完整os文件-md5校验-fail");
                return false;
            }
            LogUtils.logError(logTag, "完整os文件-校验-success");
            return true;
        } else {
            LogUtils.logError(logTag, "完整os文件-文件校验-fail");
            return false;
        }
    }

    /**
     * Runs on the looper that built it and is the only route by which the upload thread and
     * checkVersion change the view: 2 enables the button, 4 shows upload progress, 6 shows the
     * server version and 8 shows the Wi-Fi error.
     */
    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Once cancelUpgrade has run, every queued message is dropped.
            if (cancelled) {
                LogUtils.logError(logTag, "handleMessage-设置页面已退出");
                return;
            }
            float uploadPercent;
            switch (msg.what) {
                case 2://变蓝可点击
                    view.setUpdateEnabled(true);
                    break;
                case 4:
                    // arg1 is bytes sent and arg2 is the file size; 512 of 1024 gives 0.5, shown
                    // as 50. The value is capped at 100 before display.
                    uploadPercent = msg.arg1 / (float) msg.arg2;
                    //更新进度
                    int uploadProgress = (int) (uploadPercent * 100);
                    view.setPercent("" + (uploadProgress > 100 ? 100 : uploadProgress));
                    LogUtils.logError(logTag, "更新上传进度：msg.arg1:" + msg.arg1 + "|||msg.arg2:" + msg.arg2 + "|||uploadProgress:" + uploadProgress);
                    break;
                case 5:
                    String tips = (String) msg.obj;
                    if (!TextUtils.isEmpty(tips)) {
                        view.setTips(tips);
                    }
                    break;
                case 8:
                    view.showWifiError();
                    break;
                case 6:
                    // formattedVersionTime is assigned by checkVersion just before it posts this
                    // message.
                    if (!TextUtils.isEmpty(formattedVersionTime)) {
                        view.setServerVersion(formattedVersionTime);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 事件监听处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            int eventCode = eventCenter.getEventCode();
            Object data = eventCenter.getData();
            switch (eventCode) {
                case 2:
                    if (waitingForWifi) {
                        uploadOsToDobby();
                    }
                    if (waitingForBattery && batteryPercent > 80) {
                        uploadOsToDobby();
                    }
                    break;
                case 35://飞控数据，更新电量
                    // Event 35 must carry a FlyControllerEntity; the cast fails otherwise.
                    FlyControllerEntity entity = (FlyControllerEntity) data;
                    batteryPercent = entity.batteryPercentage;
                    break;
                case 118://等待网络时重新发起升级
                    if (waitingForNetwork) {
                        restartDownload();
                    }
                    break;
                case 211://升级状态
                    // Event 211 must carry an Integer; the unboxing cast fails otherwise.
                    int type = (int) data;
                    if (type == 0) {//准备升级 未发送请求
                        LogUtils.logError(logTag, "满足升级条件,开始上传.");
                        // Type 0 is the reply to checkDobbyStatus, so this is where the file
                        // upload actually begins.
                        startUpgrade();
                    } else if (type == 1) {
                        AppDialogs.showConfirmDialog
                                (context, AppDialogs.getString2(R.string.update_status_check),
                                        AppDialogs.getString2(R.string.Sure));
                    } else if (type == 3) {//升级中
                        LogUtils.logError(logTag, "开始升级.");
                        view.setStep(2);
                        view.showRestartTips();
                        // Clears the red-dot preference and upgrading once the drone reports the
                        // upgrade has started.
                        PrefsStore.saveValue(context, "isShowOSRedDot", false);
                        upgrading = false;
                    } else if (type == 4) {//升级失败
                        LogUtils.logError(logTag, "升级失败.");
                        view.showUpdateFailed();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the server version and enables the button only when it is newer than a known drone
     * version; a server version of 0 changes nothing. Example: server 200, drone 150 enables it;
     * server 200, drone 0 does not.
     */
    private void checkVersion(long serverNewVersion) {
        LogUtils.logError(logTag, "checkVersion：serverNewVersion = " + serverNewVersion + "|||mDobbyOSVersion = " + dobbyVersion);
        //判断服务端和本地的版本号是否一致并显示版本号
        if (serverNewVersion != 0) {

            //更新服务端版本号
            formattedVersionTime = NetworkUtils2.formatTime(serverNewVersion * 1000);
            //更新UI
            Message.obtain(uploadHandler, 6).sendToTarget();

            //有新版本则设置“可以进行操作”:版本不一致且获取服务端版本信息成功
            if (Long.valueOf(serverNewVersion) > dobbyVersion && dobbyVersion != 0) {
                //变蓝-可点击
                LogUtils.logError(logTag, "checkVersion-升级按钮可点击");
                Message.obtain(uploadHandler, 2).sendToTarget();
            } else if (Long.valueOf(serverNewVersion) == dobbyVersion && dobbyVersion != 0) {
                LogUtils.logError(logTag, "checkVersion-飞机os已经是最新版本");
            } else {
                LogUtils.logError(logTag, "checkVersion-不满足升级条件");
            }
        }
    }

    //从服务端下载os文件
    private void downloadOsFromServer() {
        LogUtils.logError(logTag, "从服务端下载os系统文件");
        // Fully qualified because a different NetworkUtils class is imported; 1 downloads at once,
        // 0 shows the network dialog and any other code does nothing.
        int networkConnectType = com.pridefen.cameratime.common.utils.NetworkUtils.getNetworkTypeCode(context);
        if (networkConnectType == 1) {//WIFI
            downloadFile(versionInfo.downLoadUrl, filePath, versionInfo.fileName, versionInfo.md5);
        } else if (networkConnectType == 0) {//2G/3G/4G
            view.showNetworkDialog();
        }
    }

    //下载文件到本地路径
    private void downloadFile(String downloadUrl, final String filePath, final String fileName, final String md5) {
        view.setTips(context.getResources().getString(R.string.ota_downloading_file));
        LogUtils.logError(logTag + "url", "url=" + downloadUrl);
        OkHttpUtils.get().url(downloadUrl).tag(logTag).build().execute(new FileCallBack(filePath, fileName) {
            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                LogUtils.logError(logTag + "progress", "progress=" + progress);
                // progress runs from 0 to 1, so 0.437 is shown as 43.
                downloadProgress = (int) (progress * 100);
                view.setPercent("" + downloadProgress);

                // Completion is detected here from progress equal to 1, which is why onResponse is
                // empty.
                if (progress == 1) {//下载完成
                    File file = new File(filePath + fileName);
                    LogUtils.logError(logTag, "checkMd5-file路径：" + file.getAbsolutePath() + "|||md5 = " + md5);
                    if (Md5Utils.verifyFileMd5(file, versionInfo.md5)) {
                        //保存本地OS版本信息到sharedPreferences
                        LogUtils.logError(logTag, "更新本地os文件版本号:mDobbyOSVersionInfo.systemVersion = " + versionInfo.systemVersion);
                        // This preference marks that a verified file for this version exists,
                        // which isLocalFileValid and uploadOsToDobby rely on.
                        PrefsStore.saveValue(context, "localOSversion", versionInfo.systemVersion);
                        uploadOsToDobby();
                    } else {
                        LogUtils.logError(logTag, "Md5检测失败：升级文件下载过程中损坏，请重新下载！");
                        view.showFileError();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError(logTag + "下载os文件并存储到本地过程-Exception:", e.toString());
                // cancelUpgrade cancels the download by tag, which may end here; the cancelled
                // flag keeps that from showing an error.
                if (!cancelled) {
                    view.showDownloadError();
                }
            }

            @Override
            public void onResponse(File response, int id) {
            }
        });
    }
}
