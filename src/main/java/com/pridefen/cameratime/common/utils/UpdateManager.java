/*
 * Checks a server for a newer app version, asks the user whether to upgrade, downloads either a
 * full APK or a patch, verifies it by MD5 and installs the result. A single shared instance keeps
 * the state of the flow between calls: the context from checkUpdate, local version data, the
 * directories, the latest VersionInfo, the dialogs and the download progress. Control runs
 * checkUpdate, checkVersion, handleVersionInfo, notifyVersion, showUpdateDialog, startUpdate,
 * downloadFile, onDownloadComplete and, for patches, applyPatch. Hashing and merging run on a
 * pooled worker thread, and the dialog and installer steps are posted back to the main looper.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config.NavigationState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.net.BeanCallback;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.UpgradePackageBean;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.libs.patch.PatchTool;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用升级管理工具
 */
public class UpdateManager {
    /**
     * 本地apk版本名字
     */
    private String localVersionName;
    /**
     * 当前本地app版本号
     */
    private int localVersionCode;
    /**
     * 本地apk下载存储路径
     */
    private String apkDir;
    /**
     * Holds the APK built from a patch; the patch file itself is downloaded into apkDir.
     */
    private String patchDir;
    /**
     * 加载检测Apk信息弹框
     */
    private MaterialDialog checkDialog;
    /**
     * 是否已取消下载
     */
    private boolean cancelled = false;
    /**
     * 差量包合成后的新apk文件名
     */
    private String newApkName = "";
    /**
     * 最新apk的version信息
     */
    private UpgradePackageBean.VersionInfo versionInfo;
    /**
     * 当前Context
     */
    private Context mContext;
    /**
     * 更新状态展示弹框
     */
    private MaterialDialog downloadDialog;
    /**
     * 下载进度百分比
     */
    private TextView progressText;
    /**
     * 更新进度展示
     */
    private ProgressBar progressBar;
    /**
     * 当前下载的进度
     */
    private float downloadProgress = 0;
    /**
     * Hands the end of a download back to the main thread, where the dialog and installer live.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The instance is created on the first getInstance call, when the JVM initialises this holder
     * class.
     */
    private static class InstanceHolder {
        private static final UpdateManager instance = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 获取升级相关信息
     *
     * @param context
     */
    public void checkUpdate(Context context, int checkType) {
        // The context is kept for later dialogs, preferences and installs, so every later step
        // uses the context of the most recent check.
        mContext = context;
        // Runs before any request so that version numbers and directory paths are set when the
        // server reply arrives; checkVersion called alone relies on an earlier checkUpdate.
        prepareDirs();
        if (NetworkUtils2.isNetworkAvailable()) {
            checkVersion(checkType);
        }
    }

    private void prepareDirs() {
        localVersionCode = NetworkUtils2.getVersionCode(mContext);
        localVersionName = NetworkUtils2.getVersionName(mContext);

        // Both paths end with a slash because later code joins them with file names, for example
        // by new File(apkDir, filename).
        apkDir = CameraState.filesRootPath + "version/app/";
        patchDir = CameraState.filesRootPath + "version/patchApp/";

        File fileDir = new File(apkDir);
        // A regular file at the directory path also triggers mkdirs; the result of mkdirs is not
        // checked.
        if (!fileDir.exists() || !fileDir.isDirectory()) {
            fileDir.mkdirs();
        }
        File patchFileDir = new File(patchDir);
        if (!patchFileDir.exists() || !patchFileDir.isDirectory()) {
            patchFileDir.mkdirs();
        }
    }

    /**
     * @param checkType 检测升级类型 1:自动检测 2:手动检测
     */
    public void checkVersion(final int checkType) {
        // A manual check during an unfinished download (progress strictly between 0 and 1) only
        // reopens the progress dialog instead of asking the server again.
        if (checkType == 2 && downloadProgress > 0 && downloadProgress < 1) {
            //应用正在下载更新，弹框重新展示
            showDownloadDialog(mContext);
        } else {
            if (checkType == 2) {
                //【手动检测】时提示正在检查信息
                if (checkDialog != null && checkDialog.isShowing()) {
                    checkDialog.dismiss();
                }
                // Closing the loading dialog cancels the pending request, since requests are
                // tagged with this manager.
                checkDialog = AppDialogs.showLoadingDialog(mContext,
                        AppDialogs.getString2(R.string.checking), true, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                cancelRequests();
                            }
                        });
            }
            Map<String, String> params = new HashMap<>();
            params.put("upobject", "0");
            // The request is tagged with this instance, which is what cancelRequests uses to
            // cancel it.
            HttpClient.postForm(this, "/apps/version", params,
                    new BeanCallback<UpgradePackageBean>() {
                        @Override
                        public void onSuccess(UpgradePackageBean upgradePackageBean) {
                            // The loading dialog only exists for manual checks, so automatic
                            // checks skip this.
                            if (checkType == 2 && checkDialog != null) {
                                //【手动检测】结果回来后提示信息隐藏
                                checkDialog.dismiss();
                            }
                            // Only status 1 with a non-null data object continues; every other
                            // reply is just logged.
                            if (upgradePackageBean != null && upgradePackageBean.getStatus() == 1 && upgradePackageBean.data != null) {
                                //获取版本升级信息
                                handleVersionInfo(upgradePackageBean.data, checkType);
                            } else {
                                LogUtils.logError("获取版本信息失败");
                            }
                        }

                        @Override
                        public void onFailure(String errorInfo) {
                            //【手动检测】请求失败时提示连接服务器失败
                            if (checkType == 2) {
                                AppDialogs.showToastRes(R.string.str_no_internet);
                                //【手动检测】错误提示隐藏
                                if (checkDialog != null) {
                                    checkDialog.dismiss();
                                }
                            }
                        }
                    });
        }
    }

    public void cancelRequests() {
        HttpClient.cancelRequests(this);
    }

    /**
     * 获取到服务器的版本对象
     *
     * @param versionInfo
     * @param checkType
     */
    private void handleVersionInfo(UpgradePackageBean.VersionInfo versionInfo, int checkType) {
        LogUtils.logError("APPUpdateUtils", "versionInfo : " + versionInfo.toString());
        // A name with a directory part is refused here because it is later joined onto the
        // download directories.
        if (!isPlainFileName(versionInfo.filename)) {
            LogUtils.logError("获取版本信息失败");
            return;
        }
        // The accepted info becomes shared state read by the dialog, download and verify steps.
        this.versionInfo = versionInfo;
        // For a patch (type 1), the merged APK name is built from the file name and its MD5 hex,
        // for example "a.patch" gives "Dofun_a.patch_<hex>.apk"; the same name is used in patchDir
        // by applyPatch and verifyPatchPackage.
        if (this.versionInfo.type == 1) {
            // 差量包：合成后的apk名称
            newApkName = "Dofun_" + this.versionInfo.filename + "_"
                    + Md5Utils.hexMd5(this.versionInfo.filename) + ".apk";
            LogUtils.logError("newApkName：" + newApkName);
        }
        LogUtils.logError("APPUpdateUtils", "fileName ：" + versionInfo.filename);
        notifyVersion(checkType);
    }

    /**
     * 判断版本信息是否需要升级
     *
     * @param checkType 当前升级类型，1：自动升级检测；2：手动升级检测
     */
    private void notifyVersion(final int checkType) {
        // Forced updates are offered whenever the server version is higher, on both check types,
        // and also set the "new" badge flag.
        if (versionInfo != null) {
            if (1 == versionInfo.force) {
                if (versionInfo.versionCode > localVersionCode) {
                    EventBus.getDefault().post(
                            new EventCenter<>(113, true));
                    PrefsStore.saveValue(mContext, "iSAppHasNew", true);
                    showUpdateDialog(checkType);
                }
            } else {
                // 手动检测升级
                if (checkType == 2) {
                    if (versionInfo.versionCode > localVersionCode) {
                        showUpdateDialog(checkType);
                    } else {
                        AppDialogs.showToast(
                                AppDialogs.getAppContext().getString(R.string.is_lastest_app_version));
                    }
                } else if (checkType == 1) {// 自动检测升级
                    // With force 0 on an automatic check, a stored ignore code (default 1)
                    // suppresses the dialog for a version already offered; for example server 30
                    // over local 25 shows the dialog once, showUpdateDialog then stores 30, and
                    // the next automatic check sees 30 not above 30 and only sets the badge.
                    int ignoreVersionCode = (int) PrefsStore.getValue(mContext,
                            NavigationState.KEY_IGNORE_VERSION,
                            1);
                    // 大于当前版本
                    if (versionInfo.versionCode > localVersionCode) {
                        // The event code 113 carries true while a newer version exists and false
                        // otherwise.
                        EventBus.getDefault().post(
                                new EventCenter<>(113, true));
                        PrefsStore.saveValue(mContext, "iSAppHasNew", true);
                        // 上次忽略的版本，不再弹窗提示
                        if (versionInfo.versionCode > ignoreVersionCode) {
                            showUpdateDialog(checkType);
                        }
                    } else {
                        EventBus.getDefault().post(
                                new EventCenter<>(113, false));
                        PrefsStore.saveValue(mContext, "iSAppHasNew", false);
                    }
                }
            }
        }
    }

    /**
     * 展示应用版本信息
     * <p/>
     * checkType 校正类型 1:自动检测 2:手动检测
     */
    private void showUpdateDialog(int checkType) {
        if (versionInfo != null) {
            // The release notes are appended below the version text in the dialog.
            String recordRecord = NetworkUtils2.formatRecords(versionInfo.records);
            new MaterialDialogBuilderL(mContext)
                    .content(AppDialogs.getString2(R.string.checkout_new_version) + versionInfo.versionName + AppDialogs.getString2(R.string.comma)
                            + AppDialogs.getString2(R.string.now_version) + localVersionName + AppDialogs.getString2(R.string.comma) + AppDialogs.getString2(R.string.is_goto_app_market)
                            + "\r\n\r\n" + recordRecord)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .title(AppDialogs.getString2(R.string.find_new_app_version))
                    .positiveText(R.string.Sure)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Network type 2 goes through an extra confirmation dialog before
                            // downloading; any other type starts at once.
                            if (NetworkUtils.getNetworkType(mContext) == 2) {
                                showMobileNetTips();
                            } else {
                                startUpdate();
                            }
                        }
                    })
                    .negativeText(R.string.Cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            //【强制升级】未更新，执行退出应用
                            if (versionInfo.force == 1) {
                                // Declining a forced update leaves the app through MainActivity.
                                exitToMain();
                            }
                        }
                    })
                    .show();

            // The dialog is not blocking, so this runs as soon as it is shown, marking the version
            // as offered whether or not the user accepts.
            if (versionInfo.force == 0 && checkType == 1) {
                // 不是强制更新，且是系统自动检测的
                // 记录此次忽略的控制版本号
                PrefsStore.saveValue(mContext, NavigationState.KEY_IGNORE_VERSION, versionInfo.versionCode);
            }
        }
    }

    /**
     * 退出应用
     */
    private void exitToMain() {
        //【强制升级】未更新，执行退出操作
        Intent intent = new Intent(mContext, MainActivity.class);
        // MainActivity is started with the extra "exit" set to true.
        intent.putExtra("exit", true);
        mContext.startActivity(intent);
    }

    /**
     * app升级时是否是移动网络的提示
     */
    private void showMobileNetTips() {
        new MaterialDialogBuilderL(mContext)
                .content(R.string.app_update_mobile_net_tips)
                .cancelable(false)
                .positiveText(R.string.app_download)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        startUpdate();
                    }
                })
                .negativeText(R.string.Cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        // 选择“取消”后的操作
                        // 【强制升级】未更新，执行退出操作
                        if (versionInfo.force == 1) {
                            // As with the first dialog, cancelling a forced update exits the app.
                            exitToMain();
                        }
                    }
                })
                .show();
    }

    /**
     * An existing file that passes verification is installed with no download; otherwise the file
     * is fetched again and the progress dialog shown.
     */
    private void startUpdate() {
        if (versionInfo != null) {
            // 全量包
            if (versionInfo.type == 0) {
                // 校验整包正确性，若正确则直接使用，若出错则重新下载
                if (verifyFullPackage()) {
                    //已下载，直接安装
                    File newApkFile = new File(apkDir, versionInfo.filename);
                    // A full package is installed from apkDir under the server file name.
                    NetworkUtils2.installApk(mContext, newApkFile);
                } else {
                    //下载整包
                    downloadFile(versionInfo.storeurl, apkDir, versionInfo.filename);
                    showDownloadDialog(mContext);
                }

            } else if (versionInfo.type == 1) {
                // 差量包
                // 校验差量包和合成的整包正确性，若正确则直接使用，若出错则重新下载
                if (verifyPatchPackage()) {
                    //已下载，直接安装
                    File newApkFile = new File(patchDir, newApkName);
                    // For a patch, the merged APK in patchDir is installed, not the patch in
                    // apkDir.
                    NetworkUtils2.installApk(mContext, newApkFile);
                } else {
                    //下载差量包
                    downloadFile(versionInfo.storeurl, apkDir, versionInfo.filename);
                    showDownloadDialog(mContext);
                }
            } else {
                // Any type other than 0 or 1 is downloaded the same way as the others.
                downloadFile(versionInfo.storeurl, apkDir, versionInfo.filename);
                showDownloadDialog(mContext);
            }
        }
    }

    /**
     * 下载Apk
     *
     * @param downloadUrl 下载地址
     */
    private void downloadFile(String downloadUrl, String targetDir, String targetFileName) {
        LogUtils.logError("url", "url=" + downloadUrl);
        // The tag "AppDownloadTag" lets the cancel button stop this request through cancelTag.
        OkHttpUtils
                .get()
                .url(downloadUrl)
                .tag("AppDownloadTag")
                .build()
                .execute(new FileCallBack(targetDir, targetFileName) {
                    @Override
                    public void onResponse(Object response, int id) {
                        File apkFile = (File) response;
                        handleDownloadedFile(apkFile, id);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        LogUtils.logError("progress", "progress=" + progress);
                        // This shared value drives the check in checkVersion that reopens the
                        // dialog during a download.
                        downloadProgress = progress;
                        // Passes false so that a rounded 100 shows as 99% until verification
                        // finishes.
                        updateProgress((long) (total * progress), total, false);
                        //下载完成后进行md5校验
                        if (progress == 1) {
                            // The hash and the patch merge read whole files: off the main thread.
                            ThreadPoolManager.getInstance().executeCached(new Runnable() {
                                @Override
                                public void run() {
                                    // The hash is taken of the file in apkDir against the server
                                    // MD5; only a match goes on to install or merge, while a
                                    // mismatch is not logged here.
                                    if (Md5Utils.verifyFileMd5(
                                            new File(apkDir, versionInfo.filename), versionInfo.md5)) {
                                        LogUtils.logError("下载apk或patch包--md5校验通过");
                                        onDownloadComplete();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logError("下载apk或patch包-Exception:", e.toString());

                        // Resetting progress to 0 lets a later manual check start a new request
                        // instead of reopening the dialog.
                        downloadProgress = 0;

                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                    }

                    public void handleDownloadedFile(File apkFile, int id) {

                    }
                });
    }


    /**
     * 展示Apk下载弹框
     */
    private void showDownloadDialog(Context context) {
        // Back-press and outside-touch cancelling are off, so the dialog closes only through its
        // buttons or the code.
        downloadDialog = new MaterialDialogBuilderL(context)
                .cancelable(false)
                .title(R.string.downloading)
                .customView(R.layout.dialog_app_update, true)
                .cancelable(false)
                .positiveText(R.string.back_down)
                .negativeText(R.string.Cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        downloadProgress = 0;

                        //取消下载
                        OkHttpUtils.getInstance().cancelTag("AppDownloadTag");
                        // This flag stops applyPatch from installing after the user has cancelled.
                        cancelled = true;

                        //是否为强制更新
                        if (versionInfo.force == 1) {
                            exitToMain();
                        }
                    }
                })
                .build();

        // These views come from the custom layout, so updateProgress can only run after this
        // dialog has been built.
        progressText = (TextView) downloadDialog.findViewById(R.id.tv_app_update);
        progressBar = (ProgressBar) downloadDialog.findViewById(R.id.pb_app_download);

        downloadDialog.show();

        // Cleared after every show, so reopening the dialog during a download also clears an
        // earlier cancel.
        cancelled = false;
    }


    /**
     * 更新app下载进度
     *
     * @param donwloaded    已下载的大小
     * @param total         总大小
     * @param isNeedToPatch true: 更新显示为100% false : 更新显示为99%
     */
    public void updateProgress(long donwloaded, long total, boolean isNeedToPatch) {
        // A total of -1 switches the bar to indeterminate and leaves the text unchanged.
        if (total == -1) {
            progressBar.setIndeterminate(true);
        } else {
            // Sizes are cast to int for the ProgressBar, so files above the int range do not fit.
            progressBar.setMax((int) total);
            progressBar.setProgress((int) donwloaded);
            NumberFormat numberFormat = NumberFormat.getInstance();
            // 设置精确到小数点后0位
            numberFormat.setMaximumFractionDigits(0);
            // With no decimals, 999 of 1000 bytes is 99.9 and formats as "100".
            String result = numberFormat.format((float) donwloaded / (float) total * 100);
            // A rounded "100" is shown as 99% unless the caller passes true; onDownloadComplete
            // and applyPatch pass true with 100 of 100.
            if ("100".equals(result)) {
                // needToPatch true: 更新显示为100% false : 更新显示为99%
                result = isNeedToPatch ? "100" : "99";
            }
            progressText.setText(result + "%");
        }
    }


    /**
     * 下载成功后退出下载进度弹框
     * 打开应用下载的apk并提示安装
     */
    private void onDownloadComplete() {
        // This runs on the worker thread; a patch is merged right here, and full-package UI work
        // is posted to the main thread.
        if (versionInfo != null) {
            if (versionInfo.type == 1) {
                // 差量包：升级合并
                applyPatch();
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                        // Called after dismiss, so the 100% is set on the closed dialog's views.
                        updateProgress(100, 100, true);
                        // 整包：直接安装
                        final File file = new File(apkDir, versionInfo.filename);
                        // The package manager must be able to read the file as an APK before the
                        // installer is started.
                        if (isValidApk(mContext, file.getPath())) {
                            NetworkUtils2.installApk(mContext, file);
                        } else {
                            LogUtils.logError("整包apk不可用");
                        }
                    }
                });
            }
        }
    }

    /**
     * 升级合并
     */
    private void applyPatch() {
        // The downloaded patch sits in apkDir under the server name; the merged result goes to
        // patchDir.
        final File neweastApk = new File(apkDir, versionInfo.filename);
        final File newFile = new File(patchDir, newApkName);
        try {
            // Merging starts only when PatchTool accepts the patch; otherwise nothing further
            // happens and the dialog stays open.
            boolean isValid = PatchTool.isValid(mContext,
                    neweastApk.getPath());
            if (isValid) {
                LogUtils.logError("patch包有效-开始合成");
                // Takes the output path first and the patch path second, and runs on the worker
                // thread.
                PatchTool.patch2apk(mContext, newFile.getPath(),
                        neweastApk.getPath());
                LogUtils.logError("新apk已生成");
                // Installing and dismissing the dialog must happen on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel that comes before this runs skips the install, but the merged
                        // file stays in patchDir.
                        if (!cancelled) {
                            LogUtils.logError("去升级");
                            updateProgress(100, 100, true);

                            if (downloadDialog != null) {
                                downloadDialog.dismiss();
                            }
                            if (isValidApk(mContext, newFile.getPath())) {
                                // 跳转升级
                                NetworkUtils2.installApk(mContext, newFile);
                            } else {
                                LogUtils.logError("新apk不可用");
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.logError("处理差量包Exception：" + e.toString());
        }
    }

    public static void showNewBadge(ImageView newBadge) {
        // Reads the flag written by notifyVersion, so the badge reflects the most recent automatic
        // or forced check.
        boolean isAppHasNew = (boolean) PrefsStore.getValue(AppDialogs.getAppContext(), "iSAppHasNew", false);
        if (isAppHasNew) {
            newBadge.setVisibility(View.VISIBLE);
        } else {
            newBadge.setVisibility(View.GONE);
        }
    }


    /**
     * 校验整包正确性
     *
     * @return true:校验通过，false:校验失败
     */
    private boolean verifyFullPackage() {
        // A cached full package passes only if it exists as a file, matches the server MD5 and
        // parses as an APK; the first failing step is logged.
        final File newApkFile = new File(apkDir, versionInfo.filename);
        if (newApkFile.exists() && newApkFile.isFile()) {
            if (Md5Utils.verifyFileMd5(newApkFile, versionInfo.md5)) {
                if (isValidApk(mContext, newApkFile.getPath())) {
                    LogUtils.logError("整包-校验-success");
                    return true;
                } else {
                    LogUtils.logError("整包-apk完整性校验-fail");
                }
            } else {
                LogUtils.logError("整包-md5校验-fail");
            }
        } else {
            LogUtils.logError("整包-文件校验-fail");
        }
        return false;
    }

    /**
     * 校验差量包和合成的整包正确性
     *
     * @return true:校验通过，false:校验失败
     */
    private boolean verifyPatchPackage() {
        // A cached patch update needs both a patch matching the server MD5 and an existing,
        // parseable merged APK; a good patch without a merged APK still causes a new download.
        final File dcFile = new File(apkDir, versionInfo.filename);
        if (dcFile.exists() && dcFile.isFile()) {
            if (Md5Utils.verifyFileMd5(dcFile, versionInfo.md5)) {
                final File newApkFile = new File(patchDir, newApkName);
                if (newApkFile.exists() && newApkFile.isFile()) {
                    if (isValidApk(mContext, newApkFile.getPath())) {
                        LogUtils.logError("差量包-校验-success");
                        return true;
                    } else {
                        LogUtils.logError("差量包-合成apk完整性校验-fail");
                    }
                } else {
                    LogUtils.logError("差量包-合成apk文件校验-fail");
                }
            } else {
                LogUtils.logError("差量包-patch包md5校验-fail");
            }
        } else {
            LogUtils.logError("差量包-patch包不存在-fail");
        }
        return false;
    }

    /**
     * 文件名不能包含目录部分
     */
    private static boolean isPlainFileName(String name) {
        if (name == null) {
            return true;
        }
        // Accepts only a bare name, for example "x.apk" passes, "sub/x.apk" fails because getName
        // gives "x.apk", and "." and ".." are refused.
        return name.equals(new File(name).getName()) && !".".equals(name) && !"..".equals(name);
    }

    /**
     * 校验apk是否可用
     *
     * @return true:可用，false:不可用
     */
    private boolean isValidApk(Context context, String archiveFilePath) {
        try {
            PackageManager pm = context.getPackageManager();
            LogUtils.logError("archiveFilePath", archiveFilePath);
            // getPackageArchiveInfo returns null for a file it cannot parse, which gives false.
            PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception while reading the archive is also treated as not usable.
            return false;
        }
    }

}
