package com.pridefen.cameratime.common.config2;

import android.os.Environment;

import com.pridefen.cameratime.common.utils.AppDialogs;

import java.io.File;

/**
 * 相机状态参数及文件目录路径
 */
public class CameraState {
    public static double zoomScale=0.0;
    public static float brightness=0.0f,contrast=0.0f;
    public static boolean isPreviewing=false,isFlightPathLogStarted=false;

    /**
     * These directories are resolved once, during class initialization. AppDialogs.getAppContext()
     * must already return a context before CameraState is first touched, or initialization fails.
     */
    private static final File externalStorageRoot = Environment.getExternalStorageDirectory();

    // 公共图片目录
    private static final File publicPicturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    // 公共相机目录
    private static final File publicDcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

    // 应用专属外部文件目录
    private static final File externalFilesDir = AppDialogs.getAppContext().getExternalFilesDir(null);

    // 应用内部文件目录
    private static final File internalFilesDir = AppDialogs.getAppContext().getFilesDir();

    // 文件根目录路径（外部文件目录不可用时使用内部文件目录）
    public static final String filesRootPath = (externalFilesDir != null ? externalFilesDir : internalFilesDir).getAbsolutePath() + "/";
    /**
     * Built on filesRootPath, which falls back to internalFilesDir when getExternalFilesDir(null)
     * returns null, so this path always ends with "appdata/".
     */
    public static final String appDataDirectory = filesRootPath + "appdata/";

    // 应用工作目录（视频抽帧等临时文件，如 flowPhoto）
    public static final String pridefenDirectory = filesRootPath + "pridefen";

    // ===================== 设备通信配置 =====================

    public static String listPhotosUrl="http://192.168.1.1/uav.cgi?op=select&type=pic&startPos=";
    /**
     * The file name is appended directly after "name=", so callers must pass a name that is
     * already encoded for a query string.
     */
    public static String deletePhotoUrl="http://192.168.1.1/uav.cgi?op=delete&type=pic&name=";
    public static String deleteVideoUrl="http://192.168.1.1/uav.cgi?op=delete&type=video&name=";
    /**
     * The start position is appended after "startPos=" to page through the device's video list.
     */
    public static String listVideosUrl="http://192.168.1.1/uav.cgi?op=select&type=video&startPos=";
    /**
     * Address of the drone's camera web server; MyApplication sets it from the setting
     * "droneHost" at start and the uav.cgi addresses above are built from it.
     */
    public static String droneHost = "192.168.1.1";
    /** host[:port] of the camera web server: the setting "droneWebPort" names a port other than 80. */
    public static String droneWebHost = droneHost;
    /** The drone's FTP server: the settings "droneFtpPort" and "droneFtpBackupHost" replace these. */
    public static int droneFtpPort = 21;
    public static String droneFtpBackupHost = "192.168.1.254";

    public static void setDroneHost(String host, int webPort) {
        droneHost = host;
        droneWebHost = webPort == 80 ? host : host + ":" + webPort;
        listPhotosUrl = "http://" + droneWebHost + "/uav.cgi?op=select&type=pic&startPos=";
        deletePhotoUrl = "http://" + droneWebHost + "/uav.cgi?op=delete&type=pic&name=";
        deleteVideoUrl = "http://" + droneWebHost + "/uav.cgi?op=delete&type=video&name=";
        listVideosUrl = "http://" + droneWebHost + "/uav.cgi?op=select&type=video&startPos=";
    }
    // 设备标识信息
    public static String deviceId="33", bleNamePrefix = "dobby_BM",hesperProductName ="HESPER";

    /** 端口配置 */
    public static int udpPort=7078;

    /** 通信重试策略参数 */
    public static int retryCount=5;
    /**
     * Used with retryCount: 5 retries at 500 ms apart comes to about 2.5 seconds of waiting.
     */
    public static long delayMillis=500;

    // 连接状态管理
    public static boolean isFirstLaunch=false;
    /**
     * Volatile so a change made on a connection thread is seen by the UI thread without locking.
     */
    public static volatile boolean isConnected=false;
    public static int recordingState=0, screenHeight=0,orbitMode=0;   // orbitMode：环绕模式，0 关，1 GPS 环绕，2 视觉环绕

    // 传感器参数配置
    public static int screenWidth=0, imageItemMargin=0, delayIndex=0;
    public static boolean hasReferenceTilt=false;   // 体感控制：本次按下后已记下参考倾角
    public static double referenceTiltX=0.0, referenceTiltY=0.0;   // 按下后首个加速度读数的倾角（度）：atan2(y,z)、atan2(x,z)
    public static boolean isGpsEnabled=false, isGestureMode=false, isFaceRecognition=false, isTargetTracking=false;   // 后三个为高级模式：手势、人脸识别、目标跟踪
    public static volatile boolean isDroneConnected=false;   // 与飞机的连接是否已建立（连上及心跳时置true，断开时置false）

    //================相机参数设置开关=====================
    public static boolean isSlowMotion = false;           // 慢动作录制模式开关
    public static boolean isAutoFocus = true;              // 自动对焦功能开关
    public static boolean isAutoExposure = true;           // 自动曝光功能开关
    public static boolean isAutoWhiteBalance = true;       // 自动白平衡功能开关
    public static boolean isGridVisible = false;           // 网格线显示开关
    public static boolean isLevelVisible = false;          // 水平仪显示开关
    public static boolean isFaceDetect = false;            // 人脸检测功能开关
    public static boolean isSmileDetect = false;           // 微笑检测功能开关
    public static boolean isVideoRecording = false;              // 正在录像（开始录像时置true，停止时置false）
    public static boolean isCapturePending = false;             // 拍照（单拍或连拍）已发出、尚未完成
    public static int exposureMode = 0;                // 曝光模式选择
    public static boolean isSoundEnabled = true;          // 拍摄音效开关
    public static boolean isVibrateEnabled = true;         // 震动反馈开关
    public static int brightnessLevel= 0;               // 亮度等级
    public static boolean isWatermarkEnabled = false;     // 水印功能开关
    public static boolean isDateStamp = false;             // 日期时间戳开关
    public static boolean hasTakenOff = false;        // 飞机已起飞在空中（飞行状态非 1、2、255）
    public static boolean isHorizontalMirror = false;      // 水平镜像效果开关
    public static boolean isInAir = false;        // 飞机不在地面（飞行状态非 1、255）
    public static String lastFileName = "";                // 最新拍摄文件名
    public static String lastFilePath = "";                // 最新拍摄文件路径
    public static boolean isShortVideoActive= false;         // 短视频面板已打开（短视频进行中）
    public static int frameWidth=0, gpsPacketIndex=0;              // frameWidth：sendRawPayload 每发一帧加一（GpsFileReader 清零），ImageListAdapter 取作初始图片宽度；gpsPacketIndex：GpsFileReader 下一个要发送的 GPS 包序号
    public static boolean isRotated=false;                 // 是否旋转
    public static long lastModifiedTime=0;            // 文件最后修改时间戳
    public static boolean isSyncing=false;               // 媒体文件同步状态标识

    public static String versionCodeKey="appCurrentVersionCode";
    public static  float shutterSpeed=0.0f;                     // 快门速度
    public static boolean isAutoSave=true;                   // 自动存储到相册开关
    public static volatile boolean isConnectedWifi=true;              // 设备连接状态标识
    public static boolean isRecordAudio=true;                  // 是否录制音频
    public static boolean isShowTips=true;                   // 是否显示提示信息
    public static boolean isUpdateAvailable=false;              // 是否有可用更新状态
    public static boolean isForceUpdate=false;                  // 是否强制更新状态
    public static boolean isWarningFrameOverdue=false;                   // 连上五个周期后，一秒内未再收到告警帧（事件 107）；收到告警帧或链路复位时清除
    public static boolean isDownloading=false;                     // 是否正在下载状态
    public static boolean isHapticEnabled=true;                 // 是否启用触觉反馈
    public static boolean isPausedState=false;                     // 是否处于暂停状态
    public static boolean isGpsDataSending=false;                  // GpsFileReader 正在读取并发送 GPS 辅助数据文件
    public static boolean isPortrait=true;                         // 是否为竖屏模式
    public static boolean isGpsTakeOff=false;                       // 上次正常起飞时处于GPS模式（飞行模式 0）
    public static boolean isGalleryBrowseMode=true;                     // 相册不在编辑（多选）模式：点按打开预览
    public static int timerDelay=0;            // 定时拍摄延迟时间
    /**
     * netMode: the mode HttpClient sends in its version tag (0, 4, 5 or 6 by device, else
     * defaultNetMode). It copies defaultNetMode only once, at class initialization.
     */
    public static volatile int defaultNetMode=99,netMode=defaultNetMode;
    public static String defaultDeviceName="noneNameDefault",deviceName="",deviceSsidPrefix="dobby1";                   // 设备默认型号标识
    /**
     * Takes the value defaultDeviceName had at initialization; later changes to defaultDeviceName
     * do not reach this field.
     */
    public static String deviceDisplayName =defaultDeviceName ;             // 设备显示名称

    public static boolean isLogEnabled=true;                                    // 是否启用日志记录
    public static boolean isVideoModeUiShown=false;                     // 相机界面正显示录像模式（进入录像界面时置true，回到拍照界面时置false）
    public static int currentTab=0;           // tab页标记

    // ===================== 文件系统路径配置 =====================
    /** 照片文件夹名 */
    public static String getPhotoFolderName() {
        // currentDeviceType starts as "none" through lastCommandResult, so the Dobby folder is
        // used until the field is set to "currentCheckedHesper" in any letter case.
        if (currentDeviceType != null && currentDeviceType.equalsIgnoreCase("currentCheckedHesper")) {
            return "HesperPhoto";
        } else {
            return "DobbyPhoto";
        }
    }

    /** 视频文件夹名 */
    public static String getVideoFolderName() {
        if (currentDeviceType != null && currentDeviceType.equalsIgnoreCase("currentCheckedHesper")) {
            return "HesperVideo";
        } else {
            return "DobbyVideo";
        }
    }

    /** 获取照片存储路径 */
    public static String getPhotoDirectory() {
        // Falls back to internalFilesDir when the public Pictures directory is null; the folder
        // name is read at call time, so it follows the current device type.
        return (publicPicturesDir != null ? publicPicturesDir : internalFilesDir).getAbsolutePath() + "/" +  getPhotoFolderName();
    }

    /** 获取系统相机目录路径 */
    public static String getCameraDirectory() {
       // Unlike the other getters, this falls back to externalStorageRoot, which gives no fallback
       // if both are null. The result ends with a slash.
       return (publicDcimDir != null ? publicDcimDir : externalStorageRoot).getAbsolutePath() + "/Camera/";
    }

    /** 获取视频存储路径 */
    public static String getVideoDirectory() {
       // Videos go directly under the storage root, not under DCIM or Movies. The result has no
       // trailing slash.
       return (externalStorageRoot != null ? externalStorageRoot : internalFilesDir).getAbsolutePath() + "/" + getVideoFolderName();
    }

    /** 媒体根目录路径 */
    public static final String mediaRootDir = appDataDirectory + "/media/";

    /** 音频资源存储路径 */
    public static final String songDir = mediaRootDir + "Song";

    /** 图片文件存储路径 */
    public static final String imageDir = mediaRootDir + "image";

    /** YUV原始数据存储路径 */
    public static final String yuvDir = mediaRootDir + "yuv/";

    // ===================== 系统状态监控 =====================

    /** 360 视频已开始（开始指令回复事件 132 时置true，停止 360 视频时置false） */
    public static boolean is360VideoStarted=false;

    /** 一键返航进行中 */
    public static boolean isOneKeyReturnActive=false;

    /** 增稳角度（angleForEisStore）未保存时的默认值 */
    public static float defaultEisAngle=0.0f;

    /** 当前缩放比例值 */
    public static float currentZoom=-1.0f;

    // ===================== 运行时数据追踪 =====================

    /** 视频帧计数器 */
    public static int frameCounter=0;

    // ===================== 生命周期状态标记 =====================

    /** 体感/云台控制正在触摸（SensorController 按下时置true，松开时置false） */
    public static boolean isSensorControlActive=false;

    /** 拍照状态标识 */
    public static boolean isTakingPhoto=false;

    // ===================== 数据缓冲配置 =====================

    public static int maxBrightness=255;
    /**
     * Which feature asked for the drone's free storage (reply event 23): 1 orbit, 2 the storage
     * page, 3 short video, 4 the 360 video, 5 the menu's short video.
     */
    public static int storageQueryMode=0;

    /** 开始短视频、360、环绕前飞机需剩余的最小存储（与存储查询回复的数值比较） */
    public static int minStorageSpace=1024*20;

    /** 360 视频面板已打开（360 视频进行中） */
    public static boolean is360VideoActive=false;

    // ===================== 命令执行 =====================

    /** 最后执行的指令标识 */
    public static String lastCommand="none";

    /** 指令执行结果标识 */
    public static String lastCommandResult=lastCommand;

    /** 当前设备型号 */
    public static String currentDeviceType=lastCommandResult;

    /** 当前操作的设备索引 */
    public static int currentDeviceIndex=-1;

    // ===================== 错误诊断 =====================

    /** 所连飞机报告的产品名（"DOBBY"/"HESPER"），断开后为 "none" */
    public static String connectedProductName="none";

    /** 产品代码：1 Dobby，5 Hesper（CameraLauncher 设置，作埋点标签） */
    public static int productCode=-1;

    /** No-fly zone from the last 0x48 status frame (ZOWarningMdel): metres to it, or inside it the seconds left. */
    public static int forbidAreaValue=0;

    /** Camera screens: the video (record) mode is selected rather than photo. */
    public static boolean isRecording=false;

    /** Camera screens: a tracking target is being followed. */
    public static boolean isTrackActive=false;

    /** Camera screens: the user has drawn a target rectangle on the video. */
    public static boolean hasTargetRect=false;

    /** Camera screens: the short video was started by the aircraft (fly mode 16), not by the user. */
    public static boolean shortVideoForced=false;

    /** Camera screens: the screen is in the foreground. */
    public static boolean isForeground=false;

    /** Photos taken in this camera session. */
    public static int photoCount=0;

    /** Positioning bit (bit 3) of the status byte that event 126 carries. */
    public static int positionMode=0;

    /** Burst (continuous) photo mode is selected. */
    public static boolean isCaptureMode=false;

    /** The flight panel has asked for the data update once in this session. */
    public static boolean hasCheckedUpdate=false;

    /** A stop of the running tracking was requested and not yet confirmed. */
    public static boolean isStopRequested=false;
}
