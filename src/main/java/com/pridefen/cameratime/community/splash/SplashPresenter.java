/*
 * Drives the splash screen for a SplashActivity: it fetches the splash ad list from the ads
 * endpoint, saves the response as JSON in preferences and downloads images not yet on disk into
 * the ad folder, each file named by its MD5. showSplash then picks the ad for the current
 * language, shows it only if the file exists and hashes to that name, and schedules jumpAdTask
 * after 3 s for an ad or 2 s for the default image. onAdClick and cancelJump remove that task.
 * Other methods start uploads, GPS data downloads and a network-type check.
 */
package com.pridefen.cameratime.community.splash;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.net.SplashAdCallback;
import com.pridefen.cameratime.common.utils.AdDownloader;
import com.pridefen.cameratime.common.utils.AssetUtil;
import com.pridefen.cameratime.common.utils.FlightPathUploader;
import com.pridefen.cameratime.common.utils.GpsDataDownloader;
import com.pridefen.cameratime.common.utils.JsonUtil;
import com.pridefen.cameratime.common.utils.LanguageManager;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.Md5Utils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.PreferenceUtils;
import com.pridefen.cameratime.community.activity.SplashActivity;
import com.pridefen.cameratime.community.activity.ShowWebPageActivity;
import com.pridefen.cameratime.community.callback.SplashContract;
import com.pridefen.cameratime.community.bean.SplashAdBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.lxw.dtl.util.MainHandler;

import okhttp3.Call;

public class SplashPresenter implements SplashContract.SplashPresenter {

    /**
     * The view given to the constructor is cast to SplashActivity, so it must be one; this
     * reference stays set after detachView.
     */
    private final SplashActivity activity;
    private SplashContract.SplashView view;
    /**
     * Read once at construction, so a later language change does not affect this presenter.
     */
    private final String language;
    //key->md5  value->url
    private HashMap<String, String> downloadUrls = new HashMap<>();
    private int status;

    private Runnable jumpAdTask = new Runnable() {
        @Override
        public void run() {
            activity.setTvJumpAd();
        }
    };

    public SplashPresenter(@NonNull SplashContract.SplashView view) {
        this.view = view;
        activity = (SplashActivity) this.view;
        this.view.finishIfDuplicateLauncher();
        this.view.setTransparentStatusBar();
        language = getLanguage();
        this.view.setPresenter(this);
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void loadSplashAd() {

        // The response is cast to SplashAdBean, and any exception while handling it is caught and
        // logged; a network error is only logged.
        OkHttpUtils.get().url(ApiEndpoints.adsScreenUrl).build().execute(new SplashAdCallback() {
            @Override
            public void onResponse(Object response, int i) {
                handleResponse((SplashAdBean) response, i);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logDebug("splash erro " + e.toString());

            }

            public void handleResponse(SplashAdBean mSplashAdBean, int code) {
                if (mSplashAdBean != null) {
                    try {
                        status = mSplashAdBean.getStatus();
                        //状态码为100000002时直接删除已经缓存到本地的广告图片
                        if(status == 100000002){
                            clearAdCache();
                        }else{
                            List<SplashAdBean.DataEntity> data = mSplashAdBean.getData();
                            String defaultJson = JsonUtil.toJson2(mSplashAdBean);
                            // The whole response is saved as JSON under dataEntityList; getAdList
                            // reads it back, so showSplash, onAdClick and downloadAds work from
                            // the last saved response.
                            PreferenceUtils.saveValue(activity,"dataEntityList",defaultJson);
                            if (data != null && data.size() > 0) {
                                for (SplashAdBean.DataEntity dataEntity : data) {
                                    String lang = dataEntity.getLang();
                                    String md5 = dataEntity.getMd5();
                                    // Only ads whose file is missing or hashes differently are
                                    // queued; keying by MD5 collapses duplicate entries.
                                    if (!isAdCached(lang, md5)) {
                                        String iurl = dataEntity.getIurl();
                                        downloadUrls.put(md5, iurl);
                                    }
                                }
                                downloadAds();
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logError(e.getMessage());
                    }
                }
            }
        });
    }

    private void clearAdCache() {
        AssetUtil.deleteRecursive(new File(CameraState.filesRootPath + "ad"));
    }

    @Override
    public void showSplash() {
        String md5 = "";
        List<SplashAdBean.DataEntity> adList = getAdList();
        for (SplashAdBean.DataEntity mDataEntity:adList) {
            // When several entries match the current language, the last one's MD5 is used.
            md5 = language.equals(mDataEntity.getLang()) ? mDataEntity.getMd5() : md5;
        }
        boolean adCached = isAdCached(language, md5);
        // The automatic jump waits 3000 ms after an ad image and 2000 ms after the default image.
        if (adCached) {
            File file = new File(CameraState.filesRootPath + "ad/" + md5);
            activity.showAdImage(file);
            //启动自动跳转广告
            MainHandler.postDelayed(jumpAdTask, 3000L);
        } else {
            activity.showDefaultImage(R.mipmap.splash_bg);
            MainHandler.postDelayed(jumpAdTask, 2000L);
        }
    }

    @Override
    public void initSettings() {
        FlightPathUploader.uploadHjFiles(1);
        FlightPathUploader.uploadHjFiles(2);
    }

    @Override
    public void checkNetworkType() {
        int netType = NetworkUtils2.getNetworkType(activity);
        // The last network type is stored under CameraState.versionCodeKey with 0 as default; only
        // a change saves the new type, removes the userforceswicth2g flag and resets the network
        // mode.
        int oldTpye = (int) PreferenceUtils.getValue(activity, CameraState.versionCodeKey, 0);
        if (oldTpye != netType) {
            PreferenceUtils.saveValue(activity, CameraState.versionCodeKey, netType);
            PreferenceUtils.removeValue(activity, "userforceswicth2g");//用户状态 默认不强制切换
            NetworkUtils2.resetNetworkMode(activity);
        }
    }

    @Override
    public void releaseResources() {
        GpsDataDownloader.getInstance().downloadOnlineData();
        GpsDataDownloader.getInstance().scheduleRefresh();
    }

    /**
     * 检查该广告是否缓存过 并且未被用户非法修改
     *
     * @param lang 语言
     * @param md5  md5
     */
    public boolean isAdCached(String lang, String md5) {
        boolean ok = false;
        // lang is only checked for null; the file named by the MD5 must exist and hash to that
        // same MD5, so a deleted or replaced image counts as not cached.
        if (lang != null && md5 != null) {
            File file = new File(CameraState.filesRootPath + "ad/" + md5 );
            file.exists();
            if (new File(CameraState.filesRootPath + "ad/" + md5).exists() && checkMd5(CameraState.filesRootPath + "ad/" + md5, md5)) {
                ok = true;
            }
        }
        return ok;
    }

    @Override
    public void onAdClick() {
        List<SplashAdBean.DataEntity> adList = getAdList();
        for (SplashAdBean.DataEntity mDataEntity : adList) {
            // Entries for other languages are skipped, and an empty link ends the loop without
            // leaving the splash.
            if (!language.equals(mDataEntity.getLang())) {
                continue;
            }
            String url = mDataEntity.getUrl();
            if (TextUtils.isEmpty(url)) {
                break;
            }
            //点击之后取消跳转任务
            cancelJump();
            //跳出Activity
            activity.finish();
            ShowWebPageActivity.start(activity, url, true, ShowWebPageActivity.FROM_SPLASH_AD);
            AnalyticsUtils.onEvent("56launchAd");
        }
    }

    @Override
    public void cancelJump() {
        MainHandler.removeCallback(jumpAdTask);
    }

    /**
     * 下载未缓存的广告
     */
    public void downloadAds() {
        List<SplashAdBean.DataEntity> adList = getAdList();
        for (SplashAdBean.DataEntity dataEntity : adList) {
            String md5 = dataEntity.getMd5();
            if (!isAdCached(dataEntity.getLang(), md5)) {
                String iurl = dataEntity.getIurl();
                downloadUrls.put(md5, iurl);
            }
        }
        LogUtils.logDebug("splash  downLoadUrlmap  " + downloadUrls.size());
        // downloadUrls also keeps entries added by loadSplashAd; AdDownloader receives the whole
        // map with the ad folder as target.
        if (downloadUrls != null && downloadUrls.size() > 0) {
            //下载
            AdDownloader.download(downloadUrls, CameraState.filesRootPath + "ad/");
        }
    }

    /**
     * 校验缓存下来的文件，是否被用户自己删除或者被替换
     *
     * @param path   本地文件路径
     * @param oldMd5 要比较的值
     */
    private boolean checkMd5(String path, String oldMd5) {
        File adImage = new File(path);
        String currentMd5 = Md5Utils.fileMd5(adImage);
        // A null hash from Md5Utils counts as a mismatch.
        if (currentMd5 != null && currentMd5.equals(oldMd5)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 上次解析的广告集合
     */
    private List<SplashAdBean.DataEntity> getAdList() {
        // The JSON of an empty SplashAdBean is the default, so parsing has input when nothing was
        // saved; null data becomes an empty list so callers can loop without a null check.
        String defaultJson = JsonUtil.toJson2(new SplashAdBean());
        String json = (String) PreferenceUtils.getValue(activity,"dataEntityList",defaultJson);
        SplashAdBean mSplashAdBean = JsonUtil.fromJson2(json, SplashAdBean.class);
        return mSplashAdBean.getData() != null ? mSplashAdBean.getData():new ArrayList<SplashAdBean.DataEntity>();
    }


    public String getLanguage() {
        return LanguageManager.getInstance().getLanguageCode();
    }


}
