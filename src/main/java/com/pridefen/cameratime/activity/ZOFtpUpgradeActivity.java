/*
 * Drives a two-stage firmware upgrade: the package is first downloaded from a server to the phone,
 * then uploaded from the phone to the aircraft. UpgradeController does the work and reports back
 * through the UpgradeView methods here. Progress and status calls become Messages on uiHandler, so
 * view updates run on the main thread. The controller switches the screen between the download and
 * upload layouts, and the button's text then picks which stage gotoVersionUpdate starts. Network
 * and aircraft events refresh the version labels and controller state, and back presses cancel the
 * upgrade.
 */
package com.pridefen.cameratime.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config.AppConfig;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.manager.FlightInfo;
import com.pridefen.cameratime.net.upgrade.UpgradeController;
import com.pridefen.cameratime.net.upgrade.UpgradeView;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.NetworkUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.corelibrary.analytics.AnalyticsAgent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class ZOFtpUpgradeActivity extends BaseActivity implements UpgradeView {
    /**
     * Message codes handled by UpgradeHandler, passed in by the controller through sendProgress or
     * sendStatus; any other code falls through the switch with no effect.
     */
    private static final int UPDATE_TO_PHONE = 0x1;
    private static final int UPDATE_TO_UAV = 0x2;
    private static final int CHECKING_END = 0x4;
    private static final int IS_NEWEST_VERSION = 0x5;
    private static final int NET_ALERT = 0x6;
    private static final int UPLOADING_END = 0x8;
    @Bind(R.id.ll_update_server_to_mobile)
    LinearLayout mllUpdateServerToMobile;
    @Bind(R.id.ll_update_mobile_to_uav)
    LinearLayout mllUpdateMobileToUav;
    @Bind(R.id.tv_version_update)
    TextView mTvVersionUpdate;
    @Bind(R.id.progressBarToPhone)
    ProgressBar mProgressBarToPhone;
    @Bind(R.id.progressBarToUav)
    ProgressBar mProgressBarToUav;
    @Bind(R.id.tv_ota_version)
    TextView tvOtaVersion;
    @Bind(R.id.gujianVersion)
    TextView gujianVersion;
    private UpgradeHandler uiHandler;
    private UpgradeController upgradeController;
    private MaterialDialog checkingDialog;
    private MaterialDialog upgradingDialog;
    /**
     * Starts false; events 2 and 8 flip it only when the state really changes.
     */
    private boolean networkConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("ZOFtpUpgradeActivity","ddddddddddddddddddddddddddddddd");
        setContentView(R.layout.activity_uav_version_update);
        // The controller is created before initUpgrade so it exists when refreshUpgradeState runs.
        upgradeController = new UpgradeController(this);
        initUpgrade();

    }

    private void initUpgrade() {
        // Views must be bound before refreshVersionInfo writes labels. uiHandler is created before
        // refreshUpgradeState, which may report back through sendProgress or sendStatus.
        ButterKnife.bind(this);
        refreshVersionInfo();
        uiHandler = new UpgradeHandler(this);
        upgradeController.refreshUpgradeState();
    }

    /* 刷新版本信息 */
    private void refreshVersionInfo() {
        // Without an aircraft link the date label is blanked and the firmware label shows the
        // about_uav_version string.
        if (AppConfig.uavConnected) {
            LogUtils.debug("flightVers","flightVers=="+FlightInfo.flightVersion);
            gujianVersion.setText(FlightInfo.flightVersion);
            // The 1000L literal keeps the scaling in long arithmetic (5 becomes 5000), so large
            // values cannot overflow int.
            String tvOtaVersionDate = NetworkUtils.formatDate(FlightInfo.versionTime * 1000L);
            tvOtaVersion.setText(tvOtaVersionDate);
        } else {
            tvOtaVersion.setText("");
            gujianVersion.setText(getString(R.string.about_uav_version));
        }
    }

    /* 取消升级 */
    private void cancelUpgrade() {
        upgradeController.cancel();
    }
    /**
     * Holds the activity weakly so queued or delayed messages, such as the five-second one from
     * event 206, do not keep a destroyed screen alive. Messages for a collected or finishing
     * activity are dropped.
     */
    static class UpgradeHandler extends Handler {
        WeakReference<ZOFtpUpgradeActivity> activityRef;

        public UpgradeHandler(ZOFtpUpgradeActivity ftpUpgradeActivity) {
            activityRef = new WeakReference<>(ftpUpgradeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ZOFtpUpgradeActivity activity = activityRef.get();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    switch (msg.what) {
                        case UPDATE_TO_PHONE: // 升级文件下载到手机端进度
                            // arg1 is the count and arg2 the total; 512/1024 gives 50.0, stored as
                            // 50. The int cast truncates, so 999/1000 gives 99.
                            float downloadFinishedProgress = (float)msg.arg1 / msg.arg2 * 100;
                            int progress = (int)downloadFinishedProgress;
                            activity.mProgressBarToPhone.setProgress(progress);

                            LogUtils.info("upgrade", "progress = " + progress);
                            // Only a count equal to the total yields exactly 100, which tells the
                            // controller the download is complete.
                            if (progress == 100) {
                                activity.upgradeController.onDownloadFinished();
                            }
                            break;
                        case UPDATE_TO_UAV: //文件从手机端上传到飞机
                            // Same percentage arithmetic as the download bar, with no completion
                            // callback.
                            float uploadFinishedProgress = (float)msg.arg1 / msg.arg2 * 100;
                            int percent = (int)uploadFinishedProgress;
                            activity.mProgressBarToUav.setProgress(percent);
                            break;
                        case CHECKING_END:
                            activity.dismissCheckingDialog();
                            break;
                        case IS_NEWEST_VERSION:
                            activity.showMessage(R.string.is_lastest_ota_version);
                            activity.dismissCheckingDialog();
                            break;
                        case NET_ALERT:
                            activity.showNetAlert();
                            break;
                        // Closes the upgrading dialog, then shows the post-upload alert.
                        case UPLOADING_END:
                            activity.dismissUpgradingDialog();
                            activity.showUpgradeAlert();
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void showMessage(int resId) {
        ToastUtils.showAlertDialog(this, ToastUtils.getString(resId), ToastUtils.getString(R.string.agree));
    }

    @Override
    public void sendProgress(int msgId, int count, int total) {
        // Message.obtain fills what, arg1 and arg2, which UpgradeHandler reads as code, count and
        // total; callers on any thread end up on the main thread.
        Message.obtain(uiHandler, msgId, count, total).sendToTarget();
    }

    @Override
    public void sendStatus(int CHECKING_END) {
        Message.obtain(uiHandler, CHECKING_END).sendToTarget();
    }


    @Override
    protected void onEventReceived(EventCenter eventCenter) {
        if (eventCenter != null) {
            int eventCode = eventCenter.getEventCode();
            Object data = eventCenter.getData();
            switch (eventCode) {
                case 2:
                    // Only a change from disconnected to connected refreshes the controller, so
                    // repeated connect events are ignored.
                    if (!networkConnected) {
                        LogUtils.debug("yes","--onNetworkConnected-");
                        networkConnected = !networkConnected;
                        if (null != upgradeController)
                            upgradeController.refreshUpgradeState();

                    }

                    break;
                case 8:
                    // Only a change from connected to disconnected refreshes and toasts, so the
                    // warning appears once per disconnect.
                    if (networkConnected) {
                        networkConnected = !networkConnected;
                        LogUtils.debug("yes","onNetworkDisConnected");
                        if (upgradeController != null)
                            upgradeController.refreshUpgradeState();
                        ToastUtils.showNetworkDisconnected(this);
                    }
                    break;
                // Codes 121 and 205 are handled the same way: reload the version labels, then the
                // controller state.
                case 121:
                    refreshVersionInfo();
                    if (null != upgradeController)
                        upgradeController.refreshUpgradeState();
                    break;
                case 205:
                    refreshVersionInfo();
                    if (null != upgradeController)
                        upgradeController.refreshUpgradeState();
                    break;
                case 211:
                    // data must hold an Integer here. 0 resumes the upload, 1 closes the upgrading
                    // dialog with a status-check message, and any other value does nothing.
                    int connType = (int) data;
                    if (connType == 0) {
                        upgradeController.resumeUpload();
                    }
                    else if (connType == 1) {
                        dismissUpgradingDialog();
                        showMessage(R.string.update_status_check);
                    }
                    break;
                case 206:
                    if (upgradeController != null)
                        upgradeController.onUavUpgrading();
                    EventBus.getDefault().post(new EventCenter<>(119, true));
                    // 8 is UPLOADING_END, so five seconds later the upgrading dialog closes and
                    // the upgrade alert appears.
                    uiHandler.sendEmptyMessageDelayed(8, 5000);
                    break;
            }
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @OnClick(R.id.uav_version_update_back)
    public void back2CameraActivity(){
        // Only asks the controller to cancel; this method does not close the screen itself.
        cancelUpgrade();
    }
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showCheckingDialog() {
        checkingDialog = ToastUtils.showLoadingDialog(this, ToastUtils.getString(R.string.checking), true);
    }

    public void dismissCheckingDialog() {
        if (checkingDialog != null) {
            checkingDialog.cancel();
        }
    }

    @Override
    public void showUpgradingDialog() {
        upgradingDialog = ToastUtils.showLoadingDialog(this, ToastUtils.getString(R.string.upgrade), false);
    }

    public void dismissUpgradingDialog() {
        if (upgradingDialog != null)
            upgradingDialog.dismiss();
    }

    @OnClick(R.id.tv_version_update)
    public void gotoVersionUpdate(){
        String str;
        // Analytics failures are caught and logged so they cannot block the upgrade action.
        try {
            AnalyticsAgent.recordClick(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        str = mTvVersionUpdate.getText().toString();
        // The label marks the stage. showServerDownloadState sets R.string.update, and that text
        // starts the download. showUploadToUavState sets update2, and any text other than update
        // starts the upload.
        if (str.equals(ToastUtils.getString(R.string.update))){
            upgradeController.startDownload();
        }else {
            upgradeController.startUpload();
        }
    }

    public void showUpgradeAlert() {
        String alertMsg = ToastUtils.getString(R.string.flight_upgrade_alert3);
        ToastUtils.showAlertDialog(this, alertMsg, ToastUtils.getString(R.string.agree));
    }
    @Override
    public void showNetAlert() {
        ToastUtils.showToastRes(R.string.flight_upgrade_net_alert);
    }

    @Override
    public void showNetworkError() {
        ToastUtils.showToastRes(R.string.flight_upgrade_net_alert2);
    }

    @Override
    public void showCancelDownloadDialog() {
        ToastUtils.showConfirmDialog(this, R.string.cancel_download, R.string.agree, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreeing closes every activity tracked by ActivityManager2, not only this one.
                ActivityManager2.getInstance().finishAllActivities();
            }
        }, R.string.disagree);
    }

    @Override
    public void showUploadToUavState() {
        // Switches to the upload layout and relabels the button so the next tap uploads.
        mllUpdateServerToMobile.setVisibility(View.GONE);
        mllUpdateMobileToUav.setVisibility(View.VISIBLE);
        mTvVersionUpdate.setText(ToastUtils.getString(R.string.update2));
    }

    @Override
    public void showServerDownloadState() {
        // Switches to the download layout and restores the label that makes the next tap download.
        mllUpdateServerToMobile.setVisibility(View.VISIBLE);
        mllUpdateMobileToUav.setVisibility(View.GONE);
        mTvVersionUpdate.setText(ToastUtils.getString(R.string.update));
    }

    @Override
    protected void onDestroy() {
        // Analytics are released before super.onDestroy and views unbound after it; a release
        // failure is only logged.
        try {
            AnalyticsAgent.release(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled: it cancels the upgrade and is consumed, so the
        // screen does not close here. Repeats and other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancelUpgrade();
            return true;
        }

        return false;
    }
}
