/*
 * Runs a firmware upgrade of the connected aircraft. It asks the server for the latest package and
 * compares that version with the one stored locally. It then downloads the file, checks its MD5,
 * pushes it to the aircraft by FTP and sends the install command. Control passes between EventBus
 * events and a main-thread Handler: network and battery events retry stalled steps, the 211 reply
 * to the readiness check starts the FTP upload, and 206 marks the install done and queries the
 * version. The boolean flags are shared by the UI thread, the upload worker thread and the HTTP
 * callbacks, and release() must be called to stop all of them.
 */
package com.pridefen.cameratime.gcs.ui.fragment.ftpupgrade;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.net.BeanCallback;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.common.utils.DroneUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.Md5Utils;
import com.pridefen.cameratime.common.utils.NetworkUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.LocalFtpInfoBean;
import com.pridefen.cameratime.community.bean.UpgradePackageBean;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.cameratime.gcs.engine.ftp.FtpUploader;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.lxw.dtl.util.MainHandler;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FtpUpgradePresenterImpl implements FtpUpgradeContract.FtpUpgradePresenter {

    /**
     * Also used as the OkHttp request tag for downloads, so release() can cancel them with
     * cancelTag(logTag); changing it changes which requests are cancelled.
     */
    private final String logTag = "&|||&MoreFTPUpgradePresenter";

    private UpgradePackageBean upgradePackage;
    private UpgradeHandler handler;
    private FtpUpgradeContract.FtpUpgradeView view;

    private Context context;
    private boolean destroyed = false;

    /**
     * upgrading becomes true when a download starts and false on event 206. upgradeDone and
     * versionRequestPending together let event 143 be posted at most once, on the first 205 reply
     * after an install.
     */
    private boolean upgrading = false;
    private boolean upgradeDone = false;
    private boolean versionRequestPending = true;

    /**
     * Parsed version numbers where 0.0f means unknown; checkVersion ignores a server version of 0
     * and only offers an upgrade when dobbyVersion is non-zero.
     */
    private float dobbyVersion = 0.0f;
    private float serverVersion = 0.0f;

    /**
     * Retry flags: startDownload sets retryOnNetwork when there is no network, so event 118 can
     * rerun it. retryUpload sets needWifiConnect when the aircraft is not connected and lowBattery
     * when the battery is too low, so event 2 can reschedule the upload.
     */
    private boolean retryOnNetwork = false;
    private boolean needWifiConnect = false;
    private boolean lowBattery = false;
    /**
     * Updated only by event 35 and starts at 0, so retryUpload treats the battery as low until the
     * first battery event arrives.
     */
    private int batteryLevel;
    /**
     * Holds the download percentage shown by inProgress, not the FTP upload progress.
     */
    private int uploadProgress = 0;

    public FtpUpgradePresenterImpl(@NonNull FtpUpgradeContract.FtpUpgradeView view, Context context) {
        this.view = view;
        this.context = context;
        // The view gets its presenter before EventBus registration and initialize(), so the
        // constructor may already fire a server request and post Handler messages.
        this.view.accept(this);
        EventBus.getDefault().register(this);
        initialize();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter == null) {
            return;
        }
        int eventCode = eventCenter.getEventCode();
        Object data = eventCenter.getData();
        switch (eventCode) {
            case 2:
                if (needWifiConnect) {
                    scheduleUpload();
                }
                // retryUpload blocks below 30 percent, but this retry needs a level above 30, so a
                // level of exactly 30 does not trigger it.
                if (lowBattery && batteryLevel > 30) {
                    scheduleUpload();
                }
                break;
            case 205://获取版本号成功后
                LogUtils.logError(logTag, "onEventMainThread-获取版本号成功--飞控的:" + DroneUtils.getDobbyVersion());
                // Only the first version reply after an install passes, because
                // versionRequestPending is cleared and never set again.
                if (upgradeDone && versionRequestPending) {
                    versionRequestPending = false;
                    EventBus.getDefault().post(new EventCenter<>(143));
                }
                break;
            case 211://状态回调，是否满足升级条件
                int result = (int) data;
                // 0 means the aircraft is ready and the file is pushed; 1 shows a status dialog;
                // any other value is ignored.
                if (result == 0) {
                    LogUtils.logError(logTag, "满足升级条件,开始上传.");
                    startUpload();
                } else if (result == 1) {
                    AppDialogs.showConfirmDialog(context, AppDialogs.getString2(R.string.update_status_check), AppDialogs.getString2(R.string.Sure));
                }
                break;
            case 206://升级完成后回调
                LogUtils.logError(logTag, "onEventMainThread-升级完成");
                view.selectStep(2);
                view.showInstallComplete();
                fetchVersionAfterUpgrade();
                PrefsStore.saveValue(context, "isShowFTPRedDot", false);
                upgrading = false;
                upgradeDone = true;
                break;
            case 35://获取电量值
                FlyControllerEntity flyControllerEntity = (FlyControllerEntity) data;
                batteryLevel = flyControllerEntity.batteryPercentage;
                break;
            case 118:
                if (retryOnNetwork) {
                    startDownload();
                }
                break;
            default:
                break;
        }
    }

    private void initialize() {
        handler = new UpgradeHandler();
        view.setUpdateEnabled(false);

        // A stored 0.0f means the app has never read this version from an aircraft, which keeps
        // the update button disabled.
        dobbyVersion = (float) PrefsStore.getValue(context, "dobbyFTPVersionName", 0.0f);
        if (CameraState.isDroneConnected) {
            LogUtils.logError(logTag, "mDobbyFTPVersion = " + dobbyVersion + "|||飞机名称:" + DroneUtils.getCurrentDroneName());
            if (dobbyVersion != 0) {
                view.showCurrentVersion(dobbyVersion + "");
            } else {
                // 从未连接过无人机的app不允许升级
                LogUtils.logError(logTag, "从未连接过飞机的app不允许升级");
                view.setUpdateEnabled(false);
            }
        } else {
            view.showCurrentVersion(context.getResources().getString(R.string.about_uav_version));
        }

        if (NetworkUtils2.isNetworkAvailable()) {
            // 有网络连接
            LogUtils.logError(logTag, "有网络连接");
            // The app routes traffic to its preferred network before the request, so it can reach
            // the server while joined to the aircraft's Wi-Fi.
            com.pridefen.utility.core.NetworkUtils.routeToPreferredNetwork(context);
            requestUpgradeInfo(false);
        } else {
            // 无网络连接
            LogUtils.logError(logTag, "无网络连接");
            // Offline start falls back to the last package saved by requestUpgradeInfo;
            // checkVersion runs in silent mode, so at most the button is enabled.
            upgradePackage = DroneUtils.getSavedUpgradePackage();
            if (upgradePackage != null && upgradePackage.data != null && !TextUtils.isEmpty(upgradePackage.data.versionName)) {
                checkVersion(upgradePackage, false);
                LogUtils.logError(logTag, "无网络连接：mUpgradePackageBean = " + upgradePackage.toString());
            }
        }
    }

    @Override
    public void refresh() {
        view = null;
    }

    @Override
    public void release() {
        // Order of teardown: stop new events, drop queued Handler messages, cancel tagged
        // downloads, then set destroyed so that callbacks already running ignore their results.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        OkHttpUtils.getInstance().cancelTag(logTag);
        destroyed = true;
    }

    public void startUpload() {
        LogUtils.logError(logTag, "mPath + mFileName = "
                + DroneUtils.getFtpDirectory(upgradePackage.data.otypeId) + upgradePackage.data.filename);
        // The local path is the directory for otypeId plus the package filename. Needs
        // upgradePackage to be set; if the file is missing, nothing happens.
        final File file = new File(DroneUtils.getFtpDirectory(upgradePackage.data.otypeId) + upgradePackage.data.filename);
        if (file.exists()) {
            // Runs on a pooled thread because uploadFile sleeps and performs blocking FTP I/O.
            ThreadPoolManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logError(logTag, "called child thread start upload file work.");
                    uploadFile(upgradePackage.data.filename, file, upgradePackage.data.otypeId);
                }
            });
        }
    }

    public void requestUpgradeInfo(boolean isManual) {
        LogUtils.logError(logTag, "Presenter**请求服务端飞控FTP信息");
        Map<String, String> map = new HashMap<>();
        map.put("upobject", "2");
        // vname is the aircraft's current version, formatted as a decimal string.
        map.put("vname", AppDialogs.formatDecimal(DroneUtils.getDobbyVersion()));
        if (isManual) {
            view.showLoading();
        }
        HttpClient.postForm(context, "/apps/version", map, new BeanCallback<UpgradePackageBean>() {
            @Override
            public void onFailure(String errorMessage) {
                view.hideLoading();
                LogUtils.logError(logTag, "Presenter**请求服务端飞控FTP信息-onFailure");
            }

            @Override
            public void onSuccess(UpgradePackageBean response) {
                view.hideLoading();
                // A reply is rejected when its status is not 1 or its versionName is empty; the
                // previous upgradePackage is kept in that case.
                if (response == null || response.getStatus() != 1 || response.data == null || TextUtils.isEmpty(response.data.versionName)) {
                    LogUtils.logError(logTag, "Presenter**请求服务端飞控FTP信息-onSuccess-response异常：" + ((response == null ? "null" : response.toString())));
                    return;
                }
                LogUtils.logError(logTag, "Presenter**请求服务端飞控FTP信息-onSuccess：" + "response = " + response);
                upgradePackage = response;
                // With isManual true, a newer version starts the download at once; otherwise only
                // the button is enabled. The package is saved so offline starts can use it.
                checkVersion(upgradePackage, isManual);
                DroneUtils.saveUpgradePackage(upgradePackage);
            }
        });
    }

    @Override
    public void startDownload() {
        LogUtils.logError(logTag, "OnClick-tv_update");
        upgrading = true;
        view.showUpdateProcess();
        // An already-downloaded file goes straight to upload. Otherwise the file is downloaded,
        // or, with no network, a retry is flagged for event 118.
        if (DroneUtils.isFtpFileDownloaded(upgradePackage)) {
            scheduleUpload();
        } else {
            if (!NetworkUtils2.isNetworkAvailable()) {
                LogUtils.logError(logTag, "当前无可用网络，请检查网络设置");
                retryOnNetwork = true;
                view.showTips(context.getResources().getString(R.string.ota_please_check_internet));
            } else {
                retryOnNetwork = false;
                com.pridefen.utility.core.NetworkUtils.routeToPreferredNetwork(context);
                downloadFromServer();
            }
        }
    }

    /**
     * Bound to the Looper of the thread that calls initialize(). The upload worker posts here, so
     * view calls happen on that thread, and posts made after release() are dropped through
     * destroyed.
     */
    private class UpgradeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                LogUtils.logError(logTag, "handleMessage-设置页面已退出");
                return;
            }
            switch (msg.what) {
                case 4://更新上传进度
                    // Example: arg1 = 524288 and arg2 = 1048576 give 0.5 * 100 = 50. If arg2 is 0,
                    // a non-zero arg1 gives Infinity, which becomes Integer.MAX_VALUE and is
                    // clamped to 100; a zero arg1 gives NaN, which casts to 0.
                    int progress = (int) (((float) msg.arg1 / (float) msg.arg2) * 100);
                    view.showPercent(((progress <= 100) ? progress : 100) + "");
                    LogUtils.logError(logTag, "更新上传进度：msg.arg1:" + msg.arg1 + "|||msg.arg2:" + msg.arg2 + "|||uploadProgress:" + progress);
                    break;
                case 2://允许手动点击升级
                    view.setUpdateEnabled(true);
                    break;
                case 5://显示提示信息
                    String tips = (String) msg.obj;
                    if (!TextUtils.isEmpty(tips)) {
                        view.showTips(tips);
                    }
                    break;
                case 6://显示服务端版本号
                    // Nothing is shown while no server version has been parsed.
                    if (serverVersion != 0.0f) {
                        view.showServerVersion(serverVersion + "");
                    }
                    break;
                case 8://上传失败
                    view.showNetworkCheckDialog();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void confirmNetworkCheck() {
        // Downloads directly, skipping the network-type check that the no-argument
        // downloadFromServer() applies.
        downloadFromServer(upgradePackage.data.storeurl,
                DroneUtils.getFtpDirectory(upgradePackage.data.otypeId),
                upgradePackage.data.filename,
                upgradePackage.data.md5);
    }

    @Override
    public void setUpdating(boolean updating) {
        this.upgrading = updating;
    }

    @Override
    public boolean isUpdating() {
        return upgrading;
    }

    /**
     * Routes traffic to Wi-Fi and waits one second before opening the FTP connection. A UID of 6
     * switches the uploader to its backup host. Any exception posts message 8, which shows the
     * network check dialog.
     */
    private void uploadFile(final String fileName, final File file, final int UID) {
        LogUtils.logError(logTag, "FTP上传固件到dobby:" + Thread.currentThread().getName());
        com.pridefen.utility.core.NetworkUtils.routeToWifi(context);
        try {
            Thread.sleep(1000);
            FtpUploader uploader = new FtpUploader();
            if (UID == 6) {
                uploader.switchToBackupHost();
            }
            uploader.uploadFile(file, "/fff", new FtpUploader.UploadCallback() {
                @Override
                public void onStatus(String currentStep, long uploadSize, File targetFile) {
                    Log.e("FTP-currentStep::", currentStep);
                    if (!destroyed) {
                        // Status strings are matched exactly: the success text starts the install
                        // and the in-progress text reports bytes sent. Other steps are only
                        // logged.
                        if (currentStep.equals("ftp文件上传成功")) {
                            //上传成功
                            LogUtils.logError("&|||&MoreFTPUpgradePresenterFTP", "上传完成-发送开始升级指令");
                            startUpdate(fileName, targetFile);
                        } else if (currentStep.equals("ftp文件正在上传")) {
                            // The byte counts are cast from long to int for the message arguments;
                            // the Handler turns them into a percentage.
                            Message.obtain(handler, 4, (int) uploadSize, (int) targetFile.length()).sendToTarget();
                            LogUtils.logError("&|||&MoreFTPUpgradePresenterFTP", "-----shangchuan---" + (((float) uploadSize) / ((float) targetFile.length())) * 100 + "%");
                        }
                    }
                }
            });
        } catch (Exception e) {
            Message.obtain(handler, 8).sendToTarget();
            LogUtils.logError("&|||&MoreFTPUpgradePresenter上传失败", e.getMessage());
        }
    }

    /**
     * 启动固件升级步骤
     *
     * @param fileName 文件名
     * @param file     下载的文件
     */
    private void startUpdate(String fileName, File file) {
        LogUtils.logError(logTag, "上传成功-发送升级指令-startUpdateLinux|||md5 = " + Md5Utils.md5OfFile(file));
        // The aircraft receives the file name and the MD5 string of the uploaded file as bytes.
        MyApplication.getInstance().uavParaManager.sendFirmwareChunk(ByteUtils.stringToBytes(fileName), ByteUtils.stringToBytes(Md5Utils.md5OfFile(file))); // FF/01 to port 9000: start firmware install
    }

    /**
     * 开始升级
     */
    private void startUpgrade() {
        // A patch package (type 1) is valid only for the exact aircraft version it was built
        // against; if the versions differ, the user is asked to redownload instead of running the
        // readiness check.
        if (upgradePackage.data.type == 1 && DroneUtils.getDobbyVersion() != upgradePackage.data.patchDobbyVersion) {
            LogUtils.logError(logTag, "开始升级-如果是差量包，升级之前应该再次校验飞机版本和当前升级包是否匹配-fail");
            view.showRedownloadDialog();
        } else {
            LogUtils.logError(logTag, "开始升级-发送检测dobby状态指令");
            MyApplication.getInstance().uavParaManager.sendRecordStop(); // FF/11: "ready to upgrade?" check, reply = event 211
        }
    }

    /**
     * 升级完成后发送获取版本号指令
     */
    public void fetchVersionAfterUpgrade() {
        LogUtils.logError(logTag, "升级完成-发送获取版本号指令");
        MyApplication.getInstance().uavParaManager.sendFlightVersionQuery(); // FF/00 to port 9000, reply = event 205
    }

    /**
     * 根据升级包信息检查版本
     *
     * @param upgradePackage 升级包信息
     * @param isManual       升级方式：静默、手动
     */
    private void checkVersion(UpgradePackageBean upgradePackage, boolean isManual) {
        // 检测版本
        float serverNewVersion = DroneUtils.parseVersion(upgradePackage.data.versionName);
        LogUtils.logError(logTag, "checkVersion：serverNewVersion = " + serverNewVersion + "|||mDobbyFTPVersion = " + dobbyVersion);
        if (serverNewVersion != 0) {
            serverVersion = serverNewVersion;
            Message.obtain(handler, 6).sendToTarget();
            if (serverNewVersion > dobbyVersion
                    && dobbyVersion != 0) {
                if (isManual) {
                    LogUtils.logError(logTag, "checkVersion-开始升级逻辑");
                    startDownload();
                } else {
                    LogUtils.logError(logTag, "checkVersion-升级按钮可点击");
                    Message.obtain(handler, 2).sendToTarget();
                }
            }
        }
    }

    /**
     * 下载服务器中新的os文件存储到本地
     */
    private void downloadFromServer() {
        LogUtils.logError(logTag, "从服务端下载FTP文件");
        // Only Wi-Fi downloads at once; mobile data shows a dialog, and any other connection type
        // does nothing.
        int connectionType = NetworkUtils.getNetworkTypeCode(context);
        if (connectionType == ConnectivityManager.TYPE_WIFI) {
            downloadFromServer(upgradePackage.data.storeurl,
                    DroneUtils.getFtpDirectory(upgradePackage.data.otypeId),
                    upgradePackage.data.filename,
                    upgradePackage.data.md5);
        } else if (connectionType == ConnectivityManager.TYPE_MOBILE) {
            view.showWifiFailDialog();
        }
    }

    private void downloadFromServer(final String downUrl, String dirName, String fileName, final String md5) {
        view.showTips(context.getResources().getString(R.string.ota_downloading_file));
        LogUtils.logError(logTag + "url", "url=" + downUrl);
        // FileCallBack writes the response into dirName plus fileName; handleFile is an empty hook
        // called from onResponse.
        HttpClient.downloadFile(logTag, downUrl, new FileCallBack(dirName, fileName) {
            public void handleFile(File file, int id) {
            }

            @Override
            public void onResponse(Object response, int id) {
                handleFile((File) response, id);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                LogUtils.logError(logTag + "progress", "progress=" + progress);

                // progress is a fraction, so 0.375 is shown as 37 percent.
                uploadProgress = (int) (progress * 100);
                view.showPercent(uploadProgress + "");

                // Completion is taken to be the moment progress reaches exactly 1.0f. The file is
                // checked against upgradePackage.data.md5, and the md5 parameter is only logged.
                if (progress == 1.0f) {
                    File file = new File(dirName + fileName);
                    LogUtils.logError("&|||&MoreFTPUpgradePresenter", "checkMd5-file路径：" + file.getAbsolutePath() + "|||md5 = " + md5);
                    if (Md5Utils.verifyFileMd5(file, upgradePackage.data.md5)) {
                        LogUtils.logError("&|||&MoreFTPUpgradePresenter", "更新本地FTP文件版本号:mUpgradePackageBean.data.versionName = " + upgradePackage.data.versionName);
                        // Saving the local FTP info is what lets retryUpload find this file
                        // through getLocalFtpInfo.
                        DroneUtils.saveLocalFtpInfo(upgradePackage);
                        scheduleUpload();
                    } else {
                        LogUtils.logError("&|||&MoreFTPUpgradePresenter", "Md5检测失败：升级文件下载过程中损坏，请重新下载！");
                        view.showFileErrorDialog();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError(logTag + "下载os文件并存储到本地过程-Exception:", e.toString());
                // Errors that arrive after release() are not shown.
                if (!destroyed) {
                    view.showDownloadFailDialog();
                }
            }
        });
    }

    public void scheduleUpload() {
        // The upload is retried after a one-second delay on the main thread; each call queues its
        // own run.
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryUpload();
            }
        }, 1000);
    }

    @Override
    public void retryUpload() {
        LogUtils.logError(logTag, "上传FTP文件到dobby");
        view.selectStep(1);
        view.showPercent(0 + "");
        LocalFtpInfoBean bean = DroneUtils.getLocalFtpInfo(upgradePackage.data.otypeId);
        if (bean != null) {
            LogUtils.logError(logTag, "上传FTP文件到dobby:localFtpInfoBean = " + bean.toString());
            long localFTPSize = bean.localFtpSize;
            String localFTPProductName = bean.localFtpProductName;
            float localFTPVersion = bean.localFtpVersion;
            // The size is shown in megabytes, for example 52428800 bytes / 1024 / 1024 = 50.0 MB.
            view.showTips(AppDialogs.getString2(R.string.ota_aoto_power_off) + "\n"
                    + AppDialogs.formatDecimal(((float) (localFTPSize / 1024.0 / 1024.0))) + "MB");
            if (!CameraState.isDroneConnected) {
                LogUtils.logError(logTag, "上传FTP文件到dobby-请连接飞机wifi");
                needWifiConnect = true;
                view.showTips(AppDialogs.getString2(R.string.ota_connect_dobby_wifi));
            } else {
                needWifiConnect = false;
                if (batteryLevel < 30) {
                    LogUtils.logError(logTag, "上传FTP文件到dobby-电量不足30%，请更换电池");
                    lowBattery = true;
                    view.showTips(AppDialogs.getString2(R.string.battery_enough));
                } else {
                    lowBattery = false;
                    String currentDroneName = DroneUtils.getCurrentDroneName();
                    LogUtils.logError(logTag, "上传FTP文件到dobby:localFTPProductName = " + localFTPProductName + "|||currentDroneName = " + currentDroneName);

                    // The package's product name must not be the default device name and must
                    // equal the connected aircraft's name. A mismatch shows a non-cancelable
                    // dialog whose button re-enables the update button through message 2.
                    if (!CameraState.defaultDeviceName.equals(localFTPProductName)
                            && currentDroneName.equals(localFTPProductName)) {

                        LogUtils.logError(logTag, "上传FTP文件到dobby:flightFTPVersion = " + DroneUtils.getDobbyVersion() + ", localFTPVersion = " + localFTPVersion);

                        // Only a strictly newer local file triggers the readiness check; an equal
                        // or older one shows the already-latest dialog.
                        if (localFTPVersion > DroneUtils.getDobbyVersion()) {
                            startUpgrade();
                        } else {
                            AppDialogs.showConfirmDialog(context, AppDialogs.getString2(R.string.is_lastest_app_version), AppDialogs.getString2(R.string.Sure));
                        }
                    } else {
                        AppDialogs.showNonCancelableDialog(context, AppDialogs.getString2(R.string.flight_upgrade_net_alert3), AppDialogs.getString2(R.string.Sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Message.obtain(handler, 2).sendToTarget();
                            }
                        });
                    }
                }
            }
        }
    }
}
