/*
 * Ends the offline GPS data download: success dismisses the downloader's progress dialog, shows a
 * finished toast and posts EventCenter code 91 on the default EventBus, while failure deletes
 * mgaoffline.ubx from the GPS data folder, dismisses the dialog and shows a network error toast.
 */
package com.pridefen.cameratime.common.utils;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

class OfflineDownloadCallback extends FileCallBack {
    /**
     * Must be set, with its progressDialog created, before any callback runs; both are used
     * without null checks.
     */
    GpsDataDownloader downloader;

    @Override
    public void onResponse(File response, int id) {
        downloader.progressDialog.dismiss();
        AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.gps_data_refresh_finish));

        EventBus.getDefault().post(new EventCenter<>(91));
        LogUtils.logDebug("Offline gps 数据下载成功");
    }

    @Override
    public void onBefore(Request request, int id) {
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        LogUtils.logDebug("Offline gps progress :" + progress);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtils.logDebug("Offline gps onError :" + e.getMessage());
        AssetUtil.deleteFile(downloader.gpsDataDir + "/mgaoffline.ubx");
        downloader.progressDialog.dismiss();
        AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.net_erro));
    }

    protected OfflineDownloadCallback() {
        super(null, null);
    }
}
