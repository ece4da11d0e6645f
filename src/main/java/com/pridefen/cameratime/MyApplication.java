package com.pridefen.cameratime;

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
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.pridefen.cameratime.config.FrescoConfig;
import com.pridefen.cameratime.config.app.AppConfig;
import com.pridefen.cameratime.config.app.DeviceConfig;
import com.pridefen.cameratime.storage.LocalMediaStore;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.manager.AnalyticsManager;
import com.pridefen.cameratime.manager.CommandQueue;
import com.pridefen.cameratime.manager.UavParaGetAndSendManager;
import com.pridefen.cameratime.utils.AppInitializer;
import com.pridefen.cameratime.utils.DeviceUtils;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.ScreenUtils;
import com.pridefen.cameratime.video.VideoController;
import com.pridefen.corelibrary.logging.ErrorReporter;
import com.pridefen.corelibrary.logging.LogLevel;
import com.pridefen.corelibrary.util.AnalyticsAgent;
import com.pridefen.corelibrary.util.FileSizeFormatter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends Application {

    // 单例
    public static MyApplication instance;
    private static List<Activity> activityList;
    private static Context appContext;
    public boolean foreground = false;
    public UavParaGetAndSendManager uavManager;
    public VideoController videoController;
    public static boolean useFastPath;
    private OkHttpClient httpClient;
    /**
     * Count of commands waiting in the send queue; it is created fresh in initManagers, so it
     * stays null until onCreate gets past the main-process check.
     */
    public static AtomicInteger pendingCount; // 命令发送队列数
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
                // Only the Home reason stops video and posts event 96; the recent-apps branch does
                // nothing.
                if (TextUtils.equals(reason, homeKeyValue)) { // 按下Home键
                    if (videoController != null) {
                        videoController.setEnabled(false, null);
                    }
                    AppConfig.dialogVisible = false;
                    EventBus.getDefault().post(new EventCenter<>(96));
                } else if (TextUtils.equals(reason, recentAppsValue)) { // 按下Menu键
                }
            }
            // 电话来电与取消
            if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                // Ringing and off-hook both clear dialogVisible; idle leaves it unchanged.
                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING: // 1 来电
                        AppConfig.dialogVisible = false;
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK: // 2 来电接听
                        AppConfig.dialogVisible = false;
                        break;
                    case TelephonyManager.CALL_STATE_IDLE: // 0 无任何状态时
                        break;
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
    public static Context getInitializedContext() {
        Context context = getContext();
        AppInitializer.init(context);
        return context;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * 获取当前运行的Activity列表
     */
    public static List<Activity> getActivityList() {
        if (activityList == null) {
            return null;
        }
        return activityList;
    }

    /*
    初始化用户设置
     */
    private void initSettings() {

        // A mode of 0 counts as unset and is replaced with 1; any other stored mode is kept.
        if (DeviceUtils.getMode() == 0) {
            DeviceUtils.setMode(1);
        }
    }

    /*
    初始化manager
     */
    private void initManagers() {
        pendingCount = new AtomicInteger(0);

        CommandQueue.init();// 指令队列
        CommandQueue.attach(instance); // 指令队列
        uavManager = new UavParaGetAndSendManager(appContext); // 飞机参数管理
        uavManager.connect("192.168.1.1", 7088, 8000); // 连接飞机
        videoController = new VideoController();

        // The fast path can only be enabled on models whose name contains "mx4", running Lollipop
        // or later, and only if the controller's own check also passes. On any other device it
        // keeps its default of false.
        String osModel = Build.MODEL;
        if (!TextUtils.isEmpty(osModel) && osModel.toLowerCase().contains("mx4")) {
            useFastPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            if (useFastPath) {
                useFastPath = videoController.checkFastPath();
            }
        }

        initDeviceInfo();
        // 本地磁盘存储
        LocalMediaStore.initialize(getApplicationContext());
        // bugly异常处理
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // okhttp网络封装
        initHttpClient();
        // 文件下载管理
        FileDownloader.init(appContext, new FileDownloadHelper.OkHttpClientCustomMaker() {
            @Override
            public OkHttpClient customMake() {
                // Returning null here leaves FileDownloader to supply its own client, not the
                // httpClient built below.
                return null;
            }
        });
    }

    private void initDeviceInfo() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        AppConfig.screenHeight = screenHeight;
        AppConfig.screenWidth = screenWidth;
        DeviceConfig.screenSize = screenWidth + "*" + screenHeight;
        DeviceConfig.model = Build.MODEL;
        DeviceConfig.osVersion = Build.VERSION.RELEASE;
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the device ID from TelephonyManager, so it needs the phone-state permission at
        // runtime.
        DeviceConfig.deviceId = tm.getDeviceId();
    }

    private void initHttpClient() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();

        OkHttpUtils.initClient(httpClient);
        // A failure in AnalyticsAgent.init is only printed, so start-up carries on without
        // analytics.
        try {
            AnalyticsAgent.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        Fresco.initialize(this, FrescoConfig.create(this));
        LogUtils.log("fresco内存缓存大小：" + FrescoConfig.cacheSize);
        ErrorReporter.create("DOBBY_LOGGER").setLogLevel(3).build().setFilter(LogLevel.NONE).setRetries(2);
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
        initSettings();
        me.lxw.dtl.a.c.a(this);
        initManagers();

        initSdks();

        FileSizeFormatter.register(AppConfig.cachePath);
        FileSizeFormatter.register(AppConfig.logPath);
        FileSizeFormatter.register(AppConfig.imagePath);
        AnalyticsManager.init(this);
    }
}
