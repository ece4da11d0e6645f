/*
 * Pairs the presenter and view interfaces for the OTA upgrade screen. The view receives its
 * presenter through the inherited ValueCallback accept method and exposes display calls. The
 * presenter exposes the user actions the view forwards, plus isUpgrading and setUpdating, which
 * the view reads on a back press and clears when the user leaves an error dialog.
 */
package com.pridefen.cameratime.gcs.ui.fragment.otaupgrade;

import com.pridefen.cameratime.gcs.ui.callback.ValueCallback;
import com.pridefen.cameratime.gcs.ui.presenter.RefreshCallback;

public interface OtaUpgradeContract {

    interface OtaUpgradePresenter extends RefreshCallback{

        void startUpgrade();

        void continueUpgrade();

        void restartDownload();

        void cancelUpgrade();

        boolean isUpgrading();

        void setUpdating(boolean updating);
    }

    interface OtaUpgradeView extends ValueCallback<OtaUpgradePresenter> {

        void setStep(int index);

        void setServerVersion(String version);

        void setTips(String msg);

        void showWifiError();

        void showDownloadError();

        void showFileError();

        void showNetworkDialog();

        void showRestartTips();

        void showUpdateFailed();

        void setCurrentVersion(String version);

        void setUpdateEnabled(boolean isEnabled);

        void setPercent(String progress);

        void showUpdating();
    }
}
