package com.pridefen.cameratime.gcs.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.BaseCameraActivity;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.common.utils.CountdownController;
import com.pridefen.cameratime.common.utils.DroneUtils;
import com.pridefen.cameratime.common.utils.FlightPathUploader;
import com.pridefen.cameratime.common.utils.FlyStatus;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.LocationUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.LongPressHelper;
import com.pridefen.cameratime.common.utils.MathUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.OsUpdateUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.RecordTimer;
import com.pridefen.cameratime.common.utils.ShowServerMessageUtil;
import com.pridefen.cameratime.common.utils.VibratorUtils;
import com.pridefen.cameratime.common.utils.WifiBatteryGpsDisplay;
import com.pridefen.cameratime.common.widgets.OptionPicker;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;
import com.pridefen.cameratime.community.service.CommunityManager;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.cameratime.gcs.dobby.DobbySettingActivity;
import com.pridefen.cameratime.gcs.engine.WarningManager;
import com.pridefen.cameratime.gcs.engine.contract.PlaybackContract;
import com.pridefen.cameratime.gcs.engine.flight.FlightConstants;
import com.pridefen.cameratime.gcs.engine.flight.FlightControlPanel;
import com.pridefen.cameratime.gcs.engine.flight.RockerController;
import com.pridefen.cameratime.gcs.engine.flight.SensorController;
import com.pridefen.cameratime.gcs.engine.flight.ThrottleController;
import com.pridefen.cameratime.gcs.engine.flight.rocker.AlphaFadeAnimator;
import com.pridefen.cameratime.gcs.engine.flight.rocker.RockerRelativeLayout;
import com.pridefen.cameratime.gcs.engine.flight.rocker.RockerSafeView;
import com.pridefen.cameratime.gcs.engine.flight.rocker.RockerView;
import com.pridefen.cameratime.gcs.engine.flight.somatosensory.SomatosensoryView;
import com.pridefen.cameratime.gcs.engine.gallery.DownloadTaskManager;
import com.pridefen.cameratime.gcs.engine.gallery.GalleryUtils;
import com.pridefen.cameratime.gcs.engine.video.GlFrameRenderer;
import com.pridefen.cameratime.gcs.engine.video.VideoPlayer;
import com.pridefen.cameratime.gcs.engine.video.gl.FrameRenderer;
import com.pridefen.cameratime.gcs.ui.bean.CameraBaseParamModel;
import com.pridefen.cameratime.gcs.ui.bean.FlightBaseInfoModel;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;
import com.pridefen.cameratime.gcs.ui.bean.ZDOverlayData2;
import com.pridefen.cameratime.gcs.ui.bean.ZOOverlayData1;
import com.pridefen.cameratime.gcs.ui.bean.ZOSpsPpsBean;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningMdel;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningResponseInfo;
import com.pridefen.cameratime.gcs.ui.callback.WarningListener;
import com.pridefen.cameratime.gcs.ui.presenter.CameraPresenter;
import com.pridefen.cameratime.gcs.ui.widgets.CustomVolumeShape;
import com.pridefen.cameratime.gcs.ui.widgets.DobbyHighFunctionMenuPop;
import com.pridefen.cameratime.gcs.ui.widgets.FlyIntroDialogs;
import com.pridefen.cameratime.gcs.ui.widgets.GuideDialogs;
import com.pridefen.cameratime.gcs.ui.widgets.Overlay;
import com.pridefen.cameratime.gcs.ui.widgets.TrackAngleNotePop;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the surface callback for the GL video view, as the view side of the playback contract,
 * and as the WarningManager listener, so lifecycle, presenter and warning callbacks all land on
 * this one instance.
 */
public class DobbyCameraActivity extends BaseCameraActivity implements SurfaceHolder.Callback, PlaybackContract.PlaybackPresenter, WarningListener {
    /**
     * Singleton fetched in onCreate and wired to the Wi-Fi, battery and GPS views there;
     * releaseControllers stops its blinking on destroy.
     */
    private WifiBatteryGpsDisplay uavStatusHelper;
    /**
     * Self reference set in onCreate and handed to the controllers and popups; it is null before
     * onCreate runs, so initFlightController must not be called earlier.
     */
    private DobbyCameraActivity activity;
    /**
     * Rebuilt by initFlightController, which releases any previous instance first;
     * showForbidAreaDialog calls startTakeOff on it.
     */
    private FlightControlPanel takeOffLandController;
    /**
     * The sensor, throttle and safe-rocker controllers are all recreated together by
     * initSensorAndRockerControllers, so a controller-type change (event 114) replaces all three,
     * not just the visible one.
     */
    private SensorController sensorController;
    private ThrottleController throttleController;
    private RockerController safeRockerController;
    /**
     * Reused rectangle that is set to 0, 0, GL surface width, GL surface height immediately before
     * every updateTrackingRect call, so it always reflects the surface size at the moment of
     * sending.
     */
    private Rect surfaceRect;
    private TextView warningText;
    private LinearLayout warningLayout;
    private Overlay overlay;
    /**
     * FlyStatus singleton queried for the 20, 40 and 50 percent battery checks that guard the 10,
     * 30 and 60 second short videos.
     */
    private FlyStatus lowPowerChecker;
    private DobbyHighFunctionMenuPop highFunctionMenu;
    /**
     * Last model received through event 107; event 94 and initWarningListener re-push it with its
     * warning bits cleared so the warning bar refreshes without a new model from the drone.
     */
    private ZOWarningMdel warningModel;
    /**
     * Previous forbidAreaDistence, kept so the approach dialog fires only when the distance
     * crosses from above 100 to 100 or below. It starts at 0, so the very first model can never
     * trigger the dialog.
     */
    private int lastForbidAreaDistance;
    /**
     * Set by event 110 and read by showAdvancedFunctionDialog to pick its branch; it must be
     * non-null there because equals is called on it.
     */
    private String advanceFunctionType;
    /**
     * One-shot latch: the HESPER reset in onEventReceived runs once per activity instance, and
     * later events for that product are ignored.
     */
    private boolean hesperHandled;
    private Handler handler;
    /**
     * Bit 4 of the mode byte decoded in setModeBit and forwarded to presenter.updateSmallPicState.
     */
    private int modeFlag;
    private PlaybackContract.PlaybackView presenter;
    /**
     * Edge latch for bit 7 of backState: checkOrbitStart moves the orbit panel to state 3 only on
     * the first model where the bit is set, not on every repeat.
     */
    private boolean orbitRecordStarted;
    /**
     * Shared slot for the measurement, forbid-area approach and forbid-area dialogs; exitOrbitMode
     * and restartOrbitSelection dismiss whichever one is currently showing.
     */
    private MaterialDialog alertDialog;
    private AlphaFadeAnimator leftAnimator;
    private AlphaFadeAnimator rightAnimator;
    /**
     * Selected 360-video direction, 0 for left and 1 for right, passed to
     * presenter.applyStabilization by the next button.
     */
    private int directionIndex;
    /**
     * Set by a press on any of the four orbit arrows; updateOrbitUi changes the arrow images and
     * radius messages only while it is set. exitOrbitMode and the start of an orbit clear it.
     */
    private boolean throttleTouched;
    /**
     * Latch that remembers bit 6 of backState was seen while in orbit mode, so updateOrbitUi can
     * react when the bit later drops.
     */
    private boolean autoModeActive;
    public MyApplication app;
    @Bind(R.id.button_to_flyinfo)
    ImageView buttonToFlyinfo;
    @Bind(R.id.button_to_flyinfofac)
    ImageView buttonToFlyinfoFac;
    public SensorManager sensorManager;
    @Bind(R.id.camera_left)
    LinearLayout cameraLeft;
    @Bind(R.id.camera_right)
    LinearLayout cameraRight;
    @Bind(R.id.camera_seeting)
    ImageView cameraSeeting;
    @Bind(R.id.camera_take_photo)
    ImageView cameraTakePhoto;
    @Bind(R.id.count_num)
    TextView countNum;
    @Bind(R.id.count_num_rl)
    RelativeLayout countNumRl;
    /**
     * Acquired in onResume and released in onPause, so each hold covers exactly one resumed
     * period.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Dialog returned by presenter.showDualGcsDialog; showPendingDialog creates it only while this
     * is null, and onDroneConnected dismisses it and clears the field so a later call can show it
     * again.
     */
    public MaterialDialog pendingDialog;
    @Bind(R.id.emergency_hover)
    ImageView emergencyHover;
    @Bind(R.id.exit_tenvideo)
    ImageView exitTenvideo;
    /**
     * The application-wide player taken from app.videoManager in initVideoPlayer; rendering is
     * switched on and off from the surface callbacks and from onResume and onPause, and onDestroy
     * releases it.
     */
    public VideoPlayer videoPlayer;
    @Bind(R.id.frame_text)
    FrameLayout frame_text;
    /**
     * Height converted by NetworkUtils2.toMeters in updateFlightInfo; the short-video cancel
     * button exits unconditionally only at 50.0 or below.
     */
    public double heightMeters;
    @Bind(R.id.get_small_pic)
    NetworkImageView getSmallPic;
    @Bind(R.id.glSurfaceView)
    GLSurfaceView glSurfaceView;
    /**
     * Copied from each event 35 entity and returned by getBatteryPercent.
     */
    public int batteryPercent;
    @Bind(R.id.view_help)
    View helpView;
    @Bind(R.id.horizental_menu)
    ImageView horizental_menu;
    public int flyControlVoltage;
    @Bind(R.id.image_gps_back)
    ImageView img_back;
    @Bind(R.id.image_gps_down)
    ImageView img_down;
    @Bind(R.id.image_gps_front)
    ImageView img_front;
    @Bind(R.id.image_gps_up)
    ImageView img_up;
    @Bind(R.id.is_enter_xuanzhuan)
    ImageView isEnterXuanzhuan;
    @Bind(R.id.iv_advance_function)
    ImageView ivAdvanceFunction;
    @Bind(R.id.iv_agps_check)
    ImageView ivAgpsCheck;
    @Bind(R.id.iv_dsp)
    ImageView ivDsp;
    @Bind(R.id.iv_ftp_ota_dot)
    ImageView ivFtpOtaDot;
    @Bind(R.id.iv_left)
    ImageView ivLeft;
    @Bind(R.id.iv_right)
    ImageView ivRight;
    @Bind(R.id.iv_top_user)
    ImageView ivTopUser;
    /**
     * Copied from each event 35 entity; a value of 16 makes onDroneConnected enter the forced
     * short-video screen and makes startShortVideoRecording do nothing.
     */
    public int currentFlyMode;
    /**
     * Status byte from the warning model; bit 7 (0x80) drives checkOrbitStart and bit 6 (0x40)
     * drives the automatic-manoeuvre latch in updateOrbitUi.
     */
    public byte backState;
    /**
     * Radius reported in each warning model; the orbit code treats 30 to 100 as a valid orbit and
     * uses 10 and 100 as the limits for the back and front arrows.
     */
    public int targetOrbitRadius;
    @Bind(R.id.land)
    ImageView land;
    @Bind(R.id.lin_help_button)
    View linLayout;
    @Bind(R.id.lin_left)
    LinearLayout linOut;
    @Bind(R.id.rel_out)
    RelativeLayout linRight;
    @Bind(R.id.lin_sign_out)
    LinearLayout linSignOut;
    @Bind(R.id.lin_top)
    LinearLayout lin_top;
    @Bind(R.id.ll_directions_layout)
    LinearLayout llDirectionsLayout;
    @Bind(R.id.ll_left)
    LinearLayout llLeft;
    @Bind(R.id.ll_right)
    LinearLayout llRight;
    @Bind(R.id.ll_rocker_area)
    LinearLayout llRockerArea;
    @Bind(R.id.ll_uav_battery)
    LinearLayout llUavBattery;
    @Bind(R.id.ll_uav_loaction)
    LinearLayout llUavLoaction;
    @Bind(R.id.Accelerator)
    TextView mAccelerator;
    @Bind(R.id.Aileron)
    TextView mAileron;
    //升降
    @Bind(R.id.Elevator)
    TextView mElevator;
    //偏航
    @Bind(R.id.Rudder)
    TextView mRudder;
    @Bind(R.id.main_page_bg)
    RelativeLayout mainPageBg;
    @Bind(R.id.main_settings)
    ImageView mainSettings;
    @Bind(R.id.new_360_video)
    RelativeLayout new360Video;
    @Bind(R.id.new_one_key_back)
    RelativeLayout newOneKeyBack;
    @Bind(R.id.new_shrot_video)
    RelativeLayout newShrotVideo;
    @Bind(R.id.new_target_track)
    RelativeLayout newTargetTrack;
    @Bind(R.id.one_key_take_off)
    Button oneKeyTakeOff;
    /**
     * Flight state from the warning model; handleWarningModel uses it to enable the Wi-Fi icon, to
     * end a one-key return and to gate the forbid-area approach dialog.
     */
    public byte flyState;
    /**
     * GlFrameRenderer created in setupGlSurface and also handed to the video player;
     * takePhotoAfterDelay calls setTimestamp on it.
     */
    FrameRenderer renderer;
    @Bind(R.id.red_dot)
    ImageView redDot;
    @Bind(R.id.rl_camera_take_photo)
    RelativeLayout rlCameraTakePhoto;
    @Bind(R.id.dobby_parent_short_video)
    RelativeLayout rlParentShortVideo;
    @Bind(R.id.rl_sensor_mode)
    LinearLayout rlSensorMode;
    @Bind(R.id.rl_sensor_mode_menu_area)
    RelativeLayout rlSensorModeMenuArea;
    @Bind(R.id.rl_sensor_mode_menu_area2)
    RelativeLayout rlSensorModeMenuArea2;
    @Bind(R.id.rl_sensor_touch_area)
    RelativeLayout rlSensorTouchArea;
    @Bind(R.id.rl_sensor_touch_height)
    RelativeLayout rlSensorTouchHeight;
    @Bind(R.id.rl_sensor_touch_height2)
    RelativeLayout rlSensorTouchHeight2;
    @Bind(R.id.rl_take_off)
    LinearLayout rlTakeOff;
    @Bind(R.id.rl_touch_mode)
    RelativeLayout rlTouchMode;
    @Bind(R.id.rl_video_time)
    LinearLayout rlVideoTime;
    @Bind(R.id.rrl_throttle_left)
    RockerRelativeLayout rrlThrottleLeft;
    @Bind(R.id.rrl_throttle_right)
    RockerRelativeLayout rrlThrottleRight;
    @Bind(R.id.rsv_left)
    RockerSafeView rsvLeft;
    @Bind(R.id.rsv_right)
    RockerSafeView rsvRight;
    @Bind(R.id.rv_throttle_left)
    RockerView rvThrottleLeft;
    @Bind(R.id.rv_throttle_right)
    RockerView rvThrottleRight;
    @Bind(R.id.ll_safe_rocker_area)
    LinearLayout safeRockerArea;
    @Bind(R.id.sensor_mode_menu)
    ImageView sensorModeMenu;
    @Bind(R.id.sensor_mode_menu2)
    ImageView sensorModeMenu2;
    @Bind(R.id.surround_view)
    View surround;
    @Bind(R.id.sv_controll_left)
    SomatosensoryView svControllLeft;
    @Bind(R.id.take_photo)
    ImageView takePhoto;
    @Bind(R.id.take_video)
    ImageView takeVideo;
    @Bind(R.id.top_bg_niv)
    NetworkImageView top_bg_niv;
    @Bind(R.id.touch_down_dialog)
    RelativeLayout touchDownWarning;
    @Bind(R.id.tv_cancel_360video)
    TextView tvCancel360video;
    @Bind(R.id.tv_cancel_shortvideo)
    TextView tvCancelShortvideo;
    @Bind(R.id.dobby_track_mode)
    TextView tvDobbyTrackMode;
    @Bind(R.id.tv_track_exit)
    TextView tvExitTrack;
    @Bind(R.id.tv_gesture_tips)
    TextView tvGestureTips;
    @Bind(R.id.tv_gps_num)
    TextView tvGpsNum;
    @Bind(R.id.tv_measuring_distance)
    TextView tvMeasuringDistance;
    @Bind(R.id.tv_new_short_video_tips)
    TextView tvNewShortVideoTips;
    @Bind(R.id.tv_next_360video)
    TextView tvNext360video;
    @Bind(R.id.tv_next_shortvideo)
    TextView tvNextShortvideo;
    @Bind(R.id.tv_one_key_back_stop)
    TextView tvOneKeyBackStop;
    @Bind(R.id.tv_one_key_back_tips)
    TextView tvOneKeyBackTips;
    @Bind(R.id.tv_photo_delay_time)
    TextView tvPhotoDelayTime;
    @Bind(R.id.dobby_short_video_angle)
    TextView tvShortVideoAngle;
    @Bind(R.id.ll_dobby_angle)
    LinearLayout tvShortVideoAngleText;
    @Bind(R.id.dobby_short_video_time)
    TextView tvShortVideoTime;
    @Bind(R.id.ll_dobby_time)
    LinearLayout tvShortVideoTimeText;
    @Bind(R.id.tv_start_track)
    TextView tvStartTrack;
    @Bind(R.id.tv_track_stop)
    TextView tvStopTrack;
    @Bind(R.id.tv_uav_battery)
    TextView tvUavBattery;
    @Bind(R.id.tv_uav_dis)
    TextView tvUavDis;
    @Bind(R.id.tv_uav_height)
    TextView tvUavHeight;
    @Bind(R.id.tv_video_time)
    TextView tvVideoTime;
    @Bind(R.id.tv_gps_helptext)
    TextView tv_gps_helptext;
    @Bind(R.id.tv_gps_title_message)
    TextView tv_gps_title_message;
    @Bind(R.id.tv_gps_next)
    TextView tv_next;
    @Bind(R.id.tv_out)
    TextView tv_out;
    @Bind(R.id.tv_gps_sign_out)
    TextView tv_sign_out;
    @Bind(R.id.btn_gps_start)
    TextView tv_start;
    @Bind(R.id.btn_gps_stop)
    TextView tv_stop;
    @Bind(R.id.tv_ten)
    TextView tv_ten;
    @Bind(R.id.uav_battery)
    ImageView uavBattery;
    @Bind(R.id.gps_num)
    ImageView uavLocation;
    @Bind(R.id.video_recording)
    ImageView videoRecording;
    @Bind(R.id.volume_control_icon_center)
    ImageView volumeControlIconCenter;
    @Bind(R.id.volume_number)
    CustomVolumeShape volumeNumber;
    @Bind(R.id.wifi_signal)
    ImageView wifiSignal;
    /**
     * Drives the countdown views shown before a delayed single or burst photo.
     */
    private CountdownController photoCountdown;
    /**
     * Token passed to every capture postAtTime, so removeCallbacksAndMessages(captureToken)
     * cancels only pending capture runnables and leaves the poll, hover and deferred runnables
     * alone.
     */
    private final Object captureToken = new Object();
    /**
     * Timer bound to the video time label and red dot; startTiming takes a mode number chosen per
     * feature (1 for plain recording and orbit, 2 to 4 for short-video lengths, 5 for 360 video),
     * and several stop paths also clear its running flag by hand.
     */
    private RecordTimer videoTimer;
    private int takeVideoState = 1;             // 1: 未进入录像模式, 2: 录像模式
    public int shortVideoDuration = 10;         // 短视频时长(s)
    private int shortVideoIndex = 0;            // 短视频菜单索引
    public float shortVideoAngle = 0.0F;        // 短视频角度(°)
    private int shortVideoAngleIndex = 0;       // 短视频角度菜单索引
    private int trackModeIndex = 0;             // 当前追踪方式索引
    public int targetCondition = 0;             // 目标追踪状态
    /**
     * Null until the overlay reports a drawn rectangle; the tracking paths substitute a 1 by 1
     * rectangle at the origin when none has been drawn.
     */
    private Rect targetRect = null;
    /**
     * SSID from the previous onStart; a different or empty SSID is treated as a new session.
     */
    private String lastSessionKey = null;
    /**
     * With canStopCapture this forms a toggle: event 2 acts only after event 8 has acted, and
     * event 8 only after event 2, so repeats of the same event are ignored.
     */
    private boolean pauseAllowed = true;
    private boolean canStopCapture = true;
    private boolean tracking = false;
    private boolean firstStart = false;
    private boolean isPaused = false;
    /**
     * Set in onCreate, consumed once by runDeferredIfPending, and cleared by resetFlags, so the
     * Wi-Fi band note is scheduled at most once per set.
     */
    private boolean pendingFirstLoad = false;
    private boolean showServerMessage = true;
    /**
     * -1 until initControllerType reads the saved operate mode; 1 selects the sensor layout, 3 the
     * safe-rocker layout and any other value the rocker layout.
     */
    private int controllerType = -1;
    /**
     * Scheduled 20 seconds ahead by runDeferredIfPending and cancelled by onDroneConnected, so the
     * Wi-Fi band note appears only if no drone connects within that time.
     */
    private Runnable deferredRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.showWifiBandNote();
        }
    };
    /**
     * Guard so startTrackRecording and stopTrackRecording each act only once per recording, even
     * when called repeatedly.
     */
    private boolean recordingVideo = false;
    /**
     * Counts pollRunnable repeats; it is never reset in this class, so after the first run reaches
     * 10, later onStart posts run only once.
     */
    AtomicInteger pollCount = new AtomicInteger(0);
    // 每 50ms 标记一次连接状态, 共 10 次
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            CameraState.isConnected = true;
            // From a count of 0 this reposts itself until the count reaches 10, so the first
            // posting runs 11 times, about 550 ms in all, setting isConnected on each run.
            if (pollCount.get() != 10) {
                pollCount.getAndIncrement();
                handler.postDelayed(pollRunnable, 50L);
            }
        }
    };
    /**
     * Progress of the target-track panel driven by setTrackState: 0 after
     * showAdvancedFunctionDialog, 1 while selecting, 2 once a target is drawn, 3 while tracking.
     */
    private int trackState = 0;
    /**
     * Current orbit panel state set by setOrbitPanelState; state 2 redraws its views only when
     * this was 1.
     */
    private int orbitPanelState = 0;
    // 环绕半径超出范围时, 保持前后杆量居中
    Runnable hoverRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs every 2 seconds until exitOrbitMode, restartOrbitSelection or
            // releaseControllers removes it; for example, a radius of 5 or 120 resets channel 2 to
            // 1500 on each run, while 50 leaves it alone.
            if (targetOrbitRadius < 10 || targetOrbitRadius > 100) {
                app.uavParaManager.setChannel2(1500);
            }
            handler.postDelayed(hoverRunnable, 2000L);
        }
    };

    /**
     * Opts this screen in to the base class's EventBus delivery, which feeds onEventReceived.
     */
    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Dispatches EventCenter codes to view updates and presenter calls. The product-name check
     * comes first, so while connectedProductName is "HESPER" every event only triggers the
     * one-time reset and no event code is handled at all. connectedProductName must be non-null
     * here, which is why resetGlobalState sets it to "none" rather than clearing it.
     */
    @Override
    protected void onEventReceived(EventCenter center) {
        int eventCode = center.getEventCode();
        Object data = center.getData();
        if (CameraState.connectedProductName.equals("HESPER")) {
            if (!hesperHandled) {
                hesperHandled = true;
                resetFlightSession();
                CameraState.isDroneConnected = false;
                WarningManager.getInstance().clearAll();
                WarningManager.getInstance().reset();
            }
        } else {
            switch (eventCode) {
                case 1:
                    presenter.requestStatus();
                    break;
                case 2:
                    // Event 2 shows the empty view and re-arms event 8; event 8 shows loading and
                    // re-arms event 2. Two event 2s in a row therefore show the empty view only
                    // once.
                    if (pauseAllowed) {
                        pauseAllowed = false;
                        canStopCapture = true;
                        presenter.showEmptyView();
                    }
                    break;
                case 8:
                    if (canStopCapture) {
                        canStopCapture = false;
                        pauseAllowed = true;
                        presenter.showLoading();
                    }
                    break;
                case 15: {
                    // The payload must be a ZOSpsPpsBean; configure receives pps first and sps
                    // second. If the player is not yet created, the parameters are dropped.
                    LogUtils.logDebug("rtp_", "CODE_GET_SPS_PPS success" + data.toString() + " " + videoPlayer);
                    ZOSpsPpsBean sps_pps = (ZOSpsPpsBean) data;
                    if (videoPlayer != null) {
                        videoPlayer.configure(sps_pps.pps, sps_pps.sps);// 参数配置
                    }
                    break;
                }
                case 18:
                    presenter.onPhotoResult((ResultModel) data);
                    break;
                case 19:
                    presenter.onRecordStartResult((ResultModel) data);
                    break;
                case 20:
                    presenter.onRecordTimeResult(data);
                    break;
                case 21:
                    presenter.onRecordStopResult((ResultModel) data);
                    break;
                case 23:
                    // Only in storage query mode 3 is a successful result checked. The payload is
                    // parsed as an integer through String.valueOf, so a non-numeric value throws.
                    // With minStorageSpace 100, a value of 150 opens the progress dialog and 100
                    // shows the storage-full toast.
                    if (CameraState.storageQueryMode == 3) {
                        ResultModel resultModel = (ResultModel) data;
                        if (resultModel.result) {
                            if (Integer.parseInt(String.valueOf(resultModel.data)) > CameraState.minStorageSpace) {
                                presenter.showProgressDialog();
                                break;
                            }
                            AppDialogs.showToastRes(R.string.storage_full);
                        }
                    }
                    break;
                case 28:
                    presenter.updatePhotoCount();
                    break;
                case 30:
                    VibratorUtils.setEnabled(((Boolean) data).booleanValue());
                    break;
                case 35: {
                    // The entity updates the distance and height labels first, then the battery,
                    // voltage and fly-mode fields that getBatteryPercent and onDroneConnected
                    // read, and only then reaches the presenter.
                    FlyControllerEntity entity = (FlyControllerEntity) data;
                    updateFlightInfo(entity);
                    batteryPercent = entity.batteryPercentage;
                    flyControlVoltage = entity.flyControlVoltage;
                    currentFlyMode = entity.currentFlyMode;
                    presenter.onFlyControllerUpdate(data);
                    break;
                }
                case 39:
                    presenter.onCameraStateResult((ResultModel) data);
                    break;
                case 40:
                    presenter.updatePhotoMode();
                    AnalyticsUtils.onPageStart(CameraBaseParamModel.getInstance().FPV);
                    break;
                case 41:
                    videoPlayer.restart();
                    break;
                case 69:
                    // The short-video and 360 screens are finished independently, so if both flags
                    // are set, both are closed; false tells each one no capture was already
                    // running.
                    if (CameraState.isShortVideoActive) {
                        finishShortVideo(false);
                    }
                    if (CameraState.is360VideoActive) {
                        stop360Video(false);
                    }
                    break;
                case 73:
                    saveFlightBaseInfo((ResultModel) data);
                    break;
                case 78:
                    showVideoSurface();
                    break;
                case 79:
                    presenter.onSignalTypeResult((ResultModel) data);
                    break;
                case 81:
                    // A true payload opens the short-video panel. A false payload toggles the
                    // recording UI based on the current isVideoModeUiShown flag.
                    if ((Boolean) data) {
                        showShortVideoPanel();
                        break;
                    }
                    if (CameraState.isVideoModeUiShown) {
                        enterVideoRecordingUi();
                        break;
                    }
                    exitVideoRecordingUi();
                    break;
                case 82:
                    setCameraSettingLevel(((Byte) data).byteValue());
                    break;
                case 85:
                    if (((ResultModel) data).result) {
                        presenter.onStorageFull();
                    }
                    break;
                case 87:
                    presenter.saveMuteSetting(data);
                    break;
                case 89:
                    stopVideoRecording(true);
                    break;
                case 94:
                    if (warningModel != null) {
                        warningModel.warning = 0L;
                        pushWarningModel(warningModel);
                    }
                    break;
                case 96:
                    // Both exits require the drone to still be connected, and each depends only on
                    // its own flag.
                    if (CameraState.isDroneConnected && CameraState.isShortVideoActive) {
                        exitShortVideo();
                    }
                    if (CameraState.isDroneConnected && CameraState.orbitMode != 0) {
                        exitOrbitMode();
                    }
                    break;
                case 97:
                    GalleryUtils.loadLatestThumbnail(getSmallPic);
                    break;
                case 107:
                    handleWarningModel((ZOWarningMdel) data);
                    break;
                case 108:
                    // The chained assignment stores the same integer in
                    // FlightConstants.flightStateA and targetCondition; resetToStandby clears
                    // both.
                    FlightConstants.flightStateA = targetCondition = (Integer) data;
                    break;
                case 110:
                    advanceFunctionType = (String) data;
                    showAdvancedFunctionDialog();
                    break;
                case 114:
                    // A new controller type rebuilds the three input controllers and their
                    // layouts, but unlike initControllerType it leaves CameraState.currentTab and
                    // the take-off controller unchanged.
                    controllerType = (Integer) data;
                    initSensorAndRockerControllers();
                    break;
                case 118:
                    if (!firstStart) {
                        showServerMessageOnce();
                    }
                    break;
                case 126:
                    setModeBit(((Byte) data).byteValue());
                    break;
                case 131:
                    // Re-reads first-start status, then resets presenter state, syncs the phone
                    // location, shows the server message, schedules the deferred note if pending,
                    // and finally turns the drone sensor on.
                    firstStart = AppDialogs.isFirstStart(this);
                    presenter.resetState();
                    presenter.syncPhoneLocation();
                    showServerMessageOnce();
                    runDeferredIfPending();
                    app.uavParaManager.sendSensorOn();
                    break;
                case 132:
                    onCaptureStarted();
                    break;
                case 140:
                    exitOrbitMode();
                    break;
                case 143:
                    updateUpgradeDot();
                    break;
                case 207:
                    presenter.onTrackOverlay(data, tracking);
                    break;
                case 208:
                    presenter.onFaceOverlay(data, tracking);
                    break;
                case 209:
                    buttonToFlyinfo.setVisibility(View.VISIBLE);
                    break;
                case 213:
                    showStickValues();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the orbit target selection: the overlay is shown in non-face mode, the panel goes to
     * state 1, and the status icons stay disabled until exitOrbitMode re-enables them.
     */
    @Override
    public void showOrbitSelect() {
        // The gimbal angle comes from the stored "angleForEisStore" preference, falling back to
        // CameraState.defaultEisAngle when it is absent.
        presenter.setStabilizationAngle(((Float) PrefsStore.getValue(AppDialogs.getAppContext(), "angleForEisStore", Float.valueOf(CameraState.defaultEisAngle))).floatValue());
        rlSensorTouchArea.setVisibility(View.GONE);
        AppDialogs.slideInLayouts(cameraLeft, cameraRight);
        overlay.setVisibility(View.VISIBLE);
        overlay.setMode(false);
        setOrbitPanelState(1);
        setStatusIconsEnabled(false);
    }

    /**
     * Same setup as showOrbitSelect, but the overlay is hidden and the panel goes to the help
     * state 4.
     */
    @Override
    public void showOrbitHelp() {
        presenter.setStabilizationAngle(((Float) PrefsStore.getValue(AppDialogs.getAppContext(), "angleForEisStore", Float.valueOf(CameraState.defaultEisAngle))).floatValue());
        rlSensorTouchArea.setVisibility(View.GONE);
        AppDialogs.slideInLayouts(cameraLeft, cameraRight);
        overlay.setVisibility(View.GONE);
        overlay.setMode(false);
        setOrbitPanelState(4);
        setStatusIconsEnabled(false);
    }

    /**
     * Starts the timer in mode 1 with a "00.0" label and hides the gesture tip. The recordingVideo
     * guard stops a second call from restarting the timer.
     */
    public void startTrackRecording() {
        if (!recordingVideo) {
            recordingVideo = true;
            app.uavParaManager.sendExposure((byte) 0);
            rlVideoTime.setVisibility(View.VISIBLE);
            redDot.setVisibility(View.VISIBLE);
            tvVideoTime.setText("00.0");
            videoTimer.startTiming(1);
            tvGestureTips.setVisibility(View.GONE);
        }
    }

    /**
     * Event 97, posted last, reloads the latest gallery thumbnail through onEventReceived once the
     * recording has stopped.
     */
    public void stopTrackRecording() {
        if (recordingVideo) {
            recordingVideo = false;
            app.uavParaManager.sendCameraMode((byte) 0); // E1/09 stops recording: its reply is event 21, the stop result
            videoTimer.stop();
            restoreVideoTimeLabel();
            EventBus.getDefault().post(new EventCenter<>(97));
        }
    }

    /**
     * Toggles only the user and Wi-Fi icons; the orbit screens disable them so they cannot be used
     * mid-orbit.
     */
    private void setStatusIconsEnabled(boolean enabled) {
        ivTopUser.setEnabled(enabled);
        wifiSignal.setEnabled(enabled);
    }

    private void showServerMessageOnce() {
        // The server message is shown at most once per activity instance, and never while isGpsDataSending
        // is set.
        if (!CameraState.isGpsDataSending && showServerMessage) {
            new ShowServerMessageUtil(this);
            showServerMessage = false;
        }
    }

    /**
     * For example, 0x19 (0001 1001) gives flightStateB 1 from bits 0 to 1, positionMode 1 from bit
     * 3 and modeFlag 1 from bit 4. A negative byte is sign-extended on shifting, but the masks
     * keep the results in 0 to 3 and 0 to 1.
     */
    private void setModeBit(byte modeByte) {
        // bit0-1: 飞行状态, bit3: 定位模式, bit4: 模式标志
        FlightConstants.flightStateB = modeByte & 3;
        modeFlag = modeByte >> 4 & 1;
        CameraState.positionMode = modeByte >> 3 & 1;
        presenter.updateSmallPicState(modeFlag);
    }

    private void showStickValues() {
        mRudder.setVisibility(View.VISIBLE);
        mAileron.setVisibility(View.VISIBLE);
        mElevator.setVisibility(View.VISIBLE);
        mAccelerator.setVisibility(View.VISIBLE);
    }

    /**
     * Only a successful result is stored; its data must be a byte array, which FlightBaseInfoModel
     * parses. An empty ProductModel is saved as "0". Setting connectedProductName here is what
     * later routes HESPER drones into the one-time reset in onEventReceived.
     */
    private void saveFlightBaseInfo(ResultModel model) {
        if (model.result) {
            FlightBaseInfoModel.getInstance().setBaseInfo((byte[]) model.data, 7);
            LogUtils.logInfo("upgrade_",
                    "uavMAC = " + FlightBaseInfoModel.getInstance().MAC + "|||uavName = "
                    + FlightBaseInfoModel.getInstance().ProductName);
            PrefsStore.saveValue(MyApplication.getAppContext(), "FlightID", FlightBaseInfoModel.getInstance().MAC);
            PrefsStore.saveValue(MyApplication.getAppContext(), "productModel",
                    FlightBaseInfoModel.getInstance().ProductModel.equals("") ? "0"
                    : FlightBaseInfoModel.getInstance().ProductModel);
            CommunityManager.ensureFlightRecord();
            CameraState.connectedProductName = FlightBaseInfoModel.getInstance().ProductName;
            CameraState.deviceDisplayName = FlightBaseInfoModel.getInstance().ProductName;
            PrefsStore.saveValue(MyApplication.getAppContext(), "droneProductName", CameraState.deviceDisplayName);
        }
    }

    /**
     * The surface appears at once, but the controls and the background only change 2 seconds
     * later. Enabling takes effect only if the drone is connected at that later moment, because
     * setControlButtonsEnabled ignores enable requests otherwise.
     */
    private void showVideoSurface() {
        glSurfaceView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setControlButtonsEnabled(true);
                mainPageBg.setVisibility(View.GONE);
                GalleryUtils.loadLatestThumbnail(getSmallPic);
            }
        }, 2000L);
    }

    /**
     * Stores the model fields first, because the orbit checks, the dialog trigger and
     * updateOrbitUi read them from the fields. The Wi-Fi icon is enabled for any flyState outside
     * 0, 2, 3 and 4, so 1 enables it and 2 disables it.
     */
    private void handleWarningModel(ZOWarningMdel model) {
        warningModel = model;
        flyState = model.flyState;
        backState = model.backState;
        targetOrbitRadius = model.targetOrbitRadius;
        // Bit 1 of someFlagBit, handed to presenter.showDelayed together with the shared handler.
        int flagBit = model.someFlagBit >> 1 & 1;
        if (flyState != 0 && flyState != 2 && flyState != 3 && flyState != 4) {
            wifiSignal.setEnabled(true);
        } else {
            wifiSignal.setEnabled(false);
        }
        // A flyState of 1 ends an active one-key return, running the same steps as the stop
        // button.
        if (CameraState.isOneKeyReturnActive && flyState == 1) {
            stopOneKeyReturn();
        }
        // The byte is widened with sign extension, but the 0x80 mask keeps only bit 7, so a
        // backState of 0x80 gives 1 and 0x7F gives 0.
        int orbitStarted = (backState & 0x80) >> 7;
        // Orbit start and radius checks run only while orbitMode is 2, which is the state
        // that setOrbitPanelState(2) also requires in onTargetRectDrawn.
        if (CameraState.orbitMode == 2) {
            checkOrbitStart(orbitStarted);
            checkOrbitRadius(targetOrbitRadius);
        }
        pushWarningModel(model);
        // Fires only on the crossing into 100 while flyState is 0; for example 120 then 95 shows
        // the dialog, but 95 then 90 does not.
        if (flyState == 0 && model.forbidAreaDistence <= 100 && lastForbidAreaDistance > 100) {
            showForbidAreaApproachDialog();
        }
        lastForbidAreaDistance = model.forbidAreaDistence;
        presenter.setTotal(flyState);
        presenter.showDelayed(flagBit, handler);
        updateOrbitUi();
    }

    /**
     * All warning models reach WarningManager through this one call.
     */
    private void pushWarningModel(ZOWarningMdel model) {
        WarningManager.getInstance().update(model);
    }

    /**
     * Does nothing until initViews has looked up warningLayout. A warning loads its background,
     * sets the text and may vibrate for 500 ms. A cleared warning re-applies the language and
     * loads the background only when a non-zero resource id is given.
     */
    @Override
    public void onWarning(ZOWarningResponseInfo info) {
        if (warningLayout != null) {
            if (info.isWarning) {
                top_bg_niv.loadResource(info.bgRes);
                LogUtils.logDebug("LogUtil", "onWarningText = " + info.strWarning);
                warningText.setText(info.strWarning);
                if (info.vibrate) {
                    VibratorUtils.vibrateActivity(this, 500L);
                }
                // The low-battery dialog appears only when the warning says so and isVideoRecording is
                // also set.
                if (info.lowBattary && CameraState.isVideoRecording) {
                    AppDialogs.showBatteryLowDialog(this);
                }
            } else {
                LocaleUtils.applyLanguage(this);
                if (info.bgRes != 0) {
                    top_bg_niv.loadResource(info.bgRes);
                }
                warningText.setText(info.strWarning);
            }
        }
    }

    /**
     * Consumes the pending flag so later calls do nothing until it is set again.
     */
    private void runDeferredIfPending() {
        if (pendingFirstLoad) {
            pendingFirstLoad = false;
            handler.postDelayed(deferredRunnable, 20000L);
        }
    }

    /**
     * Order matters here: views are bound before any are used, the handler exists before initViews
     * sets up the long press, and the presenter is constructed before initPresenterState calls
     * into it. The fade animators are created last, but before any onPause can reach
     * pauseControllers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dobby_camera);
        CameraState.currentDeviceType = "currentCheckedDobby";
        ButterKnife.bind(this);
        //底层手动拍摄模式置为false
        CameraState.isPreviewing = false;
        app = (MyApplication) getApplication();
        new CameraPresenter(this);
        firstStart = AppDialogs.isFirstStart(this);
        // The OpenGL ES 2 client version must be set before setupGlSurface calls setRenderer, as
        // GLSurfaceView requires.
        glSurfaceView.setEGLContextClientVersion(2);
        setControlButtonsEnabled(false);
        activity = this;
        handler = new Handler();
        // A screen-bright wake lock; it is held only between onResume and onPause.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "aa");
        photoCountdown = new CountdownController(this, countNum, countNumRl, tvPhotoDelayTime);
        videoTimer = new RecordTimer(tvVideoTime, redDot);
        uavStatusHelper = WifiBatteryGpsDisplay.getInstance();
        uavStatusHelper.initWifi(this, wifiSignal);
        uavStatusHelper.setBatteryViews(uavBattery, tvUavBattery);
        uavStatusHelper.setGpsViews(uavLocation, tvGpsNum);
        lowPowerChecker = FlyStatus.getInstance();
        initVideoPlayer();
        initControllerType();
        initPresenterState();
        initOverlay();
        initViews();
        initWarningListener();
        CameraState.isConnectedWifi = false;
        if (NetworkUtils.getNetworkTypeCode(this) == 1) {
            CameraState.isConnectedWifi = false;
        }
        // Arms the one-time deferred Wi-Fi band note that runDeferredIfPending schedules.
        pendingFirstLoad = true;
        leftAnimator = new AlphaFadeAnimator();
        rightAnimator = new AlphaFadeAnimator();
        updateUpgradeDot();
        layoutPanels();
    }

    /**
     * Hands state saving to the presenter after the framework has saved the view state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveState();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        presenter.onSaveState();
    }

    /**
     * Re-applies immersive mode each time focus returns, since dialogs and system bars can clear
     * the flags.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        }
    }

    /**
     * With sticky immersive mode, a swipe shows the navigation bar only briefly before it hides
     * again.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
        );
    }

    /**
     * Starts in photo mode so the UI matches the initial takeVideoState of 1, then prepares sound
     * and vibration, refreshes the photo mode and count, requests status and loads the gallery.
     */
    private void initPresenterState() {
        exitVideoRecordingUi();
        presenter.initSoundPool();
        presenter.loadVibrateSetting();
        presenter.updatePhotoMode();
        presenter.updatePhotoCount();
        presenter.requestStatus();
        GalleryUtils.init(this);
        GalleryUtils.refresh(this);
    }

    /**
     * Marks the link as connected and starts the poll loop. An empty SSID always counts as a
     * change, so when off Wi-Fi every onStart posts event 80 and resets the presenter; an
     * unchanged non-empty SSID skips both.
     */
    @Override
    protected void onStart() {
        super.onStart();
        CameraState.isConnected = true;
        handler.postDelayed(pollRunnable, 50L);
        String currentKey = NetworkUtils.getWifiSsid(this);
        if (TextUtils.isEmpty(currentKey) || !currentKey.equals(lastSessionKey)) {
            lastSessionKey = currentKey;
            EventBus.getDefault().post(new EventCenter<>(80));
            presenter.resetState();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showHelpOverlay();
    }

    /**
     * The guide images are shown only when AppDialogs reported a first start in onCreate or on
     * event 131.
     */
    private void showHelpOverlay() {
        if (firstStart) {
            LocaleUtils.applyLanguage(this);
            GuideDialogs.showGuide(this, R.mipmap.help_first_page, R.mipmap.help_wifi, R.mipmap.help_fly_3);
        }
    }

    /**
     * The warning text and layout are looked up with findViewById rather than bound, and onWarning
     * stays inactive until this runs. The three preference flags default to false, so the fly-info
     * buttons and stick values stay hidden unless enabled.
     */
    private void initViews() {
        cameraTakePhoto.setImageResource(R.mipmap.kuaimen_unpress);//设置快门按钮为可点击状态
        tv_gps_helptext.setText(getResources().getString(R.string.gps_help_text_dobby));//设置GPS帮助信息文本
        getSmallPic.setImageResource(R.mipmap.gallery_default);//缩略图显示
        top_bg_niv.loadResource(R.mipmap.camera_top_red_bg);//设置红色警告框
        if ((Boolean) PrefsStore.getValue(this, "startFlightInfo", Boolean.valueOf(false))) {
            buttonToFlyinfo.setVisibility(View.VISIBLE);
        }
        if ((Boolean) PrefsStore.getValue(this, "startFlightInfoFac", Boolean.valueOf(false))) {
            buttonToFlyinfoFac.setVisibility(View.VISIBLE);
        }
        if ((Boolean) PrefsStore.getValue(this, "startSensor", Boolean.valueOf(false))) {
            showStickValues();
        }
        warningText = (TextView) findViewById(R.id.tv_warning);
        warningLayout = (LinearLayout) findViewById(R.id.layout_warning);
        initCameraSettingLongPress();
    }

    /**
     * Opens the drone info screen only while connected; taps at other times are ignored.
     */
    @OnClick(R.id.layout_warning)
    public void warningClick() {
        if (CameraState.isDroneConnected) {
            navigateTo(ZODroneInfoActivity.class);
        }
    }

    /**
     * While recording, Wi-Fi settings open only after the user confirms interrupting the video;
     * otherwise they open at once.
     */
    @OnClick(R.id.wifi_signal)
    public void initWifiClickEvent() {
        if (CameraState.isVideoRecording) {
            AppDialogs.showTwoButtonDialog(this, R.string.ornotinterruptvideo, R.string.Sure, R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openWifiSettings();
                }
            });
        } else {
            presenter.openWifiSettings();
        }
    }

    @OnClick(R.id.horizental_menu)
    public void popHorizentalMenu() {
        if (CameraState.isDroneConnected) {
            showHighFunctionMenu();
        }
    }

    /**
     * The menu is created lazily once and reused, and show2 is skipped while it is already
     * showing, so repeated taps do not stack popups.
     */
    private void showHighFunctionMenu() {
        if (highFunctionMenu == null) {
            highFunctionMenu = new DobbyHighFunctionMenuPop(app, this, horizental_menu);
        }
        if (!highFunctionMenu.isShowing()) {
            highFunctionMenu.show2(horizental_menu);
        }
    }

    /**
     * Covers the flight and capture buttons that the video surface and the connection state gate;
     * setControlsEnabled handles a different set used by the photo countdowns.
     */
    public void setControlButtonsEnabled(boolean b) {
        // Disabling always applies. Enabling applies only while isDroneConnected is set, so controls
        // cannot be switched on in other states. Null checks cover calls made before binding or
        // after unbind.
        if (!b || CameraState.isDroneConnected) {
            if (oneKeyTakeOff != null) {
                oneKeyTakeOff.setEnabled(b);
            }
            if (ivAdvanceFunction != null) {
                ivAdvanceFunction.setEnabled(b);
            }
            if (horizental_menu != null) {
                horizental_menu.setEnabled(b);
            }
            if (cameraSeeting != null) {
                cameraSeeting.setEnabled(b);
            }
            if (takeVideo != null) {
                takeVideo.setEnabled(b);
            }
            if (takePhoto != null) {
                takePhoto.setEnabled(b);
            }
            if (cameraTakePhoto != null) {
                cameraTakePhoto.setEnabled(b);// 快门按钮
            }
        }
    }

    /**
     * Used around delayed and burst captures. Unlike setControlButtonsEnabled it has no null
     * checks, so it must run only while views are bound, and it hides the volume UI whether
     * enabling or disabling.
     */
    private void setControlsEnabled(boolean enabled) {
        if (!enabled || CameraState.isDroneConnected) {
            mainSettings.setEnabled(enabled);
            getSmallPic.setEnabled(enabled);
            cameraSeeting.setEnabled(enabled);
            takeVideo.setEnabled(enabled);
            cameraTakePhoto.setEnabled(enabled);
            wifiSignal.setEnabled(enabled);
            // 隐藏音量控制UI
            volumeControlIconCenter.setVisibility(View.GONE);
            volumeNumber.setVisibility(View.GONE);
        }
    }

    /**
     * A 2000 ms hold opens camera settings through the presenter; a short tap sets isFaceDetect
     * and opens CameraSettingDialog. With isFaceDetect set, onPause keeps the video rendering.
     */
    public void initCameraSettingLongPress() {
        LongPressHelper.setLongPressListener(handler, cameraSeeting, 2000L, true, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter.openCameraSettings();
                return false;
            }
        }, new LongPressHelper.ShortTapListener() {
            @Override
            public void onTap() {
                CameraState.isFaceDetect = true;
                navigateTo(CameraSettingDialog.class);
            }
        });
    }

    /**
     * The GL surface and renderer must exist before the shared player receives the renderer and is
     * started.
     */
    private void initVideoPlayer() {
        setupGlSurface();
        videoPlayer = app.videoManager;
        videoPlayer.setRenderer(renderer);
        videoPlayer.start(app);
    }

    /**
     * Renders only on request rather than continuously, with a translucent surface, and registers
     * this activity for surface create and destroy callbacks.
     */
    private void setupGlSurface() {
        renderer = new GlFrameRenderer(glSurfaceView);
        glSurfaceView.setRenderer(renderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        glSurfaceView.getHolder().addCallback(this);
        int width;
        int height;
        // Width and height are chosen from CameraState fields so the larger dimension is the width
        // whenever the screen is wider than high.
        if (CameraState.screenWidth > CameraState.screenHeight) {
            width = CameraState.screenWidth;
            height = CameraState.screenHeight;
        } else {
            width = CameraState.screenHeight;
            height = CameraState.screenWidth;
        }
        // For example, a screenWidth of 1080 and screenHeight of 2340 give a 2340 by 1080 layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        glSurfaceView.setLayoutParams(params);
        glSurfaceView.getHolder().addCallback(this);
    }

    /**
     * Rendering follows the surface lifetime: it starts when the surface is created and stops when
     * it is destroyed, in addition to the onResume and onPause toggles.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        videoPlayer.setRendering(true, null);
        LogUtils.logDebug("testIng", "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        videoPlayer.setRendering(false, null);
        LogUtils.logDebug("testIng", "surfaceDestroyed");
    }

    @OnClick(R.id.get_small_pic)
    public void getSmallPicList() {
        navigateTo(SmallpicActivity.class);
    }

    /**
     * currentTab becomes 129 for controller type 3 and 116 for any other type. The take-off
     * controller is built before the input controllers.
     */
    private void initControllerType() {
        controllerType = AppSettings.getOperateMode(MyApplication.getAppContext());
        CameraState.currentTab = (controllerType == 3) ? 129 : 116;
        initFlightController();
        initSensorAndRockerControllers();
    }

    /**
     * Releases the previous panel before creating a new one, so two panels never act on the same
     * buttons.
     */
    private void initFlightController() {
        if (takeOffLandController != null) {
            takeOffLandController.release();
            takeOffLandController = null;
        }
        takeOffLandController = new FlightControlPanel(app, activity, oneKeyTakeOff, land, emergencyHover);
        takeOffLandController.init();
    }

    /**
     * Each old controller is unregistered before its replacement is built, so listeners are not
     * doubled on repeated calls. All three are built whatever the type; the type only picks which
     * layout is shown.
     */
    private void initSensorAndRockerControllers() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorController != null) {
            sensorController.unregister();
            sensorController = null;
        }
        sensorController = new SensorController(app, activity, sensorManager, sensorModeMenu, sensorModeMenu2, rlSensorTouchHeight, rlSensorTouchHeight2, rlSensorModeMenuArea, rlSensorModeMenuArea2, mainSettings, getSmallPic, svControllLeft);
        sensorController.startSensing();
        if (throttleController != null) {
            throttleController.unregister();
            throttleController = null;
        }
        throttleController = new ThrottleController(app, activity, rrlThrottleLeft, rrlThrottleRight, rvThrottleLeft, rvThrottleRight);
        throttleController.updateRockers();
        if (safeRockerController != null) {
            safeRockerController.unregister();
            safeRockerController = null;
        }
        safeRockerController = new RockerController(app, rsvLeft, rsvRight, activity);
        safeRockerController.updateRockers();
        if (controllerType == 1) {
            showSensorModeLayout();
        } else if (controllerType == 3) {
            showSafeRockerLayout();
        } else {
            showRockerLayout();
        }
    }

    /**
     * Each of the three layout methods hides the other areas and the touch-mode area before
     * showing its own, so exactly one input area is visible.
     */
    private void showSensorModeLayout() {
        rlTouchMode.setVisibility(View.GONE);
        llRockerArea.setVisibility(View.GONE);
        safeRockerArea.setVisibility(View.GONE);
        rlSensorMode.setVisibility(View.VISIBLE);
    }

    private void showRockerLayout() {
        rlTouchMode.setVisibility(View.GONE);
        rlSensorMode.setVisibility(View.GONE);
        safeRockerArea.setVisibility(View.GONE);
        llRockerArea.setVisibility(View.VISIBLE);
    }

    private void showSafeRockerLayout() {
        rlTouchMode.setVisibility(View.GONE);
        rlSensorMode.setVisibility(View.GONE);
        llRockerArea.setVisibility(View.GONE);
        safeRockerArea.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //按下返回键执行
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // While syncing or target tracking, the back press is consumed and nothing else
            // happens. Otherwise handleBackQuit runs and the event still reaches the base class.
            if (CameraState.isSyncing || CameraState.isTargetTracking) {
                return true;
            }
            LocaleUtils.applyLanguage(this);
            handleBackQuit();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Refuses to quit while GPS data is being sent. The drone is disconnected only when the RTP
     * link is up, and the warnings are cleared before the presenter confirms the exit.
     */
    private void handleBackQuit() {
        if (CameraState.isGpsDataSending) {
            AppDialogs.showToastRes(R.string.quit_devices);
        } else {
            if (rtpConnected) {
                MyApplication.isServiceReady = false;
                disconnectFromDrone();
            }
            WarningManager.getInstance().clearAll();
            WarningManager.getInstance().reset();
            presenter.confirmExit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only the volume keys, is reported as handled while the drone is
        // connected; the back key is handled earlier in dispatchKeyEvent.
        boolean isConsume = true;
        // Volume keys are consumed only while isDroneConnected is set. They act as shutter or record
        // buttons unless night mode is on; when isDroneConnected is not set they pass through.
        if (!CameraState.isDroneConnected) {
            isConsume = false;
        } else if (!CameraState.isCapturePending) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // During recording, either volume key toggles recording through
                    // setVideoRecording and its 2000 ms interval check. Otherwise both keys reach
                    // the presenter, up calling onVolumeKey before showNetworkError and down in
                    // the reverse order.
                    if (CameraState.isRecording) {
                        setVideoRecording();
                        break;
                    }
                    presenter.onVolumeKey(keyCode);
                    presenter.showNetworkError();
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (CameraState.isRecording) {
                        setVideoRecording();
                        break;
                    }
                    presenter.showNetworkError();
                    presenter.onVolumeKey(keyCode);
                    break;
                default:
                    break;
            }
        }
        return isConsume;
    }

    @OnClick(R.id.button_to_flyinfo)
    public void gotoFlyInfo() {
        navigateTo(FlyInfoActivity.class);
    }

    @OnClick(R.id.button_to_flyinfofac)
    public void gotoFlyInfoFac() {
        navigateTo(FlyInfoInputActivity.class);
    }

    @OnClick(R.id.main_settings)
    public void gotoMainSettings() {
        Intent intent = new Intent(this, DobbySettingActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Acts only when the screen is already off at pause time, so a plain switch to another app
     * leaves the short video running.
     */
    private void onPauseScreenCheck() {
        LogUtils.logDebug("screenOnExitShortVideo onPause");
        if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            LogUtils.logDebug("锁屏 isScreenOn");
            if (CameraState.isDroneConnected && CameraState.isShortVideoActive) {
                exitShortVideo();
            }
        }
    }

    /**
     * Runs after super: flags are reset, the controllers stopped and the player released before
     * releaseControllers unbinds the views. The static state is reset last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug("onDestroy  dobby");
        resetFlags();
        stopControllers();
        releaseVideoPlayer();
        releaseControllers();
        clearWarningAfterDelay();
        resetGlobalState();
        Runtime.getRuntime().gc();
    }

    /**
     * Used by the HESPER path. Rendering stops unless face detection is active, and
     * isConnectedWifi and isPreviewing are set to true, the opposite of what onCreate sets.
     */
    public void resetFlightSession() {
        if (videoPlayer != null && !CameraState.isFaceDetect) {
            videoPlayer.setRendering(false, null);
        }
        clearWarningAfterDelay();
        resetFlags();
        MyApplication.isServiceReady = false;
        CameraState.isConnectedWifi = true;
        presenter.dismissLoading();
        tvUavDis.setVisibility(View.GONE);
        tvUavHeight.setVisibility(View.GONE);
        CameraState.isPreviewing = true;
        Runtime.getRuntime().gc();
    }

    /**
     * connectedProductName goes back to "none" rather than null, so the equals call in
     * onEventReceived stays safe after destroy.
     */
    public void resetGlobalState() {
        CommunityManager.lastTimestamp = 0L;
        CommunityManager.lastValue = 0.0F;
        CameraState.deviceDisplayName = CameraState.defaultDeviceName;
        CameraState.lastFileName = "";
        CameraState.lastFilePath = "";
        CameraState.positionMode = 0;
        CameraState.connectedProductName = "none";
    }

    /**
     * Clears FlightPathUploader.currentFilePath one second later on MainHandler rather than the
     * activity handler, so releaseControllers removing this handler's callbacks does not cancel
     * it.
     */
    private void clearWarningAfterDelay() {
        me.lxw.dtl.util.MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FlightPathUploader.currentFilePath = null;
            }
        }, 1000L);
    }

    /**
     * Posts event 305, stops and then releases the thread pool, and only then stops polling,
     * resets and disconnects the parameter manager.
     */
    private void disconnectFromDrone() {
        EventBus.getDefault().post(new EventCenter<>(305));
        ThreadPoolManager.getInstance().stop();
        ThreadPoolManager.getInstance().release();
        app.uavParaManager.stopPolling();
        app.uavParaManager.resetState();
        app.uavParaManager.disconnect();
    }

    /**
     * Releasing the player also resets the application request counter to 0.
     */
    public void releaseVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
            MyApplication.requestCount.set(0);
        }
        if (Thread.currentThread().isInterrupted()) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Clears the deferred-load flag and the static capture and connection flags; used both on
     * destroy and by resetFlightSession.
     */
    public void resetFlags() {
        pendingFirstLoad = false;
        CameraState.timerDelay = 0;
        CameraState.isCapturePending = false;
        CameraState.photoCount = 0;
        CameraState.isConnected = false;
        CameraState.hasTargetRect = false;
    }

    private void releaseControllers() {
        ButterKnife.unbind(this);
        if (presenter != null) {
            presenter.releaseSoundPool();
            presenter.detachView();
        }
        WarningManager.getInstance().reset();
        DownloadTaskManager.getInstance().release();
        LocationUtils.stopLocationUpdates();
        if (uavStatusHelper != null) {
            uavStatusHelper.stopBlink();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (throttleController != null) {
            throttleController.unregister();
        }
        if (sensorController != null) {
            sensorController.unregister();
        }
        if (takeOffLandController != null) {
            takeOffLandController.release();
        }
        if (highFunctionMenu != null) {
            highFunctionMenu.dismiss();
        }
    }

    /**
     * Rendering stops before super unless face detection is active. The wake lock acquired in
     * onResume is released, the controllers are stopped and paused, and the screen-off check runs
     * last.
     */
    @Override
    public void onPause() {
        if (videoPlayer != null && !CameraState.isFaceDetect) {
            videoPlayer.setRendering(false, null);
        }
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
        AnalyticsUtils.onPauseTracking(this);
        wakeLock.release();
        stopControllers();
        pauseControllers();
        onPauseScreenCheck();
    }

    /**
     * Marks the app as in the background, stops the input controllers and hides the volume UI.
     */
    @Override
    protected void onStop() {
        super.onStop();
        CameraState.isForeground = false;
        stopControllers();
        hideVolumeControl();
    }

    /**
     * Also stops the controllers, so input starts from reset rockers on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
        AnalyticsUtils.onResumeTracking(this);
        LocaleUtils.applyLanguage(this);
        isPaused = false;
        CameraState.isConnected = true;
        if (videoPlayer != null) {
            videoPlayer.setRendering(true, null);
        }
        wakeLock.acquire();
        stopControllers();
    }

    /**
     * Fades both side panels back to full opacity before pausing the controllers, so no panel is
     * left faded while paused.
     */
    private void pauseControllers() {
        fadeInRight();
        fadeInLeft();
        if (sensorController != null) {
            sensorController.pause();
        }
        if (throttleController != null) {
            throttleController.pause();
        }
        if (safeRockerController != null) {
            safeRockerController.pause();
        }
    }

    /**
     * Stops sensing and recentres both rocker sets; it runs on pause, stop, resume and destroy.
     */
    private void stopControllers() {
        if (sensorController != null) {
            sensorController.stopSensing();
        }
        if (throttleController != null) {
            throttleController.resetRockers();
        }
        if (safeRockerController != null) {
            safeRockerController.resetRockers();
        }
    }

    /**
     * Registers this activity before any model is pushed, so the pushes below reach onWarning.
     */
    private void initWarningListener() {
        WarningManager.getInstance().setListener(this);
        // An existing warning model is re-pushed with its warning bits cleared so the listener
        // refreshes. When none exists, an empty model is pushed, but only while isDroneConnected is set.
        if (warningModel != null) {
            warningModel.warning = 0L;
            pushWarningModel(warningModel);
        } else if (CameraState.isDroneConnected) {
            ZOWarningMdel model = new ZOWarningMdel();
            model.warning = 0L;
            pushWarningModel(model);
        }
    }

    /**
     * Rectangles of zero width or height are ignored. Others are converted from left, top, width
     * and height to edges; for example 100, 50, 200, 80 becomes Rect(100, 50, 300, 130). A face id
     * of -1 is ignored, and any other id starts the tracker with a mode byte of 1.
     */
    private void initOverlay() {
        surfaceRect = new Rect();
        overlay = (Overlay) findViewById(R.id.overlay);
        overlay.setOnTouchActionListener(new Overlay.OnTouchActionListener() {
            @Override
            public void onRectChanged(int left, int top, int width, int height) {
                if (width > 0 && height > 0) {
                    CameraState.hasTargetRect = true;
                    targetRect = new Rect(left, top, left + width, top + height);
                    onTargetRectDrawn();
                }
            }

            @Override
            public void onFaceSelected(int faceId) {
                if (faceId != -1) {
                    LogUtils.logDebug("face 发送 点击 id = " + faceId);
                    app.uavParaManager.sendTrackerRun(faceId, (byte) 1);
                }
            }
        });
    }

    /**
     * The track panel advances to state 2 only from state 1. setOrbitPanelState(2) redraws only
     * from state 1, but it records state 2 either way.
     */
    private void onTargetRectDrawn() {
        if (CameraState.isTargetTracking || CameraState.isFaceRecognition) {
            setTrackState(2);
        }
        if (CameraState.orbitMode == 2) {
            setOrbitPanelState(2);
        }
    }

    /**
     * On start, face recognition without a drawn rectangle uses the 1 by 1 placeholder, while
     * target tracking without one shows a toast and stops. If updateTrackingRect succeeds while
     * already tracking, the button stops tracking; otherwise tracking begins and an analytics
     * event is sent for the free or parallel mode.
     */
    @OnClick({R.id.tv_start_track, R.id.tv_track_stop, R.id.tv_track_exit})
    public void onTracker(View view) {
        switch (view.getId()) {
            case R.id.tv_start_track:
                LogUtils.logDebug("开始追踪");
                if (targetRect == null) {
                    targetRect = new Rect(0, 0, 1, 1);
                }
                surfaceRect.left = 0;
                surfaceRect.top = 0;
                surfaceRect.right = glSurfaceView.getWidth();
                surfaceRect.bottom = glSurfaceView.getHeight();
                if (CameraState.isFaceRecognition && !CameraState.hasTargetRect) {
                    targetRect = new Rect(0, 0, 1, 1);
                }
                if (CameraState.isTargetTracking && !CameraState.hasTargetRect) {
                    AppDialogs.showToastRes(R.string.draw_target_rect);
                    break;
                }
                if (app.uavParaManager.updateTrackingRect(targetRect, surfaceRect)) {
                    if (tracking) {
                        stopTracking();
                        break;
                    }
                    beginTracking();
                    if (CameraState.isTargetTracking) {
                        AnalyticsUtils.onEvent(trackModeIndex == 0 ? "64freeTracking" : "63parallelTracking");
                    }
                }
                break;
            case R.id.tv_track_stop:
                // 停止追踪
                stopTracking();
                break;
            case R.id.tv_track_exit:
                // 退出追踪
                stopTracking();
                break;
            default:
                break;
        }
    }

    /**
     * Opened from the face dialog's start button: it shows the track panel, starts face tracking
     * at once and shows the overlay in face mode.
     */
    private void showTargetTrackPanel() {
        newTargetTrack.setVisibility(View.VISIBLE);
        rlSensorTouchArea.setVisibility(View.GONE);
        AppDialogs.slideInLayouts(cameraLeft, cameraRight);
        horizental_menu.setEnabled(true);
        startFaceTracking();
        app.uavParaManager.sendCameraMode((byte) 0);
        app.uavParaManager.sendGain(0.0F);
        overlay.setVisibility(View.VISIBLE);
        overlay.setMode(true);
    }

    /**
     * Runs the same rectangle checks as the start button in onTracker, without analytics.
     * setTrackState(5) falls to the default branch, so only the tip text changes there.
     */
    public void startFaceTracking() {
        tvGestureTips.setText(AppDialogs.getString2(R.string.face_orbit));
        setTrackState(5);
        if (targetRect == null) {
            targetRect = new Rect(0, 0, 1, 1);
        }
        surfaceRect.left = 0;
        surfaceRect.top = 0;
        surfaceRect.right = glSurfaceView.getWidth();
        surfaceRect.bottom = glSurfaceView.getHeight();
        if (CameraState.isFaceRecognition && !CameraState.hasTargetRect) {
            targetRect = new Rect(0, 0, 1, 1);
        }
        if (CameraState.isTargetTracking && !CameraState.hasTargetRect) {
            AppDialogs.showToastRes(R.string.draw_target_rect);
        } else if (app.uavParaManager.updateTrackingRect(targetRect, surfaceRect)) {
            if (tracking) {
                stopTracking();
            } else {
                beginTracking();
            }
        }
    }

    /**
     * Clears the tracking state, resets the presenter and ends any track recording; the overlay is
     * checked for null because this can run late in the lifecycle.
     */
    @Override
    public void stopTracking() {
        CameraState.isTrackActive = false;
        tracking = false;
        if (overlay != null) {
            overlay.setTracking(tracking);
        }
        presenter.resetTracking();
        stopTrackRecording();
    }

    /**
     * Same as stopTracking, but it notifies the presenter that the target was lost and does not
     * check the overlay for null.
     */
    public void stopOrbitTracking() {
        CameraState.isTrackActive = false;
        tracking = false;
        overlay.setTracking(false);
        presenter.onTargetLost();
        stopTrackRecording();
    }

    /**
     * Marks tracking on, shows the stop button, and hands the current track mode index to
     * presenter.onRemoteShutter.
     */
    private void beginTracking() {
        tracking = true;
        overlay.setTracking(true);
        setTrackState(3);
        presenter.onRemoteShutter(trackModeIndex);
    }

    /**
     * Each state shows one set of the tip, start, exit and stop views. State 2 applies only after
     * state 1, and state 3 also hides the track-mode label.
     */
    private void setTrackState(int state) {
        switch (state) {
            case 1:   // 选择目标: 提示字样, 退出按钮
                tvGestureTips.setVisibility(View.VISIBLE);
                tvStartTrack.setVisibility(View.GONE);
                tvExitTrack.setVisibility(View.VISIBLE);
                tvStopTrack.setVisibility(View.GONE);
                trackState = 1;
                break;
            case 2:   // 已框选目标: 显示开始按钮
                if (trackState == 1) {
                    tvGestureTips.setVisibility(View.GONE);
                    tvStartTrack.setVisibility(View.VISIBLE);
                    tvExitTrack.setVisibility(View.VISIBLE);
                    tvStopTrack.setVisibility(View.GONE);
                    trackState = 2;
                }
                break;
            case 3:  //追踪中
                tvStartTrack.setVisibility(View.GONE);
                tvExitTrack.setVisibility(View.GONE);
                tvStopTrack.setVisibility(View.VISIBLE);
                tvDobbyTrackMode.setVisibility(View.GONE);
                trackState = 3;
                break;
            default:
                break;
        }
    }

    /**
     * Resets trackState to 0 so a drawn rectangle cannot show the start button until selection
     * state 1 is entered again. The overlay is reset at the end of every branch, before any popup
     * is confirmed.
     */
    public void showAdvancedFunctionDialog() {
        trackState = 0;
        // The gesture popup only levels the gimbal and shows the face-mode overlay with a start
        // button after OK is pressed.
        if (advanceFunctionType.equals("advanceGesture")) {
            // Gesture control: gimbal level, the overlay in face mode and the start button.
            TrackAngleNotePop gesturePop = new TrackAngleNotePop(activity, AppDialogs.getString2(R.string.advance_gestrue_note),
                    activity.findViewById(R.id.count_num_rl));
            gesturePop.show();
            gesturePop.setOkListener(new TrackAngleNotePop.OkListener() {
                @Override
                public void onOk() {
                    app.uavParaManager.sendGain(0.0F);
                    rlSensorTouchArea.setVisibility(View.GONE);
                    overlay.setVisibility(View.VISIBLE);
                    overlay.setMode(true);
                    tvStartTrack.setVisibility(View.VISIBLE);
                }
            });
        } else if (advanceFunctionType.equals("advanceFace")) {
            // The face dialog cannot be cancelled; its only button opens the track panel and
            // starts face tracking.
            new MaterialDialogBuilderL(this)
                    .title(AppDialogs.getString2(R.string.face_title))
                    .content(AppDialogs.getString2(R.string.usefacetracker_note))
                    .cancelable(false)
                    .buttonsGravity(GravityEnum.CENTER)
                    .positiveText(AppDialogs.getString2(R.string.Start))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                            showTargetTrackPanel();
                        }
                    })
                    .show();
        } else if (advanceFunctionType.equals("advanceTargetTrack")) {
            LogUtils.logDebug("目标追踪条件： " + heightMeters + "   " + targetCondition);
            View countNumRlView = activity.findViewById(R.id.count_num_rl);
            TrackAngleNotePop trackAngleNotePop = new TrackAngleNotePop(activity, AppDialogs.getString2(R.string.advance_target_use_note), countNumRlView);
            trackAngleNotePop.show();
            trackAngleNotePop.setOkListener(new TrackAngleNotePop.OkListener() {
                @Override
                public void onOk() {
                    showTrackTargetSelection();
                }
            });
        } else {
            ivAdvanceFunction.setImageResource(R.mipmap.advance_default);
            if (CameraState.isDroneConnected) {
                rlSensorTouchArea.setVisibility(View.VISIBLE);
            }
            overlay.setVisibility(View.GONE);
        }
        overlay.reset();
    }

    /**
     * Each opening resets the mode to index 0 with the free-tracking label; the picker then stores
     * the chosen index, which onTracker later uses for analytics and beginTracking sends.
     */
    private void showTrackTargetSelection() {
        newTargetTrack.setVisibility(View.VISIBLE);
        tvGestureTips.setText(AppDialogs.getString2(R.string.please_select_track_target));
        setTrackState(1);
        rlSensorTouchArea.setVisibility(View.GONE);
        AppDialogs.slideInLayouts(cameraLeft, cameraRight);
        presenter.setStabilizationAngle(((Float) PrefsStore.getValue(AppDialogs.getAppContext(), "angleForEisStore", Float.valueOf(CameraState.defaultEisAngle))).floatValue());
        horizental_menu.setEnabled(true);
        overlay.setVisibility(View.VISIBLE);
        overlay.setMode(false);
        trackModeIndex = 0;
        tvDobbyTrackMode.setText(AppDialogs.getString2(R.string.free_tracking));
        tvDobbyTrackMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] stringArray = getResources().getStringArray(R.array.dobby_target_track_mode);
                new OptionPicker(DobbyCameraActivity.this, stringArray).setOnOptionSelectedListener(new OptionPicker.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(int index) {
                        tvDobbyTrackMode.setText(stringArray[index]);
                        trackModeIndex = index;
                        switch (trackModeIndex) {
                            case 0:
                                break;
                            case 1:
                                break;
                        }
                    }
                }).show(tvDobbyTrackMode, 0, 0, trackModeIndex);
            }
        });
    }

    /**
     * The distance is built from two bytes of the entity: a low part of 44 and a high part of 1
     * give 44 + 256 = 300, shown as "300m". The converted height is also copied to
     * CameraState.zoomScale.
     */
    private void updateFlightInfo(FlyControllerEntity flyControllerEntity) {
        int distance = flyControllerEntity.distanceFromStartPointLowBit + flyControllerEntity.distanceFromStartPointHighBit * 256;
        tvUavDis.setText(String.valueOf(distance + "m"));
        heightMeters = NetworkUtils2.toMeters(flyControllerEntity.height);
        CameraState.zoomScale = heightMeters;
        tvUavHeight.setText(String.valueOf(heightMeters + "m"));
    }

    /**
     * Runs the same quit path as the back key.
     */
    @OnClick(2131755179)
    public void gotoLogIn() {
        handleBackQuit();
    }

    /**
     * If the bar currently shows the fly-net warning, it switches to the yellow background with
     * the unlocated text, then pushes an empty model so WarningManager recalculates.
     */
    public void clearFlyNetWarning() {
        WarningManager.getInstance().clearAll();
        if (warningText != null && top_bg_niv != null
                && warningText.getText().equals(AppDialogs.getString2(R.string.alert_info_flynet))) {
            top_bg_niv.loadResource(R.mipmap.camera_top_yellow_bg);//箭头黄色
            warningText.setText(AppDialogs.getString2(R.string.alert_info_unLoca));
        }
        ZOWarningMdel model = new ZOWarningMdel();
        model.warning = 0L;
        pushWarningModel(model);
    }

    /**
     * Clears WarningManager first so a queued warning does not overwrite the fly-net text
     * immediately.
     */
    public void showFlyNetWarning() {
        WarningManager.getInstance().clearAll();
        if (warningText != null) {
            warningText.setText(AppDialogs.getString2(R.string.alert_info_flynet));
        }
        if (top_bg_niv != null) {
            top_bg_niv.loadResource(R.mipmap.camera_top_red_bg);
        }
    }

    /**
     * Video mode sets the video button to level 2 and the photo button to level 1;
     * exitVideoRecordingUi swaps the levels, and resetCaptureLevels sets both to 1.
     */
    public void enterVideoRecordingUi() {
        CameraState.isVideoModeUiShown = true;
        tvVideoTime.setText("0:00");
        takeVideo.setImageLevel(2);
        takePhoto.setImageLevel(1);
        rlCameraTakePhoto.setVisibility(View.GONE);
        videoRecording.setVisibility(View.VISIBLE);
    }

    public void exitVideoRecordingUi() {
        CameraState.isVideoModeUiShown = false;
        takeVideo.setImageLevel(1);
        takePhoto.setImageLevel(2);
        rlCameraTakePhoto.setVisibility(View.VISIBLE);
        videoRecording.setVisibility(View.GONE);
    }

    @Override
    public void resetCaptureLevels() {
        takeVideo.setImageLevel(1);
        takePhoto.setImageLevel(1);
        rlCameraTakePhoto.setVisibility(View.VISIBLE);
        videoRecording.setVisibility(View.GONE);
    }

    /**
     * Used by the orbit start button. Unlike onTracker, it does not check for a drawn rectangle,
     * so the placeholder is sent when none exists; free tracking starts only if updateTrackingRect
     * succeeds.
     */
    private void checkTrackRect() {
        if (targetRect == null) {
            targetRect = new Rect(0, 0, 1, 1);
        }
        surfaceRect.left = 0;
        surfaceRect.right = glSurfaceView.getWidth();
        surfaceRect.top = 0;
        surfaceRect.bottom = glSurfaceView.getHeight();
        if (app.uavParaManager.updateTrackingRect(targetRect, surfaceRect)) {
            startFreeTracking();
        }
    }

    /**
     * The camera mode value is packed by MathUtils.packBits5 from five flags, the first set.
     */
    public void startFreeTracking() {
        tracking = true;
        overlay.setTracking(true);
        byte trackingMode = MathUtils.packBits5(1, 0, 0, 0, 0);
        app.uavParaManager.sendCameraMode(trackingMode);
    }

    /**
     * Restores the normal screen: clears the latches, sends camera mode 0 twice, clears the static
     * tracking flags, hides and resets the overlay, closes the panel, dismisses any shared dialog
     * and stops the hover loop. The touch area returns only while connected.
     */
    public void exitOrbitMode() {
        throttleTouched = false;
        autoModeActive = false;
        setStatusIconsEnabled(true);
        app.uavParaManager.sendCameraMode((byte) 0);
        app.uavParaManager.sendCameraMode((byte) 0);
        CameraState.isTrackActive = false;
        CameraState.hasTargetRect = false;
        // Resetting orbitMode to 0 disables the orbit checks in handleWarningModel and
        // updateOrbitUi.
        CameraState.orbitMode = 0;
        tracking = false;
        overlay.setTracking(false);
        overlay.reset();
        overlay.setVisibility(View.GONE);
        if (CameraState.isDroneConnected) {
            rlSensorTouchArea.setVisibility(View.VISIBLE);
        } else {
            rlSensorTouchArea.setVisibility(View.GONE);
        }
        AppDialogs.slideOutLayouts(cameraLeft, cameraRight);
        setOrbitPanelState(0);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacks(hoverRunnable);
        }
    }

    /**
     * Returns to target selection in state 1 without changing orbitMode, so the user can draw a
     * new target after a bad radius.
     */
    public void restartOrbitSelection() {
        app.uavParaManager.sendCameraMode((byte) 0);
        CameraState.isTrackActive = false;
        CameraState.hasTargetRect = false;
        tracking = false;
        overlay.setVisibility(View.VISIBLE);
        overlay.reset();
        overlay.setTracking(false);
        setOrbitPanelState(1);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacks(hoverRunnable);
        }
    }

    /**
     * Only a rising edge starts the orbit recording panel; a zero value re-arms the latch for the
     * next orbit.
     */
    private void checkOrbitStart(int started) {
        if (started == 1) {
            if (!orbitRecordStarted) {
                orbitRecordStarted = true;
                setOrbitPanelState(3);
            }
        } else {
            orbitRecordStarted = false;
        }
    }

    /**
     * A radius of 0 means no reading yet and is ignored. For example, 25 shows the too-close
     * message, 120 the too-far message, and 50 nothing.
     */
    private void checkOrbitRadius(int radius) {
        if (radius != 0) {
            if (radius > 100) {
                showMeasureDialog(AppDialogs.getString2(R.string.measuring_distance_more_than_10));
            } else if (radius < 30) {
                showMeasureDialog(AppDialogs.getString2(R.string.measuring_distance_less_3));
            }
        }
    }

    /**
     * isLogEnabled is armed by the orbit start button and cleared here, so each measurement shows
     * at most one dialog; OK restarts target selection.
     */
    private void showMeasureDialog(String message) {
        if (CameraState.isLogEnabled) {
            CameraState.isLogEnabled = false;
            alertDialog = new MaterialDialogBuilderL(this).content(message).cancelable(false)
                    .positiveText(R.string.Sure)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            restartOrbitSelection();
                        }
                    }).show();
        }
    }

    /**
     * Opened only when no shared dialog is showing. The go-back button sends the same
     * sendRgbColorOff command that startOneKeyReturn sends.
     */
    public void showForbidAreaApproachDialog() {
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = new MaterialDialogBuilderL(this).content(R.string.access_forbid_fly_area_100)
                    .cancelable(true).positiveText(R.string.go_back)
                    .negativeText(R.string.Cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            LogUtils.logInfo("aaa", "返航");
                            app.uavParaManager.sendRgbColorOff();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Always builds a new dialog and replaces the shared reference, even if another one is
     * showing; confirming starts a take-off with true.
     */
    @Override
    public void showForbidAreaDialog(int distance) {
        alertDialog = new MaterialDialogBuilderL(this)
                .content(getString(R.string.already_in_forbid_fly_area100, Integer.valueOf(distance)))
                .cancelable(true).positiveText(R.string.Sure)
                .negativeText(R.string.Cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        LogUtils.logInfo("aaa", "确定");
                        takeOffLandController.startTakeOff(true);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Both update prompts appear only while connected and not sending GPS data.
     */
    public void checkFirmwareUpdate() {
        if (CameraState.isDroneConnected && !CameraState.isGpsDataSending) {
            DroneUtils.showUpdateDialog(this);
        }
    }

    public void checkOsUpdate() {
        if (CameraState.isDroneConnected && !CameraState.isGpsDataSending) {
            OsUpdateUtils.showOsUpdateDialog(this);
        }
    }

    /**
     * A null argument is ignored, so an existing presenter is never replaced with null.
     */
    @Override
    public void setPresenter(PlaybackContract.PlaybackView presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @OnClick(R.id.camera_take_photo)
    public void setCameraTakePhoto() {
        // Presses are debounced to 2000 ms while isVideoRecording is set.
        if (CameraState.isVideoRecording && AppDialogs.isWithinActionInterval(2000L)) {
            return;
        }
        // Returns the UI to photo mode and stops any recording without exiting the preview.
        exitVideoRecordingUi();
        stopVideoRecording(false);
    }

    @OnClick(R.id.camera_take_photo_op)
    public void setCameraTakePhotoOP() {
        // Clears the pending delayed shots and restores the capture controls before taking the
        // photo; a tap while a capture is pending only cancels it.
        handler.removeCallbacksAndMessages(captureToken);
        // The countdown is hidden and the controls re-enabled before the pending check, so a
        // cancelled burst restores the screen too. Event 92 then reports the cleared flag.
        photoCountdown.hideExitCount();
        setControlsEnabled(true);
        cameraTakePhoto.setImageResource(R.mipmap.kuaimen_unpress);
        if (CameraState.isCapturePending) {
            CameraState.isCapturePending = false;
            EventBus.getDefault().post(new EventCenter<>(92, Boolean.valueOf(CameraState.isCapturePending)));
            return;
        }
        presenter.showNetworkError();
    }

    /**
     * Views are checked for null because this may run after unbind. Battery and location become
     * INVISIBLE rather than GONE, so the layout keeps their space.
     */
    public void resetToStandby() {
        targetCondition = 0;
        FlightConstants.flightStateA = 0;
        if (!firstStart) {
            runDeferredIfPending();
        }
        if (llUavBattery != null) {
            llUavBattery.setVisibility(View.INVISIBLE);
        }
        if (llUavLoaction != null) {
            llUavLoaction.setVisibility(View.INVISIBLE);
        }
        if (rlSensorTouchArea != null) {
            rlSensorTouchArea.setVisibility(View.GONE);
        }
        if (getSmallPic != null) {
            getSmallPic.setImageResource(R.mipmap.gallery_default);
        }
    }

    /**
     * Cancelling the deferred note here is what limits it to sessions with no connection. 300 ms
     * later, a currentFlyMode of 16 opens the forced short-video screen.
     */
    public void onDroneConnected() {
        handler.removeCallbacks(deferredRunnable);
        llUavBattery.setVisibility(View.VISIBLE);
        llUavLoaction.setVisibility(View.VISIBLE);
        if (!CameraState.isFaceRecognition && !CameraState.isSyncing) {
            rlSensorTouchArea.setVisibility(View.VISIBLE);
        }
        if (!firstStart) {
            presenter.resetState();
            presenter.syncPhoneLocation();
            app.uavParaManager.sendSensorOn();
        }
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentFlyMode == 16) {
                    enterShortVideoMode();
                }
            }
        }, 300L);
    }

    /**
     * With a timerDelay of 3, the countdown shows 3 and the capture runs 3000 ms later, with the
     * controls disabled until it re-enables them; with 0 the capture is posted to run immediately.
     */
    @Override
    public void startPhotoCapture() {
        cameraTakePhoto.setImageResource(R.mipmap.kuaimen_press);
        if (CameraState.timerDelay != 0) {
            int delay = CameraState.timerDelay;
            photoCountdown.startExitCountdown(delay, true);
            takePhotoAfterDelay(1, delay * 1000);
            setControlsEnabled(false);
        } else {
            takePhotoAfterDelay(1, 0L);
        }
    }

    /**
     * isCapturePending is set in both branches and stays set until takeMultiPhoto's final runnable
     * or setCameraTakePhotoOP clears it.
     */
    @Override
    public void startBurstCapture() {
        setControlsEnabled(false);
        cameraTakePhoto.setImageResource(R.mipmap.kuaimen_press);
        if (CameraState.timerDelay != 0) {
            int delay = CameraState.timerDelay;
            photoCountdown.startExitCountdown(delay, true);
            takeMultiPhoto((long) (delay * 1000));
            CameraState.isCapturePending = true;
        } else {
            takeMultiPhoto(0L);
            CameraState.isCapturePending = true;
        }
    }

    /**
     * Posted under captureToken at the current uptime plus the delay, so setCameraTakePhotoOP can
     * cancel it. The runnable asks the presenter to capture with the given type, then restores the
     * shutter and controls.
     */
    public void takePhotoAfterDelay(final int type, long delay) {
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                renderer.setTimestamp(200L);
                presenter.showCount(type);
                photoCountdown.hideExitCount();
                setControlsEnabled(true);
                cameraTakePhoto.setImageResource(R.mipmap.kuaimen_unpress);
            }
        }, captureToken, SystemClock.uptimeMillis() + delay);
    }

    /**
     * The shot count comes from the "photopic" preference, defaulting to 5. After the delay, the
     * presenter receives the count, and the controls return after count × 680 ms; for 5 shots that
     * is 3400 ms. Both runnables share captureToken, so one cancel stops either stage.
     */
    public void takeMultiPhoto(long delay) {
        final int count = (Integer) PrefsStore.getValue(this, "photopic", Integer.valueOf(5));
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                photoCountdown.hideExitCount();
                presenter.setPageIndex(count);
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        setControlsEnabled(true);
                        cameraTakePhoto.setImageResource(R.mipmap.kuaimen_unpress);
                        CameraState.isCapturePending = false;
                        EventBus.getDefault().post(new EventCenter<>(92, Boolean.valueOf(CameraState.isCapturePending)));
                    }
                }, captureToken, SystemClock.uptimeMillis() + count * 680);
            }
        }, captureToken, SystemClock.uptimeMillis() + delay);
    }

    @OnClick(R.id.take_video)
    public void setTakeVideo() {
        // State 1 enters video mode; any other state exits it, debounced to 2000 ms while
        // isVideoRecording is set.
        if (takeVideoState == 1) {
            startVideoMode();
            // takeVideoState is local to this button and changes independently of
            // CameraState.isRecording and CameraState.isVideoRecording.
            takeVideoState = 2;
        } else if (!CameraState.isVideoRecording || !AppDialogs.isWithinActionInterval(2000L)) {
            exitVideoRecordingUi();
            stopVideoRecording(false);
            takeVideoState = 1;
        }
    }

    @OnClick(R.id.video_recording)
    public void setVideoRecording() {
        if (!AppDialogs.isWithinActionInterval(2000L)) {
            // isVideoRecording clear means start recording, set means stop.
            if (!CameraState.isVideoRecording) {
                getSmallPic.setVisibility(View.GONE);
                videoRecording.setImageLevel(2);
                presenter.hideEmptyView();
            } else {
                getSmallPic.setVisibility(View.VISIBLE);
                videoRecording.setImageLevel(1);
                presenter.showRetry();
                videoTimer.stop();
                videoTimer.running = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvVideoTime.setText("0:00");
                    }
                }, 300L);
            }
        }
    }

    /**
     * Marks the record start in CommunityManager and sets CameraState.isRecording, which the
     * volume keys read to decide whether they toggle recording.
     */
    public void startVideoMode() {
        enterVideoRecordingUi();
        CommunityManager.markRecordStart();
        CameraState.isRecording = true;
        rlVideoTime.setVisibility(View.VISIBLE);
    }

    /**
     * exitPreview decides whether the UI returns to photo mode. The video button is re-enabled
     * only while connected, the time label is cleared 300 ms later, and event 212 is posted last.
     */
    @Override
    public void stopVideoRecording(boolean exitPreview) {
        presenter.showRetry();
        if (exitPreview) {
            exitVideoRecordingUi();
        }
        if (CameraState.isDroneConnected) {
            takeVideo.setEnabled(true);
        }
        videoRecording.setImageLevel(1);
        getSmallPic.setVisibility(View.VISIBLE);
        rlVideoTime.setVisibility(View.GONE); // 隐藏视频时间
        CameraState.isRecording = false;
        videoTimer.stop();
        videoTimer.running = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvVideoTime.setText("0:00"); //视频录制时间归零
            }
        }, 300L);
        EventBus.getDefault().post(new EventCenter<>(212));
    }

    @OnClick(2131755168)
    public void setIvDsp() {
        // Reports analytics with the product code, then asks the presenter to clear its items.
        AnalyticsUtils.reportEventForDevice("1shortvideo", CameraState.productCode);
        presenter.clearItems();
    }

    /**
     * Each opening resets the length to 10 s and replaces all button listeners. The stored gimbal
     * angle is normalized and mapped to a menu index; for example 45 selects index 2, and -22.5 is
     * shown as 90.
     */
    @Override
    public void showShortVideoPanel() {
        CameraState.isShortVideoActive = true;
        cameraTakePhoto.setVisibility(View.GONE);
        rlSensorTouchArea.setVisibility(View.GONE);
        newShrotVideo.setVisibility(View.VISIBLE);
        tvNextShortvideo.setVisibility(View.VISIBLE);
        tvCancelShortvideo.setText(R.string.Exit);
        tvCancelShortvideo.setBackground(getResources().getDrawable(R.drawable.hight_order_button_noninductive_selector));
        tvNewShortVideoTips.setVisibility(View.GONE);
        rlVideoTime.setVisibility(View.VISIBLE);
        redDot.setVisibility(View.VISIBLE);
        tvVideoTime.setText("00.0");
        rlTakeOff.setVisibility(View.INVISIBLE);
        horizental_menu.setVisibility(View.INVISIBLE);
        AppDialogs.slideInLayouts(null, cameraRight);
        shortVideoDuration = 10;
        shortVideoIndex = 0;
        tvShortVideoTime.setText(AppDialogs.getString2(R.string.short_video_time_10));//设置顶部的时间显示
        shortVideoAngle = normalizeAngle(((Float) PrefsStore.getValue(AppDialogs.getAppContext(), "angleForEisStore", Float.valueOf(CameraState.defaultEisAngle))).floatValue());
        shortVideoAngleIndex = angleToIndex(shortVideoAngle);
        final String[] angles = getResources().getStringArray(R.array.dobby_short_video_angle);
        tvShortVideoAngle.setText(angles[shortVideoAngleIndex]);
        tvShortVideoTimeText.setVisibility(View.VISIBLE);
        tvShortVideoAngleText.setVisibility(View.VISIBLE);
        rlParentShortVideo.setBackgroundColor(getResources().getColor(R.color.color_transparent_80));
        tvShortVideoTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] stringArray = getResources().getStringArray(R.array.short_video_time);
                new OptionPicker(DobbyCameraActivity.this, stringArray).setOnOptionSelectedListener(new OptionPicker.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(int index) {
                        tvShortVideoTime.setText(stringArray[index]);
                        shortVideoIndex = index;
                        // The chosen length is applied even when a low-battery dialog appears; the
                        // next button repeats the check and blocks the start instead. A 60 s
                        // choice always shows a note, either low-power or general.
                        switch (index) {
                            case 0:
                                shortVideoDuration = 10;
                                if (lowPowerChecker.isBatteryBelow20()) {
                                    AppDialogs.showCustomViewDialog(DobbyCameraActivity.this, R.layout.dialog_60s_shortvideo, R.string.tv_10s_lowpowernote);
                                }
                                break;
                            case 1:
                                shortVideoDuration = 30;
                                if (lowPowerChecker.isBatteryBelow40()) {
                                    AppDialogs.showCustomViewDialog(DobbyCameraActivity.this, R.layout.dialog_60s_shortvideo, R.string.tv_30s_lowpowernote);
                                }
                                break;
                            case 2:
                                shortVideoDuration = 60;
                                if (lowPowerChecker.isBatteryBelow50()) {
                                    AppDialogs.showCustomViewDialog(DobbyCameraActivity.this, R.layout.dialog_60s_shortvideo, R.string.tv_60s_lowpowernote);
                                } else {
                                    AppDialogs.showCustomViewDialog(DobbyCameraActivity.this, R.layout.dialog_60s_shortvideo, R.string.tv_60s_note);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).show(tvShortVideoTime, 0, 0, shortVideoIndex);
            }
        });
        tvShortVideoAngle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OptionPicker(DobbyCameraActivity.this, angles).setOnOptionSelectedListener(new OptionPicker.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(int index) {
                        tvShortVideoAngle.setText(angles[index]);
                        shortVideoAngleIndex = index;
                        // Index 0 to 4 maps to 0, 22.5, 45, 67.5 and 90 degrees, the reverse of
                        // angleToIndex.
                        switch (index) {
                            case 0:
                                shortVideoAngle = 0.0F;
                                break;
                            case 1:
                                shortVideoAngle = 22.5F;
                                break;
                            case 2:
                                shortVideoAngle = 45.0F;
                                break;
                            case 3:
                                shortVideoAngle = 67.5F;
                                break;
                            case 4:
                                shortVideoAngle = 90.0F;
                                break;
                            default:
                                break;
                        }
                    }
                }).show(tvShortVideoAngle, 0, 0, shortVideoAngleIndex);
            }
        });
        // The next and cancel listeners are attached on every opening. The next button checks
        // the battery for the chosen length when pressed.
        {
            // 按钮点击事件
            tvNextShortvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.logDebug("短视频： forceStartShortVideo ");
                    // A failed check returns before recording starts; for example, choosing 30 s
                    // with the battery below 40 shows the dialog and nothing is sent.
                    switch (shortVideoDuration) {
                        case 10:
                            if (lowPowerChecker.isBatteryBelow20()) {
                                AppDialogs.showCustomViewDialog(DobbyCameraActivity.this, R.layout.dialog_60s_shortvideo, R.string.tv_10s_lowpowernote);
                                return;
                            }
                            break;
                        case 30:
                            if (lowPowerChecker.isBatteryBelow40()) {
                                AppDialogs.showCustomViewDialog(DobbyCameraActivity.this, R.layout.dialog_60s_shortvideo, R.string.tv_30s_lowpowernote);
                                return;
                            }
                            break;
                        case 60:
                            if (lowPowerChecker.isBatteryBelow50()) {
                                AppDialogs.showCustomViewDialog(DobbyCameraActivity.this, R.layout.dialog_60s_shortvideo, R.string.tv_60s_lowpowernote);
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    startShortVideoRecording();
                }
            });
            tvCancelShortvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At 50 m or lower, cancel always exits and sends sendLightHigh five times.
                    // Above 50 m, it exits only while the timer is running and otherwise does
                    // nothing.
                    if (heightMeters <= 50.0) {
                        exitShortVideo();//退出短视频
                        //发送5次停止指令
                        for (int i = 0; i < 5; i++) {
                            app.uavParaManager.sendLightHigh();
                        }
                    } else if (videoTimer.running) {
                        exitShortVideo();
                    }
                }
            });
        }
    }

    /**
     * Only -22.5 is remapped, to 90; all other angles pass through unchanged.
     */
    private float normalizeAngle(float angle) {
        if (angle == -22.5f) {
            return 90f;
        }
        return angle;
    }

    /**
     * Uses exact float matches, so any other value, such as 30, falls back to index 0.
     */
    private int angleToIndex(float angle) {
        int index;
        if (angle == 0) {
            index = 0;
        } else if (angle == 22.5f) {
            index = 1;
        } else if (angle == 45f) {
            index = 2;
        } else if (angle == 67.5f) {
            index = 3;
        } else if (angle == 90f) {
            index = 4;
        } else {
            index = 0;
        }
        return index;
    }

    /**
     * Does nothing while currentFlyMode is 16. Otherwise it sets the stabilization angle, sends
     * the length and angle through the presenter, and reports one analytics event per length.
     */
    private void startShortVideoRecording() {
        if (currentFlyMode != 16) {
            LogUtils.logDebug("短视频： 开启onLongClick " + shortVideoDuration);
            presenter.setStabilizationAngle(((Float) PrefsStore.getValue(AppDialogs.getAppContext(), "angleForEisStore", Float.valueOf(CameraState.defaultEisAngle))).floatValue());
            presenter.sendShortVideoAdjust(shortVideoDuration, shortVideoAngle);
            if (shortVideoDuration == 10) {
                AnalyticsUtils.reportEventForDevice("30shortvideo10s", CameraState.productCode);
            } else if (shortVideoDuration == 30) {
                AnalyticsUtils.reportEventForDevice("31shortvideo30s", CameraState.productCode);
            } else if (shortVideoDuration == 60) {
                AnalyticsUtils.reportEventForDevice("32shortvideo60s", CameraState.productCode);
            }
        }
    }

    /**
     * Called for event 69 with false: it turns the cancel button into the stop button, shows the
     * tip and stops the timer, clearing the label 300 ms later.
     */
    public void finishShortVideo(boolean isBufferReady) {
        LogUtils.logDebug("短视频： 关闭ACTION_UP " + shortVideoDuration);
        presenter.setRefreshing(isBufferReady);
        tvCancelShortvideo.setText(R.string.stop_shortvideo);
        tvCancelShortvideo.setBackground(getResources().getDrawable(R.drawable.hight_order_button_warning_selector));
        tvNewShortVideoTips.setVisibility(View.VISIBLE);
        videoTimer.stop();
        videoTimer.running = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvVideoTime.setText("0:00");
            }
        }, 300L);
        rlVideoTime.setVisibility(View.GONE);
    }

    /**
     * Restores the normal capture screen; the touch area returns only while connected, and any
     * presenter progress dialog is dismissed.
     */
    @Override
    public void exitShortVideo() {
        videoTimer.stop();
        videoTimer.running = false;
        horizental_menu.setVisibility(View.VISIBLE);
        if (CameraState.isDroneConnected) {
            rlSensorTouchArea.setVisibility(View.VISIBLE);
        } else {
            rlSensorTouchArea.setVisibility(View.GONE);
        }
        newShrotVideo.setVisibility(View.GONE);
        tvNewShortVideoTips.setVisibility(View.GONE);
        cameraTakePhoto.setVisibility(View.VISIBLE);
        restoreVideoTimeLabel();
        rlTakeOff.setVisibility(View.VISIBLE);
        AppDialogs.slideOutLayouts(cameraLeft, cameraRight);
        presenter.dismissProgressDialog();
    }

    /**
     * The label is reset 300 ms later, after the last timer tick, but its visibility follows
     * isVideoModeUiShown at once.
     */
    private void restoreVideoTimeLabel() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvVideoTime.setText("0:00");  //秒表显示0:00
            }
        }, 300L);
        rlVideoTime.setVisibility(CameraState.isVideoModeUiShown ? View.VISIBLE : View.GONE);
    }

    /**
     * The drone-initiated variant sets shortVideoForced and shows only the stop button, because
     * startShortVideoRecording ignores requests in this fly mode.
     */
    private void enterShortVideoMode() {
        CameraState.isShortVideoActive = true;
        CameraState.shortVideoForced = true;
        newShrotVideo.setVisibility(View.VISIBLE);
        tvNewShortVideoTips.setVisibility(View.VISIBLE);
        cameraTakePhoto.setVisibility(View.GONE);
        rlVideoTime.setVisibility(View.GONE);
        tvNextShortvideo.setVisibility(View.GONE);
        tvCancelShortvideo.setVisibility(View.VISIBLE);
        tvCancelShortvideo.setText(R.string.stop_shortvideo);
        tvCancelShortvideo.setBackground(getResources().getDrawable(R.drawable.hight_order_button_warning_selector));
        rlTakeOff.setVisibility(View.INVISIBLE);
        horizental_menu.setVisibility(View.INVISIBLE);
        tvVideoTime.setText("00.0");
        rlSensorTouchArea.setVisibility(View.GONE);
        AppDialogs.slideInLayouts(null, cameraRight);
    }

    public void setCameraSettingLevel(int myImageLevel) {
        cameraSeeting.setImageLevel(myImageLevel);
    }

    /**
     * Closes the advanced-function UI and slides the side panels back out; the touch area returns
     * only while connected.
     */
    public void hideAdvancedFunctionLayout() {
        ivAdvanceFunction.setImageResource(R.mipmap.advance_default);
        if (CameraState.isDroneConnected) {
            rlSensorTouchArea.setVisibility(View.VISIBLE);
        }
        overlay.setVisibility(View.GONE);
        overlay.reset();
        newTargetTrack.setVisibility(View.GONE);
        tvDobbyTrackMode.setVisibility(View.GONE);
        AppDialogs.slideOutLayouts(cameraLeft, cameraRight);
    }

    public void setFacePickerEnable(boolean enabled) {
        getSmallPic.setClickable(enabled);
    }

    /**
     * A failed capture restores the shutter and controls; a successful one only shows the new
     * thumbnail.
     */
    public void onPhotoResult(boolean success, String path) {
        if (!success) {
            cameraTakePhoto.setImageResource(R.mipmap.kuaimen_unpress);//快门未按下状态
            setControlsEnabled(true);
        } else {
            GalleryUtils.showThumbnail(path, getSmallPic);
        }
    }

    /**
     * Always enables the shutter, and starts the timer in mode 1 only when isShowing is true.
     */
    public void setTakePhotoEnabled(boolean isShowing) {
        cameraTakePhoto.setEnabled(true);
        if (isShowing) {
            videoTimer.startTiming(1);
        }
    }

    public void onVideoResult(boolean success, String path) {
        if (success) {
            tvVideoTime.setText("0:00");
            GalleryUtils.showThumbnail(path, getSmallPic);
        }
    }

    /**
     * Creates the dual-GCS dialog once; later calls do nothing until onDroneConnected clears the
     * field.
     */
    public void showPendingDialog(boolean isApModel) {
        if (pendingDialog == null) {
            pendingDialog = presenter.showDualGcsDialog();
        }
    }

    /**
     * Copies the tracked rectangle edges and the lost flag into the overlay.
     */
    public void updateTrackRect(ZDOverlayData2 zdOverlayData) {
        overlay.setRect(zdOverlayData.rect.left, zdOverlayData.rect.top, zdOverlayData.rect.right, zdOverlayData.rect.bottom);
        overlay.setLost(zdOverlayData.lost);
    }

    public void updateFaceInfo(ZOOverlayData1 overlayData) {
        overlay.setFaceInfo(overlayData);
    }

    /**
     * Checks for null because onStop can call this when the views are not bound.
     */
    public void hideVolumeControl() {
        if (volumeControlIconCenter != null && volumeNumber != null) {
            volumeControlIconCenter.setVisibility(View.GONE);
            volumeNumber.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_one_key_back_stop)
    public void onOneKeyBackStop(View view) {
        stopOneKeyReturn();
    }

    /**
     * Sends sendRgbColorOff twice; stopOneKeyReturn ends the mode by sending sendLightHigh five
     * times.
     */
    @Override
    public void startOneKeyReturn() {
        CameraState.isOneKeyReturnActive = true;
        rlSensorTouchArea.setVisibility(View.GONE);
        AppDialogs.slideInLayouts(cameraLeft, cameraRight);
        newOneKeyBack.setVisibility(View.VISIBLE);
        for (int i = 0; i < 2; i++) {
            app.uavParaManager.sendRgbColorOff();
        }
    }

    /**
     * The flag check makes this a no-op when no return is active, so the flyState 1 check in
     * handleWarningModel can call it on every model.
     */
    public void stopOneKeyReturn() {
        if (CameraState.isOneKeyReturnActive) {
            CameraState.isOneKeyReturnActive = false;
            rlSensorTouchArea.setVisibility(View.VISIBLE);
            AppDialogs.slideOutLayouts(cameraLeft, cameraRight);
            newOneKeyBack.setVisibility(View.GONE);
            for (int i = 0; i < 5; i++) {
                app.uavParaManager.sendLightHigh();
            }
        }
    }

    /**
     * Each opening selects the left direction (index 0) and shows the next and exit buttons with a
     * zeroed time label.
     */
    @Override
    public void show360VideoPanel() {
        ivLeft.setImageLevel(1);
        ivRight.setImageLevel(2);
        CameraState.is360VideoActive = true;
        directionIndex = 0;
        rlSensorTouchArea.setVisibility(View.GONE);
        new360Video.setVisibility(View.VISIBLE);
        llDirectionsLayout.setVisibility(View.VISIBLE);
        tvNext360video.setVisibility(View.VISIBLE);
        tvCancel360video.setText(R.string.Exit);
        tvCancel360video.setBackground(getResources().getDrawable(R.drawable.hight_order_button_noninductive_selector));
        redDot.setVisibility(View.VISIBLE);
        rlVideoTime.setVisibility(View.VISIBLE);
        tvVideoTime.setText("00.0");
        AppDialogs.slideInLayouts(cameraLeft, cameraRight);
    }

    @Override
    public int getBatteryPercent() {
        return batteryPercent;
    }

    /**
     * Cancelling a capture runs the same path as the cancel shutter button.
     */
    @Override
    public void onCancelCapture() {
        setCameraTakePhotoOP();
    }

    /**
     * The presenter receives alreadyStart: the cancel button passes true and event 69 passes
     * false. The view reset is the same in both cases.
     */
    public void stop360Video(boolean alreadyStart) {
        presenter.stop360Mode(alreadyStart);
        videoTimer.stop();
        videoTimer.running = false;
        restoreVideoTimeLabel();
        new360Video.setVisibility(View.GONE);
        rlSensorTouchArea.setVisibility(View.VISIBLE);
        AppDialogs.slideOutLayouts(cameraLeft, cameraRight);
    }

    @Override   //右边框淡入动画
    public void fadeInRight() {
        // The fade-in methods animate from 0.3 to 1.0 and the fade-out methods from 1.0 to 0.0,
        // each over 100 ms, on separate animators per side.
        rightAnimator.fadeView(cameraRight, 0.3F, 1.0F, 100L);
    }

    @Override   //右边框淡出
    public void fadeOutRight() {
        rightAnimator.fadeView(cameraRight, 1.0F, 0.0F, 100L);
    }

    @Override
    public void fadeInLeft() {
        leftAnimator.fadeView(cameraLeft, 0.3F, 1.0F, 100L);
    }

    @Override
    public void fadeOutLeft() {
        leftAnimator.fadeView(cameraLeft, 1.0F, 0.0F, 100L);
    }

    @Override
    public void setSensorModeMenu(int resId, float alpha) {
        sensorModeMenu.setBackgroundResource(resId);
        sensorModeMenu.setAlpha(alpha);
    }

    /**
     * Each choice dismisses the dialog before sending its landing command and reporting its
     * analytics event.
     */
    @Override   //手掌降落 / 地面降落选择
    public void showLandingChoiceDialog() {
        final Dialog palmDialog = FlyIntroDialogs.showDobbyFlyIntro(this,
                AppDialogs.getString2(R.string.palm_landing),
                AppDialogs.getString2(R.string.ground_landing));
        FlyIntroDialogs.bindFlyIntroPalmGroundListeners(
                palmDialog,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        palmDialog.dismiss();
                        app.uavParaManager.palmLanding();
                        AnalyticsUtils.reportEventForDevice("62downonhand", CameraState.productCode);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        palmDialog.dismiss();
                        app.uavParaManager.groundLanding();
                        AnalyticsUtils.reportEventForDevice("61downonground", CameraState.productCode);
                    }
                });
    }

    /**
     * The dot shows if DroneUtils reports a new AGPS file or the OS red-dot preference is set;
     * event 143 re-runs this check.
     */
    public void updateUpgradeDot() {
        boolean hasOsUpdate = DroneUtils.hasNewAgps();
        boolean showOsRedDot = (Boolean) PrefsStore.getValue(this, "isShowOSRedDot", Boolean.valueOf(false));
        if (ivFtpOtaDot != null) {
            if (!hasOsUpdate && !showOsRedDot) {
                ivFtpOtaDot.setVisibility(View.GONE);
            } else {
                ivFtpOtaDot.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setRtpConnectionState(boolean connected) {
        this.rtpConnected = connected;
    }

    /**
     * Event 132: with isLevelVisible, the short-video controls are hidden and the timer mode
     * follows the length (10 s uses 2, 30 s uses 3, 60 s uses 4, anything else 2). Otherwise a 360
     * video hides its direction controls, marks itself started and uses mode 5.
     */
    private void onCaptureStarted() {
        if (CameraState.isLevelVisible) {
            tvShortVideoTimeText.setVisibility(View.INVISIBLE);
            tvShortVideoAngleText.setVisibility(View.INVISIBLE);
            rlParentShortVideo.setBackgroundColor(getResources().getColor(R.color.color_transparent));
            tvNextShortvideo.setVisibility(View.INVISIBLE);
            tvCancelShortvideo.setText(R.string.stop_shortvideo);
            tvCancelShortvideo.setBackground(getResources().getDrawable(R.drawable.hight_order_button_warning_selector));
            switch (shortVideoDuration) {
                case 10:
                    videoTimer.startTiming(2);
                    break;
                case 30:
                    videoTimer.startTiming(3);
                    break;
                case 60:
                    videoTimer.startTiming(4);
                    break;
                default:
                    videoTimer.startTiming(2);
                    break;
            }
        } else if (CameraState.is360VideoActive) {
            llDirectionsLayout.setVisibility(View.INVISIBLE);
            tvNext360video.setVisibility(View.INVISIBLE);
            tvCancel360video.setText(R.string.stop_shortvideo);
            tvCancel360video.setBackground(getResources().getDrawable(R.drawable.hight_order_button_warning_selector));
            CameraState.is360VideoStarted = true;
            videoTimer.startTiming(5);
        } else if (CameraState.orbitMode != 0) {
        }
    }

    @OnClick({R.id.ll_left, R.id.ll_right, R.id.tv_cancel_360video, R.id.tv_next_360video})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                ivLeft.setImageLevel(1);
                ivRight.setImageLevel(2);
                directionIndex = 0;
                break;
            case R.id.ll_right:
                ivLeft.setImageLevel(2);
                ivRight.setImageLevel(1);
                directionIndex = 1;
                break;
            case R.id.tv_cancel_360video:
                // true tells the presenter the 360 capture may already be running.
                stop360Video(true);
                break;
            case R.id.tv_next_360video:
                presenter.applyStabilization(directionIndex);
                break;
            default:
                break;
        }
    }

    /**
     * surround is made visible first, so every state except 0 keeps it shown. The states are 0
     * exit, 1 select target, 2 target drawn, 3 orbiting and recording, 4 help, and 5 adjusting the
     * radius.
     */
    private void setOrbitPanelState(int state) {
        surround.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                // 退出环绕
                surround.setVisibility(View.GONE);
                restoreVideoTimeLabel();
                videoTimer.stop();
                orbitPanelState = state;
                break;
            case 1:
                // 提示选择目标, 不显示开始按钮
                rlVideoTime.setVisibility(View.GONE);
                videoTimer.stop();
                linRight.setVisibility(View.VISIBLE);
                tv_gps_title_message.setVisibility(View.VISIBLE);
                lin_top.setVisibility(View.GONE);
                frame_text.setVisibility(View.GONE);
                tv_gps_title_message.setText(AppDialogs.getString2(R.string.please_select_track_target));
                tv_start.setVisibility(View.GONE);
                linRight.setBackgroundColor(getResources().getColor(R.color.transparent));
                linSignOut.setVisibility(View.GONE);
                helpView.setVisibility(View.GONE);
                orbitPanelState = state;
                break;
            case 2:
                // 已框选目标, 显示开始按钮
                if (orbitPanelState == 1) {
                    tv_gps_title_message.setVisibility(View.GONE);
                    linRight.setVisibility(View.VISIBLE);
                    tv_start.setVisibility(View.VISIBLE);
                    lin_top.setVisibility(View.GONE);
                    frame_text.setVisibility(View.GONE);
                    linRight.setBackgroundColor(getResources().getColor(R.color.transparent));
                    linSignOut.setVisibility(View.GONE);
                    helpView.setVisibility(View.GONE);
                }
                orbitPanelState = state;
                break;
            case 3: {
                // 开始环绕并录像
                linSignOut.setVisibility(View.VISIBLE);
                tv_gps_title_message.setVisibility(View.GONE);
                linRight.setVisibility(View.GONE);
                helpView.setVisibility(View.GONE);
                tv_start.setVisibility(View.GONE);
                lin_top.setVisibility(View.GONE);
                // The mode byte is packed by MathUtils.packBits4 with only the second flag set,
                // and sent as the third colour argument.
                byte flightModeValue = MathUtils.packBits4(0, 1, 0, 0);
                app.uavParaManager.sendRgbColor((byte) 0, (byte) 0, flightModeValue);
                rlVideoTime.setVisibility(View.VISIBLE);   //显示视频时间
                redDot.setVisibility(View.VISIBLE);
                tvVideoTime.setText("00.0");
                videoTimer.startTiming(1);
                orbitPanelState = state;
                break;
            }
            case 4:
                // 显示帮助
                tv_gps_title_message.setVisibility(View.GONE);
                helpView.setVisibility(View.VISIBLE);
                linRight.setVisibility(View.GONE);
                linSignOut.setVisibility(View.GONE);
                rlVideoTime.setVisibility(View.GONE);
                videoTimer.stop();
                orbitPanelState = state;
                break;
            case 5:
                // 调整环绕半径
                lin_top.setVisibility(View.VISIBLE);
                frame_text.setVisibility(View.VISIBLE);
                linRight.setBackgroundColor(getResources().getColor(R.color.color_transparent_80));
                helpView.setVisibility(View.GONE);
                linRight.setVisibility(View.VISIBLE);
                tv_start.setVisibility(View.VISIBLE);
                tv_gps_title_message.setVisibility(View.VISIBLE);
                tv_gps_title_message.setText(AppDialogs.getString2(R.string.please_reset_orbit_radios));
                orbitPanelState = state;
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the orbit panels from the screen width with integer division left to right; a width of
     * 1920 gives a 960 by 576 left panel and 384-wide side panels. It also installs every orbit
     * button listener, so it must run after binding.
     */
    public void layoutPanels() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linOut.getLayoutParams();
        params.width = AppDialogs.getScreenWidth() / 2;
        params.height = AppDialogs.getScreenWidth() / 2 * 3 / 5;
        linOut.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) linLayout.getLayoutParams();
        params2.width = AppDialogs.getScreenWidth() / 5;
        params2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        linLayout.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) linRight.getLayoutParams();
        params3.width = AppDialogs.getScreenWidth() / 5;
        params3.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        linRight.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) linSignOut.getLayoutParams();
        params4.width = AppDialogs.getScreenWidth() / 5;
        params4.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        linSignOut.setLayoutParams(params4);

        tv_sign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //   返回退出设置初始状态
                exitOrbitMode();
            }
        });
        tv_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //   返回退出设置初始状态
                exitOrbitMode();
            }
        });
        tv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //   返回退出设置初始状态
                exitOrbitMode();
            }
        });
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With orbitMode 1, start proceeds only for a radius of 30..100. Otherwise
                // it arms the measurement latch and sends the target rectangle so the radius can
                // be measured.
                if (CameraState.orbitMode == 1) {
                    // A radius of 30 to 100 starts the orbit recording; for example 25 or 110
                    // leaves the panel unchanged.
                    if (targetOrbitRadius >= 30 && targetOrbitRadius <= 100) {  //环绕半径满足条件
                        setOrbitPanelState(3);
                        throttleTouched = false;
                    }
                } else {
                    CameraState.isLogEnabled = true;
                    checkTrackRect();
                    tv_gps_title_message.setVisibility(View.VISIBLE);
                    tv_gps_title_message.setText(AppDialogs.getString2(R.string.measuring_distance_tips));
                }
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入调整环绕半径
                setOrbitPanelState(5);
                // Starts the hover loop 2 seconds after entering radius adjustment. Each tap posts
                // another chain, but removeCallbacks(hoverRunnable) clears every pending post at
                // once.
                handler.postDelayed(hoverRunnable, 2000L);
            }
        });
        // Up sends 1100 on channel 3 and down sends 1900; lifting or cancelling either one sends
        // 1500, the same value the hover loop uses for channel 2.
        img_up.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        throttleTouched = true;
                        app.uavParaManager.setChannel3(1100);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        app.uavParaManager.setChannel3(1500);
                }
                return true;
            }
        });

        img_down.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        throttleTouched = true;
                        app.uavParaManager.setChannel3(1900);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        app.uavParaManager.setChannel3(1500);
                }
                return true;
            }
        });

        img_front.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        throttleTouched = true;
                        // Forward is allowed only below a radius of 100; at 100 or more, the press
                        // sends 1500 instead of 1900.
                        if (targetOrbitRadius < 100) {
                            app.uavParaManager.setChannel2(1900);
                        } else {
                            app.uavParaManager.setChannel2(1500);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        app.uavParaManager.setChannel2(1500);
                }
                return true;
            }
        });
        img_back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        throttleTouched = true;
                        // Backward is allowed only above a radius of 10; at 10 or less, the press
                        // sends 1500 instead of 1100.
                        if (targetOrbitRadius > 10) {
                            app.uavParaManager.setChannel2(1100);
                        } else {
                            app.uavParaManager.setChannel2(1500);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        app.uavParaManager.setChannel2(1500);
                }
                return true;
            }
        });
    }

    public void updateOrbitUi() {
        // Bit 6 of backState marks an automatic manoeuvre in progress. autoModeActive latches when
        // the bit rises while orbitMode is non-zero. When the bit later falls, orbit mode
        // is exited for orbitMode 1 or 2.
        if ((((int) backState & 0x40) >> 6) == 1 && CameraState.orbitMode != 0) {    //进行中
            // The latch is set only while an orbit mode is active, so the bit rising outside orbit
            // mode has no later effect.
            autoModeActive = true;
        }
        if ((((int) backState & 0x40) >> 6) != 1 && autoModeActive) {      //进行结束
            if (CameraState.orbitMode == 1) {
                exitOrbitMode();
            }
        }
        // After the first block exits mode 1, orbitMode is 0 and the latch is cleared, so this
        // block acts only for mode 2.
        if ((((int) backState & 0x40) >> 6) != 1 && autoModeActive) {
            if (CameraState.orbitMode == 2) {
                exitOrbitMode();              //退出环绕状态
            }
        }
        // The arrow images change only after the user has pressed an arrow. For example, a radius
        // of 5 switches the back arrow and shows the below-minimum message, while 20 restores both
        // arrows but still shows that message, since the message threshold is 30 and the image
        // threshold is 10.
        if (CameraState.orbitMode == 1 && throttleTouched) {
            if (targetOrbitRadius < 10) {      //小于10
                img_back.setImageResource(R.mipmap.n_huanrao_houfei);
            } else if (targetOrbitRadius >= 10 && targetOrbitRadius <= 100) {   //正常情况
                img_front.setImageResource(R.mipmap.huanrao_qianfei);
                img_back.setImageResource(R.mipmap.huanrao_houfei);
            } else if (targetOrbitRadius > 100) {    //>100
                img_front.setImageResource(R.mipmap.n_huanrao_qianfei);
            }
            if (targetOrbitRadius < 30) {      //小于最小值
                tv_gps_title_message.setVisibility(View.VISIBLE);
                tv_gps_title_message.setText(AppDialogs.getString2(R.string.not_reach_3_radios));
            } else if (targetOrbitRadius > 100) {    //大于最大值
                tv_gps_title_message.setVisibility(View.VISIBLE);
                tv_gps_title_message.setText(AppDialogs.getString2(R.string.already_10_limits));
            } else {
                tv_gps_title_message.setVisibility(View.GONE);
            }
        }
    }
}
