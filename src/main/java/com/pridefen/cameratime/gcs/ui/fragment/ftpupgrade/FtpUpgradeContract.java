/*
 * Defines the view and presenter halves of the firmware upgrade screen. The view receives its
 * presenter through the ValueCallback accept method and offers display operations. The presenter
 * takes the user's actions and owns the updating flag that the view consults on back navigation.
 */
package com.pridefen.cameratime.gcs.ui.fragment.ftpupgrade;

import com.pridefen.cameratime.gcs.ui.callback.ValueCallback;
import com.pridefen.cameratime.gcs.ui.presenter.RefreshCallback;

public interface FtpUpgradeContract {

  interface FtpUpgradeView extends ValueCallback<FtpUpgradePresenter> {

    /**
     * 显示当前的固件版本号
     *
     * @param currentVersion
     */
    void showCurrentVersion(String currentVersion);

    /**
     * 显示服务器上最新的固件版本号
     *
     * @param serverVersion
     */
    void showServerVersion(String serverVersion);

    /**
     * 设置是否可更新
     *
     * @param enable
     */
    void setUpdateEnabled(boolean enable);

    void showUpdateProcess();

    /**
     * The implementing fragment reads step as a zero-based index into its three step images, and
     * it only ever sets selection, never clears it.
     */
    void selectStep(int step);

    void showTips(String tips);

    void showPercent(String percent);

    void showWifiFailDialog();

    void showDownloadFailDialog();

    void showFileErrorDialog();

    void showRedownloadDialog();

    void showNetworkCheckDialog();

    /**
     * 固件更新完毕
     */
    void showInstallComplete();

    void showLoading();

    void hideLoading();

  }

  interface FtpUpgradePresenter extends RefreshCallback{

    /**
     * 设置当前的状态
     *
     * @param updating
     */
    void setUpdating(boolean updating);

    void startDownload();

    void retryUpload();

    boolean isUpdating();

    /**
     * 确认网络检测的结果
     */
    void confirmNetworkCheck();

    /**
     * 释放资源
     */
    void release();
  }
}
