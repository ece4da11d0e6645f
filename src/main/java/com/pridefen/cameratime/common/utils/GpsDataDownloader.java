/*
 * Keeps the AssistNow online data file mgaonline.ubx in the app's gpsdata folder current and hands
 * it to GpsFileReader for the drone. scheduleRefresh runs refreshTask on ThreadPoolManager's
 * timer, which calls downloadOnlineData while CameraState.isHapticEnabled is set; the download
 * overwrites the file and sets CameraState.isPausedState on success. isOnlineDataValid deletes
 * files under 3 KB and reports whether a fresh file exists.
 */
package com.pridefen.cameratime.common.utils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class GpsDataDownloader {
    public static final String DEFAULT_AGPS_URL = "https://online-live1.services.u-blox.com/GetOnlineData.ashx?token=YOUR_UBLOX_TOKEN;gnss=gps,glo,qzss;datatype=eph";
    private boolean downloading = false;
    final String gpsDataDir = CameraState.filesRootPath + "gpsdata";
    /**
     * Package-visible so OfflineDownloadCallback can dismiss it.
     */
    MaterialDialog progressDialog;

    /**
     * Tags every online download request with this object.
     */
    private Object requestTag = new Object();

    private static class InstanceHolder {
        private static final GpsDataDownloader instance = new GpsDataDownloader();
    }

    private GpsDataDownloader() {}

    public static synchronized GpsDataDownloader getInstance() {
        return GpsDataDownloader.InstanceHolder.instance;
    }

    public boolean isOnlineDataValid() {
        File dest = AssetUtil.getDirFile(gpsDataDir);
        File fileOnline = new File(dest.getAbsolutePath() + "/mgaonline.ubx");
        // Files under 3 KB (3072 bytes) are deleted; a missing file has length 0 and also lands
        // here. 2500 bytes is about 2.44 KB, so that file is deleted and the method returns false
        // since it no longer exists.
        float sizeKb = fileOnline.length() / 1024.0f;
        if (sizeKb < 3.0f) {
            LogUtils.logDebug("online gps文件小于3k");
            fileOnline.delete();
            dest = AssetUtil.getDirFile(gpsDataDir);
            fileOnline = new File(dest.getAbsolutePath() + "/mgaonline.ubx");
        }

        long pastTime = fileOnline.lastModified();
        // Age comes from FileSizeUtils.isOutOfDate on the last-modified time; a missing file gives
        // 0 here, but the exists check rejects it anyway.
        boolean isOutOfDate = FileSizeUtils.isOutOfDate(pastTime, System.currentTimeMillis());
        if (!fileOnline.exists() || isOutOfDate) {
            LogUtils.logDebug("online gps文件超期不存在");
            return false;
        } else {
            LogUtils.logDebug("online gps文件存在且新鲜");
        }
        return true;
    }

    public void sendOnlineDataToDrone(MyApplication application) {
        File dest = AssetUtil.getDirFile(gpsDataDir);
        File fileOnline = new File(dest.getAbsolutePath() + "/mgaonline.ubx");
        if (fileOnline.exists()) {
            LogUtils.logDebug("new 飞机已经连接，mgaonline gps文件 读取 且 发送");
            GpsFileReader.getInstance().readFile(application, new File(fileOnline.getAbsolutePath()));
        }
    }

    public void downloadOnlineData() {
        if (CameraState.isGpsDataSending) {
            LogUtils.logDebug("new online 正在读取不下载");
            return;
        }

        // The result only clears isPausedState when the data is stale; the download still runs
        // when the file is valid.
        boolean isValid = isOnlineDataValid();
        if (!isValid) {
            CameraState.isPausedState = false;
        }

        LogUtils.logDebug("new online 每隔3分钟就从新下载");
        final File dest = AssetUtil.getDirFile(gpsDataDir);
        // The setting "agpsUrl" replaces the u-blox AssistNow address, e.g. with a local server.
        String url = (String) PreferenceUtils.getValue(MyApplication.getAppContext(), "agpsUrl", DEFAULT_AGPS_URL);

        OkHttpUtils
                .get()
                .url(url)
                .tag(requestTag)
                .build()
                .execute(new FileCallBack(dest.getAbsolutePath(), "/mgaonline.ubx") {

                    @Override
                    public void onResponse(File response, int id) {
                        CameraState.isPausedState = true;
                        LogUtils.logDebug("new online gps 数据自动下载成功 不检查过期  " + CameraState.isPausedState);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        LogUtils.logDebug("new online gps progress 不检查过期:" + progress);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logDebug("new online gps onError 不检查过期:" + e.getMessage());
                        // A failed download resets isPausedState only while the drone is
                        // connected.
                        if (CameraState.isDroneConnected) {
                            CameraState.isPausedState = false;
                        }
                    }
                });
    }

    private Runnable refreshTask = new Runnable() {
        public void run() {
            try {
                // Raises the running thread's priority; exceptions are caught and printed so none
                // reach the scheduler.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
                if (CameraState.isHapticEnabled) {
                    downloadOnlineData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void scheduleRefresh() {
        // Passes 3 and 180 to ThreadPoolManager.scheduleTimer, which sets their units and the
        // repeat.
        ThreadPoolManager.getInstance().scheduleTimer(refreshTask, 3, 180);
    }
}
