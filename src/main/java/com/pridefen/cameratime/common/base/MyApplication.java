package com.pridefen.cameratime.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.pridefen.cameratime.common.config.AppConfig2;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.PreferenceUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.ScreenUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.core.cmd.UavParaGetAndSendManager;
import com.pridefen.cameratime.gcs.engine.video.VideoPlayer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends Application {

    // 单例
    public static MyApplication instance;
    private static List<Activity> activityList;
    private static Context appContext;
    public boolean foreground = false;
    public UavParaGetAndSendManager uavParaManager;
    public VideoPlayer videoManager;
    public static boolean isPro5Device;
    /** Set once the camera screen's services (speech, link) are up; waiters block on initLock. */
    public static volatile boolean isServiceReady;
    public static final Object initLock = new Object();
    /** Set when the drone has answered the device-type query. */
    public static volatile boolean isInitialized;
    /**
     * Address of the drone's command link. The setting "droneHost" (PreferenceUtils) replaces it,
     * e.g. with 127.0.0.1 for the drone stand-in.
     */
    public static final String DEFAULT_DRONE_HOST = "192.168.1.1";
    private OkHttpClient httpClient;
    /**
     * Count of commands waiting in the send queue; it is created fresh in initManagers, so it
     * stays null until onCreate gets past the main-process check.
     */
    public static AtomicInteger requestCount; // 命令发送队列数
    private static int threadPoolSize;
    /**
     * Listens for system-dialog close and phone-state broadcasts; onCreate registers it before the
     * process check, so it is active in every process of the app.
     */
    BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKeyValue = "homekey";
        String recentAppsValue = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 按下Home键或Menu键
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // Only the Home reason posts event 96; the recent-apps branch does nothing.
                if (TextUtils.equals(reason, homeKeyValue)) { // 按下Home键
                    EventBus.getDefault().post(new EventCenter<>(96));
                } else if (TextUtils.equals(reason, recentAppsValue)) { // 按下Menu键
                }
            }
        }
    };
    /**
     * 获得实例对象
     *
     * @return 返回实例
     */
    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 在程序中的所有地方获取Application的Context对象
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The application context, or the instance itself while onCreate has not set it yet.
     */
    public static Context getSafeContext() {
        return appContext != null ? appContext : instance;
    }

    /**
     * 获取当前运行的Activity列表
     */
    public static List<Activity> getActivities() {
        if (activityList == null) {
            return null;
        }
        return activityList;
    }

    /*
    初始化manager
     */
    private void initManagers() {
        requestCount = new AtomicInteger(0);

        uavParaManager = new UavParaGetAndSendManager(appContext); // 飞机参数管理
        String droneHost = (String) PreferenceUtils.getValue(appContext, "droneHost", DEFAULT_DRONE_HOST);
        uavParaManager.connect(droneHost, 7088, 8000); // 连接飞机
        CameraState.setDroneHost(droneHost, (Integer) PreferenceUtils.getValue(appContext, "droneWebPort", 80)); // 相机网页服务 uav.cgi
        CameraState.droneFtpPort = (Integer) PreferenceUtils.getValue(appContext, "droneFtpPort", 21);
        CameraState.droneFtpBackupHost = (String) PreferenceUtils.getValue(appContext, "droneFtpBackupHost",
                CameraState.droneFtpBackupHost);
        videoManager = new VideoPlayer(); // 实时图传

        // The fast path can only be enabled on models whose name contains "mx4", running Lollipop
        // or later. On any other device it keeps its default of false.
        String osModel = Build.MODEL;
        if (!TextUtils.isEmpty(osModel) && osModel.toLowerCase().contains("mx4")) {
            isPro5Device = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }

        // bugly异常处理
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // okhttp网络封装
        initHttpClient();
        // 文件下载管理: FileDownloader supplies its own client, not the httpClient built below.
        FileDownloader.init(appContext);
    }

    private void initHttpClient() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();

        OkHttpUtils.initClient(httpClient);
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before any class from a secondary dex
        // is loaded.
        MultiDex.install(this);
    }

    public void initSdks() {
        // Fresco
        Fresco.initialize(this);
        // For example, with 4 cores the pool size is 2*4+1 = 9.
        threadPoolSize = 2 * Runtime.getRuntime().availableProcessors() + 1;

        // activity队列
        activityList = new ArrayList<>();
        // sharesdk
        ShareSDK.initSDK(getApplicationContext());
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * 声明单例
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 注册Home键与来电状态广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // This receiver is registered here but never unregistered in this class.
        registerReceiver(homeKeyReceiver, filter);

        //保证在主进程中初始化sdk
        String packageName = getPackageName();
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = manager.getRunningAppProcesses();
        // Returns early when this pid belongs to a process whose name differs from the package,
        // such as a ":remote" process, so only the main process runs the initialization below.
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            if (processInfo == null) {
                continue;
            }
            if (processInfo.pid == pid && !packageName.equals(processInfo.processName)) {
                return;//非主进程直接返回，不执行初始化操作
            }
        }

        // instance and appContext must be set before initManagers, because it reads both of them.
        instance = this;
        appContext = getApplicationContext();
        PrefsStore.setAppContext(appContext); // the drone's replies save their values with no context
        AppConfig2.applyServerLinks(appContext);
        UiUtils.init(this);
        // The screen's size, kept at start as tree A's initDeviceInfo keeps it (AppConfig.screenWidth
        // and screenHeight); tree B reads it under these names (the camera screens' video surface,
        // the video crop frame).
        CameraState.screenWidth = ScreenUtils.getScreenWidth(this);
        CameraState.screenHeight = ScreenUtils.getScreenHeight(this);
        initManagers();

        initSdks();

    }
}
