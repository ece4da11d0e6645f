/*
 * Runs the live camera and flight screen for one drone product. It shows the incoming video on a
 * GL surface and turns touches and key presses into camera commands and channel values sent
 * through app.uavParaManager. Most device traffic arrives as EventBus events. onEventReceived lets
 * them through only while CameraState.connectedProductName is "HESPER" or "none", and
 * dispatchEvent routes each one by integer code to a presenter call or a local UI update.
 * presenter is assigned only in setPresenter, and onCreate builds CameraPresenter2 with this
 * activity before the first presenter call. Each mode panel (short video, 360 video, one-key
 * return, target or face tracking, orbit) hides the stick area, slides the side columns in and
 * restores them on exit, and all of them share overlay, videoTimer, handler and the static
 * CameraState flags.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.common.utils.CountdownController;
import com.pridefen.cameratime.common.utils.DroneUtils;
import com.pridefen.cameratime.common.utils.FlyStatus;
import com.pridefen.cameratime.common.utils.FlightPathUploader;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.LocationUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.MathUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.OsUpdateUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.RecordTimer;
import com.pridefen.cameratime.common.utils.ShowServerMessageUtil;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.utils.VibratorUtils;
import com.pridefen.cameratime.common.utils.WifiBatteryGpsDisplay;
import com.pridefen.cameratime.common.widgets.OptionPicker;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;
import com.pridefen.cameratime.community.service.CommunityManager;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.cameratime.gcs.engine.WarningManager;
import com.pridefen.cameratime.gcs.engine.contract.EditContract;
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
import com.pridefen.cameratime.gcs.hesper.HesperSettingActivity;
import com.pridefen.cameratime.gcs.ui.bean.CameraBaseParamModel;
import com.pridefen.cameratime.gcs.ui.bean.FlightBaseInfoModel;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;
import com.pridefen.cameratime.gcs.ui.bean.ZDOverlayData2;
import com.pridefen.cameratime.gcs.ui.bean.ZOOverlayData1;
import com.pridefen.cameratime.gcs.ui.bean.ZOSpsPpsBean;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningMdel;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningResponseInfo;
import com.pridefen.cameratime.gcs.ui.callback.WarningListener;
import com.pridefen.cameratime.gcs.ui.presenter.CameraPresenter2;
import com.pridefen.cameratime.gcs.ui.widgets.CustomVolumeShape;
import com.pridefen.cameratime.gcs.ui.widgets.FlyIntroDialogs;
import com.pridefen.cameratime.gcs.ui.widgets.GuideDialogs;
import com.pridefen.cameratime.gcs.ui.widgets.HesperHighFunctionMenuPop;
import com.pridefen.cameratime.gcs.ui.widgets.Overlay;
import com.pridefen.cameratime.gcs.ui.widgets.TrackAngleNotePop;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import me.lxw.dtl.util.MainHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements SurfaceHolder.Callback for the GL video surface, EditContract.EditPresenter so the
 * presenter can drive this screen, and WarningListener so WarningManager can push banner text back
 * through onWarning.
 */
public class HesperCameraActivity extends BaseCameraActivity implements SurfaceHolder.Callback, EditContract.EditPresenter, WarningListener {

    @Bind(R.id.glSurfaceView)
    GLSurfaceView glSurfaceView;
    @Bind(R.id.iv_top_user)
    ImageView ivTopUser;
    @Bind(R.id.main_page_bg)
    RelativeLayout mainPageBg;
    @Bind(R.id.wifi_signal)
    ImageView wifiSignal;
    @Bind(R.id.tv_uav_battery)
    TextView tvUavBattery;
    @Bind(R.id.uav_battery)
    ImageView uavBattery;
    @Bind(R.id.ll_uav_battery)
    LinearLayout llUavBattery;
    @Bind(R.id.tv_gps_num)
    TextView tvGpsNum;
    /**
     * Bound to the GPS count icon. signalMonitor.setGpsViews drives it together with tvGpsNum.
     */
    @Bind(R.id.gps_num)
    ImageView uavLocation;
    @Bind(R.id.ll_uav_loaction)
    LinearLayout llUavLoaction;
    @Bind(R.id.main_settings)
    ImageView mainSettings;
    @Bind(R.id.count_num)
    TextView countNum;
    @Bind(R.id.count_num_rl)
    RelativeLayout countNumRl;
    @Bind(R.id.tv_photo_delay_time)
    TextView tvPhotoDelayTime;
    @Bind(R.id.ll_rocker_area)
    LinearLayout llRockerArea;
    @Bind(R.id.ll_safe_rocker_area)
    LinearLayout safeRockerArea;
    @Bind(R.id.rl_touch_mode)
    RelativeLayout rlTouchMode;
    @Bind(R.id.rl_sensor_mode)
    LinearLayout rlSensorMode;
    @Bind(R.id.rrl_throttle_left)
    RockerRelativeLayout rrlThrottleLeft;
    @Bind(R.id.rv_throttle_left)
    RockerView rvThrottleLeft;
    @Bind(R.id.rrl_throttle_right)
    RockerRelativeLayout rrlThrottleRight;
    @Bind(R.id.rv_throttle_right)
    RockerView rvThrottleRight;
    @Bind(R.id.rsv_left)
    RockerSafeView rsvLeft;
    @Bind(R.id.rsv_right)
    RockerSafeView rsvRight;
    @Bind(R.id.rl_sensor_touch_height)
    RelativeLayout rlSensorTouchHeight;
    @Bind(R.id.rl_sensor_touch_height2)
    RelativeLayout rlSensorTouchHeight2;
    @Bind(R.id.rl_sensor_touch_area)
    RelativeLayout rlSensorTouchArea;
    @Bind(R.id.sv_controll_left)
    SomatosensoryView svControllLeft;
    @Bind(R.id.touch_down_dialog)
    RelativeLayout touchDownWarning;
    @Bind(R.id.rl_sensor_mode_menu_area)
    RelativeLayout rlSensorModeMenuArea;
    @Bind(R.id.sensor_mode_menu)
    ImageView sensorModeMenu;
    @Bind(R.id.rl_sensor_mode_menu_area2)
    RelativeLayout rlSensorModeMenuArea2;
    @Bind(R.id.sensor_mode_menu2)
    ImageView sensorModeMenu2;
    /**
     * Passed to FlightControlPanel together with land and emergencyHover. This class only changes
     * its enabled state.
     */
    @Bind(R.id.one_key_take_off)
    Button oneKeyTakeOff;
    @Bind(R.id.Aileron)
    TextView mAileron;
    @Bind(R.id.Elevator)
    TextView mElevator;
    @Bind(R.id.Rudder)
    TextView mRudder;
    @Bind(R.id.Accelerator)
    TextView mAccelerator;
    @Bind(R.id.emergency_hover)
    ImageView emergencyHover;
    @Bind(R.id.land)
    ImageView land;
    /**
     * Gallery thumbnail, which also opens the gallery. setVideoRecording hides it while recording
     * and stopVideoRecording shows it again.
     */
    @Bind(R.id.get_small_pic)
    NetworkImageView getSmallPic;
    @Bind(R.id.take_video)
    ImageView takeVideoPhoto;
    @Bind(R.id.tv_video_time)
    TextView tvVideoTime;
    @Bind(R.id.red_dot)
    ImageView redDot;
    @Bind(R.id.video_recording)
    ImageView videoRecording;
    @Bind(R.id.rl_video_time)
    LinearLayout rlVideoTime;
    /**
     * Background of the warning banner. onWarning and the fly-net methods swap its image resource
     * to match the banner state.
     */
    @Bind(R.id.top_bg_niv)
    NetworkImageView top_bg_niv;
    @Bind(R.id.take_photo)
    ImageView takePhoto;
    @Bind(R.id.rl_camera_take_photo)
    RelativeLayout rlCameraTakePhoto;
    @Bind(R.id.tv_cancel_shortvideo)
    TextView tvCancelShortvideo;
    @Bind(R.id.tv_new_short_video_tips)
    TextView tvNewShortVideoTips;
    @Bind(R.id.tv_next_shortvideo)
    TextView tvNextShortvideo;
    @Bind(R.id.tv_short_video_time)
    TextView tvShortVideoTime;
    @Bind(R.id.ll_hesper_time)
    LinearLayout tvShortVideoTimeText;
    @Bind(R.id.tv_short_video_angle)
    TextView tvShortVideoAngle;
    @Bind(R.id.ll_hesper_angle)
    LinearLayout tvShortVideoAngleText;
    @Bind(R.id.view_angle_short_video)
    View viewAngleShortVideo;
    @Bind(R.id.new_shrot_video)
    RelativeLayout newShrotVideo;
    @Bind(R.id.rl_parent_short_video)
    RelativeLayout rlParentShortVideo;
    @Bind(R.id.view_angle_control_360)
    View viewAngleControl360;
    @Bind(R.id.tv_left_right)
    TextView tvLeftRight;
    @Bind(R.id.tv_next_360video)
    TextView tvNext360video;
    @Bind(R.id.tv_cancel_360video)
    TextView tvCancel360video;
    @Bind(R.id.new_360_video)
    RelativeLayout new360Video;
    @Bind(R.id.rl_parent_360)
    RelativeLayout rlParent360;
    @Bind(R.id.new_one_key_back)
    RelativeLayout newOneKeyBack;
    @Bind(R.id.tv_one_key_back_stop)
    TextView tvOneKeyBackStop;
    @Bind(R.id.tv_one_key_back_tips)
    TextView tvOneKeyBackTips;
    @Bind(R.id.tv_ten)
    TextView tv_ten;
    @Bind(R.id.view_target_track)
    View viewTargetTrack;
    @Bind(R.id.image_gps_front)
    ImageView img_front;
    @Bind(R.id.image_gps_back)
    ImageView img_back;
    @Bind(R.id.ig_back_target_track)
    ImageView igBackTargetTrack;
    @Bind(R.id.ig_front_target_track)
    ImageView igFrontTargetTrack;
    @Bind(R.id.ig_down_target_track)
    ImageView igDownTargetTrack;
    @Bind(R.id.ig_up_target_track)
    ImageView igUpTargetTrack;
    @Bind(R.id.image_gps_up)
    ImageView img_up;
    @Bind(R.id.image_gps_down)
    ImageView img_down;
    @Bind(R.id.horizental_menu)
    ImageView horizental_menu;
    @Bind(R.id.new_target_track)
    RelativeLayout newTargetTrack;
    @Bind(R.id.tv_start_track)
    TextView tvStartTrack;
    @Bind(R.id.tv_track_stop)
    TextView tvStopTrack;
    @Bind(R.id.tv_track_exit)
    TextView tvExitTrack;
    @Bind(R.id.rl_take_off)
    LinearLayout rlTakeOff;
    @Bind(R.id.btn_gohome)
    ImageView mBtnGoHOme;
    @Bind(R.id.tv_measuring_distance)
    TextView tvMeasuringDistance;
    @Bind(R.id.tv_uav_dis)
    TextView tvUavDis;
    @Bind(R.id.tv_uav_height)
    TextView tvUavHeight;
    @Bind(R.id.tv_gesture_tips)
    TextView tvGestureTips;
    @Bind(R.id.is_enter_xuanzhuan)
    ImageView isEnterXuanzhuan;
    @Bind(R.id.camera_seeting)
    ImageView cameraSeeting;
    @Bind(R.id.exit_tenvideo)
    ImageView exitTenvideo;
    @Bind(R.id.iv_advance_function)
    ImageView ivAdvanceFunction;
    @Bind(R.id.camera_left)
    LinearLayout cameraLeft;
    @Bind(R.id.camera_right)
    LinearLayout cameraRight;
    @Bind(R.id.camera_take_photo)
    ImageView cameraTakePhoto;
    @Bind(R.id.rl_parent_target_track)
    RelativeLayout rlParentTargetTrack;
    @Bind(R.id.frame_text)
    FrameLayout frame_text;
    @Bind(R.id.tv_out)
    TextView tv_out;
    @Bind(R.id.btn_gps_start)
    TextView tv_start;
    @Bind(R.id.btn_gps_stop)
    TextView tv_stop;
    @Bind(R.id.tv_gps_next)
    TextView tv_next;
    @Bind(R.id.tv_gps_sign_out)
    TextView tv_sign_out;
    @Bind(R.id.tv_gps_helptext)
    TextView tv_gps_helptext;
    @Bind(R.id.lin_top)
    LinearLayout lin_top;
    @Bind(R.id.tv_gps_title_message)
    TextView tv_gps_title_message;
    @Bind(R.id.lin_left)
    LinearLayout linOut;
    @Bind(R.id.lin_help_button)
    View linLayout;
    @Bind(R.id.rel_out)
    RelativeLayout linRight;
    @Bind(R.id.lin_sign_out)
    LinearLayout linSignOut;
    @Bind(R.id.view_help)
    View helpView;
    @Bind(R.id.iv_agps_check)
    ImageView ivAgpsCheck;
    @Bind(R.id.iv_ftp_ota_dot)
    ImageView ivFtpOtaDot;
    @Bind(R.id.button_to_flyinfo)
    ImageView buttonToFlyinfo;
    @Bind(R.id.button_to_flyinfofac)
    ImageView buttonToFlyinfoFac;
    /**
     * Volume views, hidden each time setCaptureControlsEnabled applies and when the activity
     * stops.
     */
    @Bind(R.id.volume_number)
    CustomVolumeShape volumeNumber;
    @Bind(R.id.volume_control_icon_center)
    ImageView volumeControlIconCenter;
    /**
     * setGpsViewState makes this visible at the start of every call, and only state 0 hides it
     * again.
     */
    @Bind(R.id.surround_view)
    View surround;


    /**
     * Fetched again on every initRockerControllers call and handed to the new SensorController.
     */
    public SensorManager sensorManager;
    /**
     * Created in initGlSurface and handed to videoPlayer. takePhotoAfterDelay calls setTimestamp
     * on it just before each shutter.
     */
    FrameRenderer renderer;
    /**
     * Taken from app.videoManager, so the player belongs to the application. releaseVideoPlayer
     * releases it and sets this field to null, and after that the null checks in the surface and
     * lifecycle callbacks skip rendering calls.
     */
    public VideoPlayer videoPlayer;

    /**
     * batteryPercent and voltage are copied from each fly controller event. getBatteryPercent
     * hands batteryPercent to the presenter.
     */
    public int batteryPercent;
    public int voltage;
    /**
     * Shows the self-timer countdown in countNum, countNumRl and tvPhotoDelayTime. The delayed
     * shutter runnables hide it once they fire.
     */
    private CountdownController photoDelayCounter;
    /**
     * Token attached to every delayed capture runnable, so setCameraTakePhotoOP can cancel exactly
     * those through removeCallbacksAndMessages(captureToken) and leave every other post on handler
     * queued.
     */
    private final Object captureToken = new Object();
    /**
     * Created once by showProgressDialog. onDeviceConnected dismisses it and sets it back to null,
     * so a later showProgressDialog builds a new one.
     */
    public MaterialDialog progressDialog;
    /**
     * Drives tvVideoTime and redDot. Callers pass startTiming a mode number, and several exit
     * paths set running to false by hand after calling stop.
     */
    private RecordTimer videoTimer;
    /**
     * Created on first use in showHighFunctionMenu and then reused. releaseResources dismisses it.
     */
    private HesperHighFunctionMenuPop highFunctionMenu;
    /**
     * The three stick controllers are rebuilt together in initRockerControllers, which unregisters
     * each old instance first so only one set is registered at a time.
     */
    private ThrottleController throttleController;
    private SensorController sensorController;
    private RockerController safeRockerController;
    /**
     * Application instance. Its uavParaManager sends every flight and camera command issued from
     * this screen.
     */
    public MyApplication app;


    /**
     * Value 1 makes the next take_video click enter video mode. Value 2 makes it stop recording
     * and go back to photo mode, resetting this field to 1.
     */
    private int takeVideoMode = 1;
    /**
     * Short video length in seconds, 10, 30 or 60. It selects the battery threshold checked before
     * starting and the timer mode in onShortVideoStarted. The index fields keep the picker
     * positions so each picker reopens on the last choice.
     */
    public int shortVideoSeconds = 10;
    private int shortVideoTimeIndex = 0;
    public float shortVideoAngle = 0.0F;
    private int shortVideoAngleIndex = 0;
    /**
     * Main-thread handler made in onCreate. It carries delayed UI updates, capture runnables, the
     * polling runnables and the guide timeout, and releaseResources clears all of it.
     */
    private Handler handler;
    /**
     * Answers the battery thresholds (below 20, 40 or 50) checked before a short video of 10, 30
     * or 60 seconds.
     */
    private FlyStatus batteryChecker;
    /**
     * Set by the first event that arrives from another product, so the mismatch dialog and the
     * disconnect run only once per activity.
     */
    private boolean dobbyCheckShown;
    /**
     * Mirrors FlightConstants.flightStateA as set by event 108. onDeviceDisconnected resets both
     * to 0.
     */
    public int targetValue = 0;
    /**
     * Screen-bright wake lock, acquired in onResume and released in onPause.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Latch for onOrbitFlag. It is set when the orbit flag turns 1, so view state 3 is entered
     * once per rise, and cleared when the flag drops back to 0.
     */
    private boolean forbidAreaWarned;
    /**
     * View for drawing the target rectangle or showing face boxes. initOverlay connects its touch
     * callbacks to the tracking code.
     */
    private Overlay overlay;
    /**
     * Reused rectangle for the whole GL surface. It is refilled from the current surface size
     * before each tracking rectangle is sent.
     */
    private Rect surfaceRect;
    /**
     * Last rectangle drawn on the overlay. When none has been drawn, a 1×1 rectangle at the origin
     * is sent in its place.
     */
    private Rect trackRect = null;
    /**
     * Name of the advance function chosen in the menu. Event 110 sets it and showAdvanceFunction
     * reads it.
     */
    private String pendingFunction;
    /**
     * Shared by the forbid-area and measuring dialogs. showForbidAreaApproachDialog skips while
     * one is showing, and both orbit exits dismiss it.
     */
    private MaterialDialog dialog;
    private int windowState;
    /**
     * The same object as this, kept as a field for the controllers and popups built inside inner
     * classes.
     */
    private HesperCameraActivity cameraActivity;
    /**
     * SSID seen at the last onStart. An empty SSID or a different one posts event 80 and refreshes
     * online data.
     */
    private String lastNetworkId = null;
    /**
     * Two latches that make events 2 and 8 alternate. Each case acts only if the other case ran
     * last, so repeated identical events reach the presenter once. Both start true, so whichever
     * event arrives first is handled.
     */
    private boolean photoStarted = true;
    private boolean photoStopped = true;
    /**
     * Looked up by id in initViews rather than bound. onWarning does nothing until warningLayout
     * has been found.
     */
    private TextView warningText;
    private LinearLayout warningLayout;


    /**
     * True while a tracking or measuring session is running. onTracker and startFaceTrack use it
     * as a toggle, and overlay.setTracking always receives the same value.
     */
    private boolean tracking = false;
    /**
     * Last model from event 107. Event 94 and registerWarningListener resend it to WarningManager
     * with warning cleared to 0.
     */
    private ZOWarningMdel lastWarning;
    private WifiBatteryGpsDisplay signalMonitor;
    /**
     * Result of AppDialogs.isFirstStart. While it is true, onAttachedToWindow shows the help
     * guide, and the online refresh and sensor-on command are left to event 131 instead of
     * onDeviceConnected.
     */
    private boolean firstLaunch = false;
    /**
     * Bit 4 of the status byte, passed on to presenter.onNetworkLevel.
     */
    private int modeFlag;
    /**
     * Height converted by NetworkUtils2.convertHeight from each fly controller event. The short
     * video cancel button compares it with 50.
     */
    public double heightMeters;
    /**
     * Distance from the previous fly event, kept so onFlyStateUpdate can detect the drop to 100 or
     * below. It starts at 0, so the first event can never open the approach dialog.
     */
    private int forbidAreaDistance;
    public byte flyState;
    public byte backState;
    /**
     * Starts true and is cleared by the first showServerMessageOnce that runs, so the server
     * message appears at most once per activity.
     */
    private boolean serverMessageChecked = true;
    /**
     * Set in onCreate and cleared by resetCameraState. scheduleGuideTimeout consumes it, so the
     * timeout is posted at most once each time it is set.
     */
    private boolean guideShowPending = false;
    private EditContract.EditView presenter;
    private boolean showServerMessage = false;
    /**
     * targetOrbitRadius from the latest fly event. It drives the orbit arrow limits, the radius
     * messages and the checks in heightCheckRunnable and tv_start.
     */
    public int orbitRadius;
    private AlphaFadeAnimator leftRockerAnimator;
    private AlphaFadeAnimator rightRockerAnimator;
    private FlightControlPanel takeOffLandController;
    /**
     * Fly mode from event 35. Value 16 blocks startShortVideo and makes onDeviceConnected open the
     * short video finish panel.
     */
    public int flyMode;
    /**
     * Control scheme from AppSettings or event 114. Value 1 shows sensor mode, 3 the safe rocker,
     * and anything else the plain rockers. It stays -1 until initControlMode runs.
     */
    private int controllerType = -1;
    /**
     * scheduleGuideTimeout posts this with a 20 s delay and onDeviceConnected removes it, so the
     * Wi-Fi band check runs only if no device connects within that time.
     */
    private Runnable guideTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            HesperCameraActivity.this.presenter.checkWifiBand();
        }
    };
    /**
     * Rotation choice from the 360 picker, 0 or 1. show360VideoPanel resets it and
     * presenter.startPlayback receives it.
     */
    private int direction360Index;
    /**
     * gpsOrbitActive is latched once bit 6 of backState is seen during an orbit, so a later clear
     * of that bit ends the orbit. gpsMoveActive is set by any orbit arrow press and gates the
     * radius icons and messages in updateOrbitState.
     */
    private boolean gpsOrbitActive;
    private boolean gpsMoveActive;
    /**
     * Guard shared by startTrackRecording and stopTrackRecording, so each runs its body only once
     * per session.
     */
    private boolean videoTimerRunning = false;
    AtomicInteger sendCount = new AtomicInteger(0);
    /**
     * Last state stored by setTrackViewState cases 1 to 3. Case 2 applies only when this is 1, so
     * a rectangle drawn outside target selection does not bring up the start button.
     */
    private int trackState = 0;
    /**
     * Last state set by setGpsViewState. Case 6 changes views only when this is 1.
     */
    private int gpsViewState = 0;


    /**
     * Sets isConnected and reposts itself every 50 ms while the shared counter is below 10.
     * Nothing in this class resets sendCount, so after ten reposts over the activity's life, each
     * later post from onStart runs once and stops.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            CameraState.isConnected = true;
            if (sendCount.get() != 10) {
                sendCount.getAndIncrement();
                handler.postDelayed(pollRunnable, 50L);
            }
        }
    };
    /**
     * Started by the tv_next button. Every 2 s it checks the radius and, when orbitRadius is below
     * 10 or above 100, sends 1500 on channel 2, the value the arrow buttons send on release.
     * Example: radius 120 sends 1500, radius 50 sends nothing. exitOrbit, resetOrbitSelect and
     * releaseResources remove it.
     */
    Runnable heightCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (orbitRadius < 10 || orbitRadius > 100) {
                app.uavParaManager.setChannel2(1500);
            }
            handler.postDelayed(heightCheckRunnable, 2000L);
        }
    };


    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Lets an event through to dispatchEvent only while the product name is "HESPER" or the "none"
     * value set in onStop. The first event seen under any other name marks the drone disconnected,
     * shows the check dialog, disconnects the device and clears all warnings. Later events from
     * that product are dropped silently because dobbyCheckShown stays true.
     */
    @Override
    protected void onEventReceived(EventCenter event) {
        int code = event.getEventCode();
        Object data = event.getData();
        
        if (CameraState.connectedProductName.equals("HESPER") || CameraState.connectedProductName.equals("none")) {
            dispatchEvent(code, data);
        } else if (!dobbyCheckShown) {
            dobbyCheckShown = true;
            CameraState.isDroneConnected = false;
            presenter.showCheckDialog(R.string.check_dobby_control);
            this.disconnectDevice();
            WarningManager.getInstance().clearAll();
            WarningManager.getInstance().reset();
        }
    }
    
    /**
     * Dispatch EventBus events to handler methods
     */
    private void dispatchEvent(int code, Object data) {
        // Codes without a case are ignored. Each case casts data to the type it expects, so a
        // payload of another type throws ClassCastException.
        switch (code) {
            case 8:
                // Acts only if the code 2 case ran last (or nothing has run yet), then hands the
                // next turn back to code 2.
                if (photoStopped) {
                    photoStopped = false;
                    photoStarted = true;
                    presenter.onNetworkDisconnected();
                }
                break;

            case 2:
                // Mirror of the code 8 case: acts only after code 8, or on first arrival.
                if (photoStarted) {
                    photoStarted = false;
                    photoStopped = true;
                    presenter.onNetworkConnected();
                }
                break;

            case 28:
                presenter.onBurstCountChanged();
                break;

            case 21:
                presenter.onVideoStopResult((ResultModel) data);
                break;

            case 30:
                VibratorUtils.setEnabled((Boolean) data);
                break;

            case 73:
                applyFlightBaseInfo((ResultModel) data);
                break;

            case 20:
                presenter.onVideoTimeResult(data);
                break;

            case 107:
                onFlyStateUpdate((ZOWarningMdel) data);
                break;

            case 35:
                // Updates the distance and height text first, then caches battery, voltage and fly
                // mode before handing the raw payload to the presenter. Any getBatteryPercent call
                // made from there therefore sees the new value.
                FlyControllerEntity flyInfo = (FlyControllerEntity) data;
                updateFlyInfoText(flyInfo);
                batteryPercent = flyInfo.batteryPercentage;
                voltage = flyInfo.flyControlVoltage;
                flyMode = flyInfo.currentFlyMode;
                presenter.onFlyControllerData(data);
                break;

            case 18:
                presenter.onPhotoResult((ResultModel) data);
                break;

            case 78:
                showCameraPreview();
                break;

            case 19:
                presenter.onVideoStartResult((ResultModel) data);
                break;

            case 94:
                if (lastWarning != null) {
                    lastWarning.warning = 0L;
                    sendWarningToEngine(lastWarning);
                }
                break;

            case 87:
                presenter.setPhotoMute(data);
                break;

            case 89:
                stopVideoRecording(true);
                break;

            case 79:
                presenter.onSignalTypeResult((ResultModel) data);
                break;

            case 131:
                // Re-reads the first-start flag, then does the work that onDeviceConnected skips
                // while firstLaunch is true: online refresh, server message and sensor on. It also
                // posts the guide timeout if that is still pending.
                firstLaunch = AppDialogs.isFirstStart(this);
                presenter.refreshOnlineData();
                showServerMessageOnce();
                scheduleGuideTimeout();
                app.uavParaManager.sendSensorOn();
                break;

            case 15:
                LogUtils.logDebug("rtp = CODE_GET_SPS_PPS ");
                ZOSpsPpsBean spsPps = (ZOSpsPpsBean) data;
                // videoPlayer is null after releaseVideoPlayer, and stream parameters arriving
                // after that are dropped.
                if (videoPlayer != null) {
                    videoPlayer.configure(spsPps.pps, spsPps.sps);
                }
                break;

            case 114:
                // A scheme change rebuilds all three stick controllers and switches the visible
                // control area.
                controllerType = (Integer) data;
                initRockerControllers();
                break;

            case 108:
                // The chained assignment sets the local mirror and FlightConstants.flightStateA to
                // the same payload.
                FlightConstants.flightStateA = targetValue = (Integer) data;
                break;

            case 23:
                // The payload is parsed as a decimal string and must be strictly greater than
                // minStorageSpace. Input that is not numeric throws here.
                if (CameraState.storageQueryMode == 3 && ((ResultModel) data).result) {
                    if (Integer.parseInt(String.valueOf(((ResultModel) data).data)) > CameraState.minStorageSpace) {
                        presenter.showShortVideo();
                    } else {
                        AppDialogs.showToastRes(R.string.storage_full);
                    }
                }
                break;

            case 118:
                // Runs only after the first start. On first start, event 131 shows the message
                // instead.
                if (!firstLaunch) {
                    showServerMessageOnce();
                }
                break;

            case 140:
                exitOrbit();
                break;

            case 40:
                presenter.onPhotoModeChanged();
                AnalyticsUtils.onPageStart(CameraBaseParamModel.getInstance().FPV);
                break;

            case 41:
                videoPlayer.clearQueue();
                break;

            case 85:
                if (((ResultModel) data).result) {
                    presenter.onStorageFull();
                }
                break;

            case 96:
                // Leaves the short video only while connected with a short video active, and
                // always leaves the orbit.
                if (CameraState.isDroneConnected && CameraState.isShortVideoActive) {
                    exitShortVideo();
                }
                exitOrbit();
                break;

            case 69:
                // Both panels may be closed by one event. false is passed to each exit as its flag
                // argument.
                if (CameraState.isShortVideoActive) {
                    onShortVideoStop(false);
                }
                if (CameraState.is360VideoActive) {
                    exit360Video(false);
                }
                break;

            case 132:
                onShortVideoStarted();
                break;

            case 143:
                updateOtaRedDot();
                break;

            case 82:
                // The payload is a Byte used directly as the image level of the camera setting
                // icon.
                setCameraSettingLevel(((Byte) data).byteValue());
                break;

            case 126:
                onStatusByte(((Byte) data).byteValue());
                break;

            case 39:
                presenter.onRecordingStatus((ResultModel) data);
                break;

            case 209:
                buttonToFlyinfo.setVisibility(View.VISIBLE);
                break;

            case 110:
                pendingFunction = (String) data;
                this.showAdvanceFunction();
                break;

            case 81:
                // true opens the short video panel. false restores whichever capture UI was last
                // shown, based on isVideoModeUiShown.
                if ((Boolean) data) {
                    showShortVideoPanel();
                } else if (CameraState.isVideoModeUiShown) {
                    switchToVideoMode();
                } else {
                    this.switchToPhotoMode();
                }
                break;

            case 207:
                // Both overlay events pass the current tracking flag so the presenter knows
                // whether a session is running.
                presenter.onTargetOverlay(data, tracking);
                break;

            case 213:
                showFlightDataViews();
                break;

            case 1:
                presenter.refreshCameraState();
                break;

            case 97:
                GalleryUtils.loadLatestThumbnail(getSmallPic);
                break;

            case 208:
                presenter.onFaceOverlay(data, tracking);
                break;

            default:
                break;
        }
    }


    @Override
    public void showOrbitSelect() {
        // Enters orbit target selection: stabilization 22.5, stick area hidden, side columns slid
        // in, overlay shown with setMode(false) as startTargetTrackSelect also uses, GPS view
        // state 1, and the top status icons disabled until exitOrbit re-enables them.
        presenter.setStabilization(22.5f);
        rlSensorTouchArea.setVisibility(View.GONE);
        AppDialogs.slideInLayouts(cameraLeft, cameraRight);
        overlay.setVisibility(View.VISIBLE);
        overlay.setMode(false);
        setGpsViewState(1);
        setTopStatusEnabled(false);
    }

    @Override
    public void showOrbitHelp() {
        // Same setup as showOrbitSelect, but the overlay stays hidden and view state 4 shows the
        // help view instead of the selection panel.
        presenter.setStabilization(22.5f);
        rlSensorTouchArea.setVisibility(View.GONE);
        AppDialogs.slideInLayouts(cameraLeft, cameraRight);
        overlay.setVisibility(View.GONE);
        overlay.setMode(false);
        setGpsViewState(4);
        setTopStatusEnabled(false);
    }

    public void startTrackRecording() {
        // Repeated calls during a session start the timer only once. Exposure is sent with 0 and
        // the record time shows from "00.0" with timer mode 1.
        if (!videoTimerRunning) {
            videoTimerRunning = true;
            app.uavParaManager.sendExposure((byte) 0x00);
            rlVideoTime.setVisibility(View.VISIBLE);
            redDot.setVisibility(View.VISIBLE);
            tvVideoTime.setText("00.0");
            videoTimer.startTiming(1);
            tvGestureTips.setVisibility(View.GONE);
        }
    }

    public void stopTrackRecording() {
        // Acts only after startTrackRecording. Afterwards it posts event 97, which dispatchEvent
        // handles by reloading the gallery thumbnail.
        if (videoTimerRunning) {
            videoTimerRunning = false;
            app.uavParaManager.sendCameraMode((byte) 0x00); // E1/09 stops recording: its reply is event 21, the stop result
            videoTimer.stop();
            resetVideoTime();
            EventBus.getDefault().post(new EventCenter<>(97));
        }
    }

    private void setTopStatusEnabled(boolean enabled) {
        ivTopUser.setEnabled(enabled);
        wifiSignal.setEnabled(enabled);
    }

    private void showServerMessageOnce() {
        // Skipped entirely while GPS data is sending. The flag then stays true, so a later event
        // can still show the message.
        if (!CameraState.isGpsDataSending && serverMessageChecked) {
            new ShowServerMessageUtil(this);
            serverMessageChecked = false;
        }
    }

    /**
     * Bit layout of the status byte: bits 0–1 give flightStateB, bit 3 gives positionMode and bit 4
     * gives modeFlag. For example, 0x1A gives flightStateB 2, positionMode 1 and modeFlag 1. The
     * masks drop the sign bits that a negative byte brings in when shifted.
     */
    private void onStatusByte(byte b) {
        // For example, the byte 0x1A sets flightStateB to 2, positionMode to 1 and modeFlag to 1,
        // and then passes 1 to presenter.onNetworkLevel.
        FlightConstants.flightStateB = b & 0x03;
        modeFlag = b >> 4 & 0x01;
        CameraState.positionMode = b >> 3 & 0x01;
        presenter.onNetworkLevel(modeFlag);
    }

    private void showFlightDataViews() {
        // Shown by event 213 or by the startSensor preference. Nothing in this class hides these
        // views again.
        mRudder.setVisibility(View.VISIBLE);
        mAileron.setVisibility(View.VISIBLE);
        mElevator.setVisibility(View.VISIBLE);
        mAccelerator.setVisibility(View.VISIBLE);
    }

    private void applyFlightBaseInfo(ResultModel result) {
        // Parses the identity payload with the fixed argument 7, saves MAC and product model to
        // preferences (an empty model is saved as "0"), and sets connectedProductName.
        // onEventReceived checks that name for every later event, so a name other than "HESPER"
        // closes this screen's event flow.
        if (result.result) {
            FlightBaseInfoModel.getInstance().setBaseInfo((byte[]) result.data, 7);
            LogUtils.logDebug("upgrade_", "uavMAC = " + FlightBaseInfoModel.getInstance().MAC + "|||uavName = " + FlightBaseInfoModel.getInstance().ProductName);
            PrefsStore.saveValue(MyApplication.getAppContext(), "FlightID", FlightBaseInfoModel.getInstance().MAC);
            PrefsStore.saveValue(MyApplication.getAppContext(), "productModel", FlightBaseInfoModel.getInstance().ProductModel.equals("") ? "0" : FlightBaseInfoModel.getInstance().ProductModel);
            CommunityManager.ensureFlightRecord();
            CameraState.connectedProductName = FlightBaseInfoModel.getInstance().ProductName;
            CameraState.deviceDisplayName = FlightBaseInfoModel.getInstance().ProductName;
            PrefsStore.saveValue(MyApplication.getAppContext(), "droneProductName", CameraState.deviceDisplayName);
        }
    }

    private void showCameraPreview() {
        // The surface becomes visible at once, but the controls stay disabled and the background
        // stays up for 2 s. setControlsEnabled(true) still has no effect unless the drone is
        // connected.
        glSurfaceView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HesperCameraActivity.this.setControlsEnabled(true);
                mainPageBg.setVisibility(View.GONE);
                GalleryUtils.loadLatestThumbnail(HesperCameraActivity.this.getSmallPic);
            }
        }, 2000L);
    }

    private void onFlyStateUpdate(ZOWarningMdel model) {
        // Caches the model and its flyState, backState and radius, then updates the UI and orbit
        // logic in order. The forbid-area check has to read the previous distance before
        // forbidAreaDistance is overwritten.
        lastWarning = model;
        flyState = model.flyState;
        backState = model.backState;
        orbitRadius = model.targetOrbitRadius;
        // Bit 1 of someFlagBit. For example, 0x06 gives 1 and 0x04 gives 0. The result is handed
        // to presenter.sendAgpsData.
        int iswarning = model.someFlagBit >> 1 & 0x01;

        // flyState 0, 2, 3 and 4 disable the Wi-Fi icon, and any other value enables it.
        if (flyState == 0 || flyState == 2 || flyState == 3 || flyState == 4) {
            wifiSignal.setEnabled(false);
        } else {
            wifiSignal.setEnabled(true);
        }

        // A one-key return in progress ends as soon as flyState reads 1.
        if (CameraState.isOneKeyReturnActive && flyState == 1) {
            stopOneKeyBack();
        }

        // Bit 7 of backState. The mask works on the value widened to int, so a negative byte such
        // as 0x80 still yields 1.
        int i = (backState & 0x80) >> 7;
        if (CameraState.orbitMode == 2) {
            onOrbitFlag(i);
            checkOrbitRadius(orbitRadius);
        }
        sendWarningToEngine(model);
        // Fires only on the step across 100 while flyState is 0. For example, previous 150 and new
        // 90 open the dialog, while previous 90 and new 80 do not.
        if (flyState == 0 && model.forbidAreaDistence <= 100 && forbidAreaDistance > 100) {
            showForbidAreaApproachDialog();
        }

        forbidAreaDistance = model.forbidAreaDistence;
        presenter.checkOpticalLanding(flyState);
        presenter.sendAgpsData(iswarning, handler);
        updateOrbitState();
    }

    private void sendWarningToEngine(ZOWarningMdel model) {
        WarningManager.getInstance().update(model);
    }

    @Override
    public void onWarning(ZOWarningResponseInfo responseInfo) {
        // A warning enables the layout, shows its text and background, vibrates for 500 ms when
        // asked, and shows the low battery dialog only while recording. A clear reapplies the
        // language, disables the layout and keeps the old background when bgRes is 0.
        if (warningLayout != null) {
            if (responseInfo.isWarning) {
                warningLayout.setEnabled(true);
                top_bg_niv.loadResource(responseInfo.bgRes);
                LogUtils.logInfo("LogUtil", "onWarningText = " + responseInfo.strWarning);
                warningText.setText(responseInfo.strWarning);
                if (responseInfo.vibrate) {
                    VibratorUtils.vibrateActivity(this, 500L);
                }
                if (responseInfo.lowBattary && CameraState.isVideoRecording) {
                    AppDialogs.showBatteryLowDialog(this);
                }
            } else {
                LocaleUtils.applyLanguage(this);
                warningLayout.setEnabled(false);
                if (responseInfo.bgRes != 0) {
                    top_bg_niv.loadResource(responseInfo.bgRes);
                }
                warningText.setText(responseInfo.strWarning);
            }
        }
    }


    private void scheduleGuideTimeout() {
        // Consumes guideShowPending, so the 20 s timeout is posted at most once until onCreate
        // sets the flag again.
        if (guideShowPending) {
            guideShowPending = false;
            handler.postDelayed(guideTimeoutRunnable, 20000L);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before setControlsEnabled and the controllers touch them,
        // CameraPresenter2 is built before initCameraState calls the presenter, and handler exists
        // before anything is posted.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hesper_camera);
        CameraState.currentDeviceType = "currentCheckedHesper";
        ButterKnife.bind(this);
        CameraState.isPreviewing = false;
        app = (MyApplication) getApplication();
        new CameraPresenter2(this);
        firstLaunch = AppDialogs.isFirstStart(this);
        // OpenGL ES 2 has to be requested before initVideoPlayer sets the renderer on this
        // surface.
        glSurfaceView.setEGLContextClientVersion(2);
        setControlsEnabled(false);
        cameraActivity = this;
        handler = new Handler();
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "aa");
        photoDelayCounter = new CountdownController(this, countNum, countNumRl, tvPhotoDelayTime);
        videoTimer = new RecordTimer(tvVideoTime, redDot);
        signalMonitor = WifiBatteryGpsDisplay.getInstance();
        signalMonitor.initWifi(this, wifiSignal);
        signalMonitor.setBatteryViews(uavBattery, tvUavBattery);
        signalMonitor.setGpsViews(uavLocation, tvGpsNum);
        batteryChecker = FlyStatus.getInstance();
        initVideoPlayer();
        initControlMode();
        initCameraState();
        initOverlay();
        initViews();
        registerWarningListener();
        CameraState.isConnectedWifi = false;
        if (NetworkUtils.getNetworkType(this) == 1) {
            CameraState.isConnectedWifi = false;
        }
        // Arms the guide timeout, which event 131 or onDeviceDisconnected then posts.
        guideShowPending = true;
        leftRockerAnimator = new AlphaFadeAnimator();
        rightRockerAnimator = new AlphaFadeAnimator();
        updateOtaRedDot();
        initSideLayouts();
    }

    private void initCameraState() {
        // Puts the UI in photo mode before the presenter syncs sound, vibration, photo mode, burst
        // count and camera state, then loads the gallery.
        switchToPhotoMode();
        presenter.initSoundPool();
        presenter.applyVibrateSetting();
        presenter.onPhotoModeChanged();
        presenter.onBurstCountChanged();
        presenter.refreshCameraState();
        GalleryUtils.init(this);
        GalleryUtils.refresh(this);
    }


    @Override
    protected void onStart() {
        // Marks the link connected and starts the short poll. An empty SSID, or one different from
        // the last start, posts event 80 and refreshes online data. Example: on the first start
        // lastNetworkId is null, so any SSID triggers the refresh, and a restart with the same
        // SSID does not.
        super.onStart();
        CameraState.isConnected = true;
        handler.postDelayed(pollRunnable, 50L);
        String newId = NetworkUtils.getWifiSsid(this);
        if (TextUtils.isEmpty(newId) || !newId.equals(lastNetworkId)) {
            this.lastNetworkId = newId;
            EventBus.getDefault().post(new EventCenter<>(80));
            presenter.refreshOnlineData();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The guide is shown once the window is attached, and only on first start.
        super.onAttachedToWindow();
        showHelpOverlay();
    }

    private void showHelpOverlay() {
        if (firstLaunch) {
            LocaleUtils.applyLanguage(this);
            GuideDialogs.showGuide(this, R.mipmap.help_first_page, R.mipmap.help_wifi, R.mipmap.help_fly_3);
        }
    }

    private void initViews() {
        // Reads three boolean preferences, each defaulting to false, to show the flight info
        // buttons and the flight data views.
        cameraTakePhoto.setImageResource(R.mipmap.kuaimen_unpress_new);
        tv_gps_helptext.setText(getResources().getString(R.string.gps_help_text_dobby));
        getSmallPic.setImageResource(R.mipmap.gallery_default);
        top_bg_niv.loadResource(R.mipmap.camera_top_red_bg);
        if ((Boolean) PrefsStore.getValue(this, "startFlightInfo", Boolean.valueOf(false))) {
            buttonToFlyinfo.setVisibility(View.VISIBLE);
        }
        if ((Boolean) PrefsStore.getValue(this, "startFlightInfoFac", Boolean.valueOf(false))) {
            buttonToFlyinfoFac.setVisibility(View.VISIBLE);
        }
        if ((Boolean) PrefsStore.getValue(this, "startSensor", Boolean.valueOf(false))) {
            showFlightDataViews();
        }
        warningText = (TextView) findViewById(R.id.tv_warning);
        warningLayout = (LinearLayout) findViewById(R.id.layout_warning);
        presenter.bindCameraSetting();
    }

    @OnClick(R.id.warning_layout)
    public void warningClick() {
        // Lists the current warning texts. Choosing one that isWarningMessage recognises opens the
        // settings screen on the ground, or only shows a toast once airborne. onSelection returns
        // false in every case, so the list keeps no selected item.
        final HashMap<Integer, String> errorMap = WarningManager.getInstance().getWarnings();
        if (errorMap.size() == 0) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialogBuilderL(this)
                .items(errorMap.values())
                .contentColor(Color.WHITE)
                .backgroundColor(Color.BLACK)
                .itemsGravity(GravityEnum.CENTER)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        LogUtils.logDebug("@报警@", text.toString());
                        if (!isWarningMessage(text.toString())) {
                            return false;
                        }
                        if (CameraState.hasTakenOff) {
                            AppDialogs.showToastRes(R.string.compass_setting_tips);
                        } else {
                            Intent intent = new Intent(HesperCameraActivity.this, HesperSettingActivity.class);
                            HesperCameraActivity.this.startActivity(intent);
                        }
                        return false;
                    }
                });
        builder.show();
    }

    private boolean isWarningMessage(String title) {
        // Compares against localized strings, so a match needs the current language to produce the
        // same text that WarningManager stored. Empty or unmatched text returns false.
        if (!TextUtils.isEmpty(title)) {
            int[] warningIds = {R.string.warning_1, R.string.warning_1_land, R.string.warning_24, R.string.warning_24_land, R.string.warning_30};
            for (int id : warningIds) {
                if (title.equals(AppDialogs.getString2(id))) {
                    return true;
                }
            }
        }
        return false;
    }

    @OnClick(R.id.tv_wifi_name)
    public void initWifiClickEvent() {
        // While recording, the Wi-Fi settings open only after the user confirms that the video
        // will be interrupted.
        if (CameraState.isVideoRecording) {
            AppDialogs.showTwoButtonDialog(this, R.string.ornotinterruptvideo, R.string.Sure, R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HesperCameraActivity.this.presenter.openWifiSettings();
                }
            });
        } else {
            presenter.openWifiSettings();
        }
    }

    @OnClick(R.id.horizental_menu)
    public void popHorizentalMenu() {
        // Ignored while no drone is connected.
        if (CameraState.isDroneConnected) {
            showHighFunctionMenu();
        }
    }

    private void showHighFunctionMenu() {
        if (highFunctionMenu == null) {
            highFunctionMenu = new HesperHighFunctionMenuPop(app, this, horizental_menu);
        }
        if (!highFunctionMenu.isShowing()) {
            highFunctionMenu.show3(this.horizental_menu);
        }
    }

    public void setControlsEnabled(boolean enabled) {
        // Disabling always applies. Enabling applies only while CameraState.isDroneConnected is true, so
        // a call with true is ignored otherwise. Null checks allow calls after ButterKnife.unbind.
        if (!enabled || CameraState.isDroneConnected) {
            if (mBtnGoHOme != null) {
                mBtnGoHOme.setEnabled(enabled);
            }
            if (oneKeyTakeOff != null) {
                oneKeyTakeOff.setEnabled(enabled);
            }
            if (ivAdvanceFunction != null) {
                ivAdvanceFunction.setEnabled(enabled);
            }
            if (horizental_menu != null) {
                horizental_menu.setEnabled(enabled);
            }
            if (cameraSeeting != null) {
                cameraSeeting.setEnabled(enabled);
            }
            if (takeVideoPhoto != null) {
                takeVideoPhoto.setEnabled(enabled);
            }
            if (takePhoto != null) {
                takePhoto.setEnabled(enabled);
            }
            if (cameraTakePhoto != null) {
                cameraTakePhoto.setEnabled(enabled);
            }
        }
    }

    private void setCaptureControlsEnabled(boolean enabled) {
        // Same rule as setControlsEnabled: re-enabling is ignored unless isDroneConnected. The volume
        // views are hidden on either call.
        if (!enabled || CameraState.isDroneConnected) {
            mainSettings.setEnabled(enabled);
            getSmallPic.setEnabled(enabled);
            cameraSeeting.setEnabled(enabled);
            takeVideoPhoto.setEnabled(enabled);
            cameraTakePhoto.setEnabled(enabled);
            wifiSignal.setEnabled(enabled);
            volumeControlIconCenter.setVisibility(View.GONE);
            volumeNumber.setVisibility(View.GONE);
        }
    }

    public void bindCameraSettingClick() {
        // Sets isFaceDetect before opening the settings dialog, which makes onPause and
        // disconnectDevice leave video rendering on.
        cameraSeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraState.isFaceDetect = true;
                HesperCameraActivity.this.navigateTo(CameraSettingDialog.class);
            }
        });
    }

    private void initVideoPlayer() {
        // initGlSurface has to run first so that renderer exists before the player receives it.
        initGlSurface();
        videoPlayer = app.videoManager;
        videoPlayer.setRenderer(this.renderer);
        videoPlayer.attachApplication(app);
    }

    private void initGlSurface() {
        // With RENDERMODE_WHEN_DIRTY the surface draws only when a render is requested, so frames
        // appear as the player pushes them.
        renderer = new GlFrameRenderer(glSurfaceView);
        glSurfaceView.setRenderer(renderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.getHolder().setFormat(-3);
        glSurfaceView.getHolder().addCallback(this);
        
        int width;
        int height;
        // Picks width and height from the CameraState values so the surface takes the orientation
        // given by comparing the screen width with its height.
        if (CameraState.screenWidth > CameraState.screenHeight) {
            width = CameraState.screenWidth;
            height = CameraState.screenHeight;
        } else {
            width = CameraState.screenHeight;
            height = CameraState.screenWidth;
        }
        
        // For example, screenWidth 1080 and screenHeight 2160 give a 2160 × 1080 surface.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        this.glSurfaceView.setLayoutParams(lp);
        this.glSurfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Rendering starts only once a surface exists and stops again in surfaceDestroyed.
        if (videoPlayer != null) videoPlayer.setRendering(true, null);
        LogUtils.logInfo("testIng", "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (videoPlayer != null) {
            videoPlayer.setRendering(false, null);
        }
        LogUtils.logInfo("testIng", "surfaceDestroyed");
    }


    @OnClick(R.id.get_small_pic)
    public void getSmallPicList() {
        navigateTo(SmallpicActivity.class);
    }

    private void initControlMode() {
        // Reads the saved scheme. Type 3 sets the tab value to 129, and any other type sets 116.
        controllerType = AppSettings.getOperateMode(MyApplication.getAppContext());
        CameraState.currentTab = controllerType == 3 ? 129 : 116;
        initTakeOffController();
        initRockerControllers();
    }

    private void initTakeOffController() {
        // Releases the previous panel so that only one instance is bound to the take-off, land and
        // hover views.
        if (takeOffLandController != null) {
            takeOffLandController.release();
            takeOffLandController = null;
        }
        takeOffLandController = new FlightControlPanel(app, cameraActivity, oneKeyTakeOff, land, emergencyHover);
        takeOffLandController.init();
    }

    private void initRockerControllers() {
        // Called from initControlMode and from event 114. Each call replaces all three controllers
        // and then shows the area for controllerType.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorController != null) {
            sensorController.unregister();
            sensorController = null;
        }
        sensorController = new SensorController(app, cameraActivity, sensorManager, sensorModeMenu, sensorModeMenu2, rlSensorTouchHeight, rlSensorTouchHeight2, rlSensorModeMenuArea, rlSensorModeMenuArea2, mainSettings, getSmallPic, svControllLeft);
        sensorController.startSensing();
        if (throttleController != null) {
            throttleController.unregister();
            throttleController = null;
        }
        throttleController = new ThrottleController(app, cameraActivity, rrlThrottleLeft, rrlThrottleRight, rvThrottleLeft, rvThrottleRight);
        throttleController.updateRockers();
        if (safeRockerController != null) {
            safeRockerController.unregister();
            safeRockerController = null;
        }
        this.safeRockerController = new RockerController(app, this.rsvLeft, this.rsvRight, this.cameraActivity);
        this.safeRockerController.updateRockers();
        if (this.controllerType == 1) {
            showSensorMode();
        } else if (controllerType == 3) {
            showSafeRockerMode();
        } else {
            showRockerMode();
        }
    }

    private void showSensorMode() {
        rlTouchMode.setVisibility(View.GONE);
        llRockerArea.setVisibility(View.GONE);
        safeRockerArea.setVisibility(View.GONE);
        rlSensorMode.setVisibility(View.VISIBLE);
    }

    private void showRockerMode() {
        rlTouchMode.setVisibility(View.GONE);
        rlSensorMode.setVisibility(View.GONE);
        safeRockerArea.setVisibility(View.GONE);
        llRockerArea.setVisibility(View.VISIBLE);
    }

    private void showSafeRockerMode() {
        rlTouchMode.setVisibility(View.GONE);
        rlSensorMode.setVisibility(View.GONE);
        llRockerArea.setVisibility(View.GONE);
        safeRockerArea.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A repeat count of 0 makes a held back key act once. The key is swallowed while gesture
        // mode or target tracking is on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (CameraState.isGestureMode || CameraState.isTargetTracking) {
                return true;
            }
            LocaleUtils.applyLanguage(this);
            // After handleBackPressed the event still goes on to super.dispatchKeyEvent, so the
            // normal back handling runs as well.
            handleBackPressed();
        }
        return super.dispatchKeyEvent(event);
    }

    private void handleBackPressed() {
        // While GPS data is sending, back only shows a toast. Otherwise warnings are cleared
        // before the presenter is asked to exit.
        if (CameraState.isGpsDataSending) {
            AppDialogs.showToastRes(R.string.quit_devices);
        } else {
            WarningManager.getInstance().clearAll();
            WarningManager.getInstance().reset();
            presenter.requestExit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false only when no drone is connected. Once connected, every key, the back key
        // included, is reported as handled. A pending capture makes the volume keys do nothing but
        // still consume the press.
        boolean isHandle = true;
        if (!CameraState.isDroneConnected) {
            return false;
        }
        if (!CameraState.isCapturePending) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // While recording, either volume key toggles recording. Otherwise both report
                    // the key and take a photo, but in opposite order.
                    if (CameraState.isRecording) {
                        setVideoRecording();
                    } else {
                        presenter.onVolumeKey(keyCode);
                        presenter.takePhoto();
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (CameraState.isRecording) {
                        setVideoRecording();
                    } else {
                        presenter.takePhoto();
                        presenter.onVolumeKey(keyCode);
                    }
                    break;
                default:
                    break;
            }
        }
        return isHandle;
    }

    @OnClick(R.id.btn_gohome)
    public void goHome() {
        // When GlobalState.isReturningToPhone is set, the press shows level 1 and calls
        // togglePhoneLocation(true) without the analytics event or any checks.
        if (GlobalState.isReturningToPhone) {
            mBtnGoHOme.setImageLevel(1);
            presenter.togglePhoneLocation(true);
            return;
        }
        AnalyticsUtils.reportEvent("60homesick", CameraState.productCode);
        // Level 2 and togglePhoneLocation(false) require location services to be on and
        // checkCanFly(true) to pass.
        if (LocationUtils.isLocationEnabled(this) && takeOffLandController.checkCanFly(true)) {
            mBtnGoHOme.setImageLevel(2);
            presenter.togglePhoneLocation(false);
        }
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
        // Opened with request code 0.
        this.startActivityForResult(new Intent(this, (Class<?>) HesperSettingActivity.class), 0);
    }

    private void stopRecordingIfScreenOff() {
        // Called from onPause. When the screen is off and a short video is active on a connected
        // drone, the short video is exited. Other recording states are left as they are.
        LogUtils.logDebug("onPause");
        PowerManager manager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = manager.isScreenOn();
        if (!isScreenOn) {
            LogUtils.logDebug("锁屏 isScreenOn");
            if (CameraState.isDroneConnected && CameraState.isShortVideoActive) {
                exitShortVideo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rtpConnected is set through setRtpConnectionState. When it is false the flight link
        // survives this activity.
        if (rtpConnected) {
            MyApplication.isServiceReady = false;
            disconnectFlight();
        }
        LogUtils.logDebug("onDestroy");
        // Runs after super.onDestroy. releaseResources unbinds the views, so no step after it may
        // touch a bound view.
        resetCameraState();
        releaseVideoPlayer();
        resetControllers();
        releaseResources();
        clearFlightPathLater();
        resetFlightSession();
        Runtime.getRuntime().gc();
    }

    public void disconnectDevice() {
        // Tears down video and link while the activity stays open. It sets isPreviewing and
        // isConnectedWifi to true, the opposite of what onCreate sets. With isFaceDetect set,
        // rendering is not stopped, but the player is still released.
        if (videoPlayer != null && !CameraState.isFaceDetect) {
            videoPlayer.setRendering(false, null);
        }
        releaseVideoPlayer();
        clearFlightPathLater();
        resetCameraState();
        MyApplication.isServiceReady = false;
        CameraState.isConnectedWifi = true;
        disconnectFlight();
        presenter.onConnectionReset();
        tvUavDis.setVisibility(View.GONE);
        tvUavHeight.setVisibility(View.GONE);
        CameraState.isPreviewing = true;
        Runtime.getRuntime().gc();
    }

    public void resetFlightSession() {
        // Clears the session's static values so the next connection starts from the default name,
        // no last file and no timer delay.
        CommunityManager.lastTimestamp = 0L;
        CommunityManager.lastValue = 0.0F;
        CameraState.deviceDisplayName = CameraState.defaultDeviceName;
        CameraState.lastFileName = "";
        CameraState.lastFilePath = "";
        CameraState.timerDelay = 0;
    }

    private void clearFlightPathLater() {
        // Runs 1 s later on MainHandler, which handler.removeCallbacksAndMessages does not touch,
        // so it still fires after onDestroy.
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FlightPathUploader.currentFilePath = null;
            }
        }, 1000L);
    }

    private void disconnectFlight() {
        // Posts event 305 before anything stops, then stops and shuts down the thread pool, and
        // finally stops polling, resets state and disconnects uavParaManager.
        EventBus.getDefault().post(new EventCenter<>(305));
        ThreadPoolManager.getInstance().stopAll();
        ThreadPoolManager.getInstance().shutdown();
        app.uavParaManager.stopPolling();
        app.uavParaManager.resetState();
        app.uavParaManager.disconnect();
    }

    private void releaseVideoPlayer() {
        // Resets MyApplication.requestCount together with the release. Later calls skip this block
        // because the field is null.
        if (videoPlayer != null) {
            videoPlayer.release();
            MyApplication.requestCount.set(0);
            videoPlayer = null;
        }
        if (Thread.currentThread().isInterrupted()) {
            Thread.currentThread().interrupt();
        }
    }

    private void resetCameraState() {
        // Also clears guideShowPending so no guide timeout is posted after a teardown.
        guideShowPending = false;
        CameraState.timerDelay = 0;
        CameraState.isCapturePending = false;
        CameraState.photoCount = 0;
        CameraState.isConnected = false;
        CameraState.hasTargetRect = false;
    }

    private void releaseResources() {
        // Runs first, so the later null checks on controllers and views cover state left after
        // unbinding.
        ButterKnife.unbind(this);
        if (presenter != null) {
            presenter.releaseSoundPool();
            presenter.detachView();
        }
        WarningManager.getInstance().reset();
        DownloadTaskManager.getInstance().release();
        LocationUtils.stopLocationUpdates();
        if (signalMonitor != null) {
            signalMonitor.stopBlink();
        }
        if (handler != null) {
            // A null token removes every pending callback on this handler, including delayed
            // captures, pollRunnable, heightCheckRunnable and the guide timeout.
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

    @Override
    public void onPause() {
        // Leaves the video rendering while CameraState.isFaceDetect, since the settings screen
        // opened from here sits above this one.
        if (videoPlayer != null && !CameraState.isFaceDetect) {
            videoPlayer.setRendering(false, null);
        }
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
        AnalyticsUtils.onPauseTracking(this);
        // Pairs with acquire in onResume. A wake lock is reference counted by default, so the two
        // calls have to stay balanced.
        wakeLock.release();
        resetControllers();
        pauseControllers();
        stopRecordingIfScreenOff();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Setting "none" keeps the product filter in onEventReceived open until
        // applyFlightBaseInfo stores the real name again.
        CameraState.connectedProductName = "none";
        CameraState.isFlightPathLogStarted = false;
        resetControllers();
        hideVolumeControl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
        AnalyticsUtils.onResumeTracking(this);
        LocaleUtils.applyLanguage(this);
        showServerMessage = false;
        CameraState.isConnected = true;
        if (videoPlayer != null) {
            // Restarts rendering if the player still exists, and acquires the wake lock released
            // in onPause.
            videoPlayer.setRendering(true, null);
        }
        wakeLock.acquire();
        resetControllers();
    }

    private void pauseControllers() {
        // Fades both side columns from 0.3 back to full alpha, then pauses each controller.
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

    private void resetControllers() {
        // Called from onResume, onPause, onStop and onDestroy so the sticks never keep a held
        // value across lifecycle changes.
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

    private void registerWarningListener() {
        // Registers this screen as the listener, then pushes a cleared warning so the banner
        // starts from a known state: the last model if there is one, or a new one when already
        // connected. With neither, nothing is sent.
        WarningManager.getInstance().setListener(this);
        if (lastWarning != null) {
            lastWarning.warning = 0L;
            sendWarningToEngine(lastWarning);
        } else if (CameraState.isDroneConnected) {
            ZOWarningMdel model = new ZOWarningMdel();
            model.warning = 0L;
            sendWarningToEngine(model);
        }
    }

    private void initOverlay() {
        surfaceRect = new Rect();
        overlay = (Overlay) findViewById(R.id.overlay);
        overlay.setOnTouchActionListener(new Overlay.OnTouchActionListener() {
            @Override
            public void onRectChanged(int left, int top, int right, int bottom) {
                // The third and fourth arguments are treated as width and height. For example,
                // (10, 20, 100, 50) stores Rect(10, 20, 110, 70). A zero width or height is
                // ignored and leaves hasTargetRect unchanged.
                if (right > 0 && bottom > 0) {
                    CameraState.hasTargetRect = true;
                    HesperCameraActivity.this.trackRect = new Rect(left, top, left + right, top + bottom);
                    HesperCameraActivity.this.onOverlayTouched();
                }
            }

            @Override
            public void onFaceSelected(int type) {
                // -1 means no face was hit. Any other id is sent to the tracker with the flag byte
                // 0x01.
                if (type != -1) {
                    LogUtils.logDebug("face 发送 点击 id = " + type);
                    HesperCameraActivity.this.app.uavParaManager.sendTrackerRun(type, (byte) 0x01);
                }
            }
        });
    }

    private void onOverlayTouched() {
        // Brings up the start controls in target or face mode, and moves an orbit in mode 2 to
        // view state 6.
        if (CameraState.isTargetTracking || CameraState.isFaceRecognition) {
            setTrackViewState(2);
        }
        if (CameraState.orbitMode == 2) {
            setGpsViewState(6);
        }
    }

    @OnClick({R.id.tv_start_track, R.id.tv_track_stop, R.id.tv_track_exit})
    public void onTracker(View view) {
        // The start button toggles the session: after a successful rectangle update it stops a
        // running session or starts a new one. The stop and exit buttons only call stopTracking.
        switch (view.getId()) {
            case R.id.tv_start_track:
                LogUtils.logDebug("开始追踪");
                // Falls back to a 1×1 rectangle at the origin so updateTrackingRect always
                // receives a rectangle.
                if (trackRect == null) {
                    trackRect = new Rect(0, 0, 1, 1);
                }
                // The surface rectangle is refilled from the current view size each time, so a
                // layout change is picked up.
                surfaceRect.left = 0;
                surfaceRect.top = 0;
                surfaceRect.right = (glSurfaceView.getWidth());
                surfaceRect.bottom = (glSurfaceView.getHeight());
                // In target tracking a drawn rectangle is required. When sendTrackRect fails, the
                // tracking state is left unchanged.
                if (CameraState.isTargetTracking && !CameraState.hasTargetRect) {
                    AppDialogs.showToastRes(R.string.draw_target_rect);
                    return;
                } else if (app.uavParaManager.updateTrackingRect(trackRect, surfaceRect)) {
                    if (tracking) {
                        stopTracking();
                        return;
                    } else {
                        startTracking();
                        return;
                    }
                } else {
                    return;
                }
            case R.id.tv_track_stop:
                stopTracking();
                return;
            case R.id.tv_track_exit:
                stopTracking();
                return;
            default:
                return;
        }
    }

    public void startFaceTrack() {
        // Follows the start button's flow, but shows the face orbit tip and view state 5 first.
        // Without a drawn rectangle in face mode, the placeholder is sent.
        tvGestureTips.setText(AppDialogs.getString2(R.string.face_orbit));
        setTrackViewState(5);
        if (trackRect == null) {
            trackRect = new Rect(0, 0, 1, 1);
        }
        surfaceRect.left = 0;
        surfaceRect.top = 0;
        surfaceRect.right = (glSurfaceView.getWidth());
        surfaceRect.bottom = (glSurfaceView.getHeight());
        // With face recognition and no drawn rectangle, the stale rectangle is replaced by the 1×1 placeholder.
        if (CameraState.isFaceRecognition && !CameraState.hasTargetRect) {
            trackRect = new Rect(0, 0, 1, 1);
        }
        if (CameraState.isTargetTracking && !CameraState.hasTargetRect) {
            AppDialogs.showToastRes(R.string.draw_target_rect);
        } else if (app.uavParaManager.updateTrackingRect(trackRect, surfaceRect)) {
            if (tracking) {
                stopTracking();
            } else {
                startTracking();
            }
        }
    }

    @Override
    public void stopTracking() {
        // Clears both flags, tells the presenter, stops the track timer and hides the target panel
        // in target tracking mode only.
        CameraState.isTrackActive = false;
        tracking = false;
        overlay.setTracking(tracking);
        presenter.finishTracking();
        stopTrackRecording();
        if (CameraState.isTargetTracking) {
            rlParentTargetTrack.setVisibility(View.GONE);
        }
    }

    public void stopFaceTrack() {
        // Like stopTracking, but reports onTargetLost to the presenter and leaves the target panel
        // as it is.
        CameraState.isTrackActive = false;
        tracking = false;
        overlay.setTracking(false);
        presenter.onTargetLost();
        stopTrackRecording();
    }

    private void startTracking() {
        // Sets the flag before the overlay and view state change, then asks the presenter to
        // capture with argument 0.
        tracking = true;
        overlay.setTracking(true);
        setTrackViewState(3);
        presenter.startTrackCapture(0);
    }

    private void setTrackViewState(int type) {
        // Cases 1 to 3 store trackState, while 4 and 5 only change visibility. Case 2 applies only
        // after case 1, and other values do nothing.
        switch (type) {
            case 1:
                if (CameraState.isTargetTracking) {
                    rlParentTargetTrack.setVisibility(View.VISIBLE);
                }
                tvGestureTips.setVisibility(View.VISIBLE);
                tvStartTrack.setVisibility(View.GONE);
                tvExitTrack.setVisibility(View.VISIBLE);
                tvStopTrack.setVisibility(View.GONE);
                trackState = 1;
                return;
            case 2:
                if (trackState == 1) {
                    if (CameraState.isTargetTracking) {
                        rlParentTargetTrack.setVisibility(View.VISIBLE);
                    }
                    tvGestureTips.setVisibility(View.GONE);
                    tvStartTrack.setVisibility(View.VISIBLE);
                    tvExitTrack.setVisibility(View.VISIBLE);
                    tvStopTrack.setVisibility(View.GONE);
                    trackState = 2;
                    return;
                }
                return;
            case 3:
                if (CameraState.isTargetTracking) {
                    rlParentTargetTrack.setVisibility(View.GONE);
                }
                tvStartTrack.setVisibility(View.GONE);
                tvExitTrack.setVisibility(View.GONE);
                tvStopTrack.setVisibility(View.VISIBLE);
                trackState = 3;
                return;
            case 4:
                tvGestureTips.setVisibility(View.VISIBLE);
                tvStartTrack.setVisibility(View.VISIBLE);
                tvExitTrack.setVisibility(View.VISIBLE);
                tvStopTrack.setVisibility(View.GONE);
                return;
            case 5:
                tvGestureTips.setVisibility(View.VISIBLE);
                tvStartTrack.setVisibility(View.GONE);
                tvExitTrack.setVisibility(View.VISIBLE);
                tvStopTrack.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    public void showAdvanceFunction() {
        trackState = 0;
        // pendingFunction comes from event 110 and must be non-null here. Any value other than the
        // names below closes the advance function UI.
        if (this.pendingFunction.equals("advanceGesture")) {
            // Gesture control: gimbal level, the overlay in face mode and the start button.
            TrackAngleNotePop gesturePop = new TrackAngleNotePop(this.cameraActivity, AppDialogs.getString2(R.string.advance_gestrue_note),
                    this.cameraActivity.findViewById(R.id.count_num_rl));
            gesturePop.show();
            gesturePop.setOkListener(new TrackAngleNotePop.OkListener() {
                @Override
                public void onOk() {
                    app.uavParaManager.sendGain(0.0f);
                    rlSensorTouchArea.setVisibility(View.GONE);
                    overlay.setVisibility(View.VISIBLE);
                    overlay.setMode(true);
                    tvStartTrack.setVisibility(View.VISIBLE);
                }
            });
        } else if (this.pendingFunction.equals("advanceFace")) {
            new MaterialDialogBuilderL(this).title(AppDialogs.getString2(R.string.face_title)).content(AppDialogs.getString2(R.string.usefacetracker_note)).cancelable(false).buttonsGravity(GravityEnum.CENTER).positiveText(AppDialogs.getString2(R.string.Start)).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    HesperCameraActivity.this.startFaceTrackingMode();
                }
            }).show();
        } else if (this.pendingFunction.equals("advanceTargetTrack")) {
            LogUtils.logDebug("目标追踪条件： " + heightMeters + "   " + targetValue);
            View window = this.cameraActivity.findViewById(R.id.count_num_rl);
            TrackAngleNotePop mTrackAngle = new TrackAngleNotePop(this.cameraActivity, AppDialogs.getString2(R.string.advance_target_use_note), window);
            mTrackAngle.show();
            mTrackAngle.setOkListener(new TrackAngleNotePop.OkListener() {
                @Override
                public void onOk() {
                    HesperCameraActivity.this.startTargetTrackSelect();
                }
            });
        } else {
            ivAdvanceFunction.setImageResource(R.mipmap.advance_default);
            if (CameraState.isDroneConnected) {
                rlSensorTouchArea.setVisibility(View.VISIBLE);
            }
            overlay.setVisibility(View.GONE);
        }
        // Runs for every branch right after the popup or dialog appears, before the user confirms.
        overlay.reset();
    }

    private void startTargetTrackSelect() {
        // Enters target selection with stabilization 45, the stick area hidden and the overlay
        // shown. The four arrows send 1100 or 1900 on channel 3 or 2 while pressed and 1500 on
        // release.
        newTargetTrack.setVisibility(View.VISIBLE);
        tvGestureTips.setText(AppDialogs.getString2(R.string.please_select_track_target));
        setTrackViewState(1);
        rlSensorTouchArea.setVisibility(View.GONE);
        AppDialogs.slideInLayouts(cameraLeft, cameraRight);
        this.presenter.setStabilization(45.0F);
        this.horizental_menu.setEnabled(true);
        overlay.setVisibility(View.VISIBLE);
        overlay.setMode(false);
        igUpTargetTrack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP. Returning true keeps the
                // whole gesture on this view.
                switch (event.getAction()) {
                    case 0:
                        app.uavParaManager.setChannel3(1100);
                        break;
                    case 1:
                        app.uavParaManager.setChannel3(1500);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        igDownTargetTrack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0:
                        app.uavParaManager.setChannel3(1900);
                        break;
                    case 1:
                        app.uavParaManager.setChannel3(1500);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        igFrontTargetTrack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0:
                        app.uavParaManager.setChannel2(1900);
                        break;
                    case 1:
                        app.uavParaManager.setChannel2(1500);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        igBackTargetTrack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0:
                        app.uavParaManager.setChannel2(1100);
                        break;
                    case 1:
                        app.uavParaManager.setChannel2(1500);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void startFaceTrackingMode() {
        // Shows the tracking panel, starts the face track flow, then sends camera mode 0 and gain
        // 0 before showing the overlay in face mode.
        newTargetTrack.setVisibility(View.VISIBLE);
        rlSensorTouchArea.setVisibility(View.GONE);
        AppDialogs.slideInLayouts(cameraLeft, cameraRight);
        horizental_menu.setEnabled(true);
        startFaceTrack();
        app.uavParaManager.sendCameraMode((byte) 0x00);
        app.uavParaManager.sendGain(0.0f);
        overlay.setVisibility(View.VISIBLE);
        overlay.setMode(true);
    }

    private void updateFlyInfoText(FlyControllerEntity flyInfo) {
        // The distance comes in two bytes. For example, low 44 and high 1 give 44 + 256 = 300,
        // shown as "300m". The converted height is also stored as CameraState.zoomScale.
        int distance = flyInfo.distanceFromStartPointLowBit + flyInfo.distanceFromStartPointHighBit * 256;
        tvUavDis.setText(String.valueOf(distance + "m"));
        heightMeters = NetworkUtils2.convertHeight(flyInfo.height);
        CameraState.zoomScale = heightMeters;
        tvUavHeight.setText(String.valueOf(heightMeters + "m"));
    }

    @OnClick(R.id.tv_out)
    public void gotoLogIn() {
        handleBackPressed();
    }

    public void onFlyNetCleared() {
        WarningManager.getInstance().clearAll();
        // Replaces the fly-net text with the unlocated text only while the banner still shows the
        // fly-net message. A cleared warning is pushed either way.
        if (!(warningText == null || top_bg_niv == null || !warningText.getText().equals(AppDialogs.getString2(R.string.alert_info_flynet)))) {
            top_bg_niv.loadResource(R.mipmap.camera_top_yellow_bg);
            warningText.setText(AppDialogs.getString2(R.string.alert_info_unLoca));
        }
        ZOWarningMdel model = new ZOWarningMdel();
        model.warning = 0L;
        sendWarningToEngine(model);
    }

    public void onFlyNetWarning() {
        // Clears all warnings before writing the fly-net text, and does nothing with views that
        // are already unbound.
        WarningManager.getInstance().clearAll();
        if (warningText != null) {
            warningText.setText(AppDialogs.getString2(R.string.alert_info_flynet));
        }
        if (top_bg_niv != null) {
            top_bg_niv.loadResource(R.mipmap.camera_top_red_bg);
        }
    }


    public void switchToVideoMode() {
        // Video mode swaps the image levels with photo mode and shows the record button in place
        // of the shutter.
        CameraState.isVideoModeUiShown = true;
        tvVideoTime.setText("0:00");
        takeVideoPhoto.setImageLevel(2);
        takePhoto.setImageLevel(1);
        rlCameraTakePhoto.setVisibility(View.GONE);
        videoRecording.setVisibility(View.VISIBLE);
    }

    public void switchToPhotoMode() {
        CameraState.isVideoModeUiShown = false;
        takeVideoPhoto.setImageLevel(1);
        takePhoto.setImageLevel(2);
        rlCameraTakePhoto.setVisibility(View.VISIBLE);
        videoRecording.setVisibility(View.GONE);
    }

    @Override
    public void resetCaptureLevels() {
        // Sets both capture icons to level 1 without changing isVideoModeUiShown.
        takeVideoPhoto.setImageLevel(1);
        takePhoto.setImageLevel(1);
        rlCameraTakePhoto.setVisibility(View.VISIBLE);
        videoRecording.setVisibility(View.GONE);
    }


    private void startMeasureDistance() {
        // Measuring uses the same rectangle fallback and surface size as tracking. The session
        // starts only if updateTrackingRect succeeds.
        if (trackRect == null) {
            trackRect = new Rect(0, 0, 1, 1);
        }
        surfaceRect.left =  0;
        surfaceRect.right = glSurfaceView.getWidth();
        surfaceRect.top =  0;
        surfaceRect.bottom =(glSurfaceView.getHeight());
        if (app.uavParaManager.updateTrackingRect(trackRect, this.surfaceRect)) {
            startMeasureTracking();
        }
    }


    public void startMeasureTracking() {
        // Sets tracking, then sends one byte built from five flag values by MathUtils.packBits5 as
        // the camera mode.
        tracking = true;
        overlay.setTracking(true);
        byte data = MathUtils.packBits5(1, 0, 0, 0, 0);
        app.uavParaManager.sendCameraMode(data);
    }

    public void exitOrbit() {
        // Clears every orbit flag and the overlay, restores the stick area only while connected,
        // slides the columns out, returns to view state 0 and removes only heightCheckRunnable
        // from the handler.
        gpsMoveActive = false;
        gpsOrbitActive = false;
        setTopStatusEnabled(true);
        app.uavParaManager.sendCameraMode((byte) 0);
        app.uavParaManager.sendCameraMode((byte) 0x00);
        CameraState.isTrackActive = false;
        CameraState.hasTargetRect = false;
        CameraState.orbitMode = 0;
        tracking = false;
        overlay.setTracking(tracking);
        overlay.reset();
        overlay.setVisibility(View.GONE);
        if (CameraState.isDroneConnected) {
            rlSensorTouchArea.setVisibility(View.VISIBLE);
        } else {
            rlSensorTouchArea.setVisibility(View.GONE);
        }
        AppDialogs.slideOutLayouts(cameraLeft, cameraRight);
        setGpsViewState(0);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacks(heightCheckRunnable);
        }
    }

    public void resetOrbitSelect() {
        // Goes back to target selection (view state 1) without changing orbitMode, so the orbit
        // can be chosen again.
        app.uavParaManager.sendCameraMode((byte) 0);
        CameraState.isTrackActive = false;
        CameraState.hasTargetRect = false;
        tracking = false;
        overlay.setVisibility(View.VISIBLE);
        overlay.reset();
        overlay.setTracking(tracking);
        setGpsViewState(1);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacks(heightCheckRunnable);
        }
    }

    private void onOrbitFlag(int i) {
        // Any value other than 1 re-arms the latch. Example: flags 1, 1, 0, 1 enter state 3 on the
        // first and the last event.
        windowState = i;
        if (windowState == 1) {
            if (!forbidAreaWarned) {
                forbidAreaWarned = true;
                setGpsViewState(3);
            }
        } else {
            forbidAreaWarned = false;
        }
    }

    private void checkOrbitRadius(int i) {
        // 0 is ignored. Above 100 and below 30 show different messages. Example: 120 gives the
        // more-than message, 20 the less-than message, 50 nothing.
        if (i != 0) {
            if (i > 100) {
                showMeasureDialog(AppDialogs.getString2(R.string.measuring_distance_more_than_10));
            } else if (i < 30) {
                showMeasureDialog(AppDialogs.getString2(R.string.measuring_distance_less_3));
            }
        }
    }

    private void showMeasureDialog(String content) {
        // isLogEnabled acts as a one-shot that the start button sets, so each measurement shows at
        // most one dialog. Confirming returns to selection through resetOrbitSelect.
        if (CameraState.isLogEnabled) {
            CameraState.isLogEnabled = false;
            dialog = new MaterialDialogBuilderL(this).content(content).cancelable(false).positiveText(R.string.Sure).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    HesperCameraActivity.this.resetOrbitSelect();
                }
            }).show();
        }
    }

    public void showForbidAreaApproachDialog() {
        // Skipped while the shared dialog is showing. Cancel only dismisses it.
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = new MaterialDialogBuilderL(this).content(R.string.access_forbid_fly_area_100).cancelable(true).positiveText(R.string.go_back).negativeText(R.string.Cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    LogUtils.logDebug("aaa", "返航");
                    HesperCameraActivity.this.app.uavParaManager.sendRgbColorOff();
                }
            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void showForbidAreaDialog(int second) {
        // Replaces the shared dialog field without checking for an open one. The second count
        // fills the message.
        this.dialog = new MaterialDialogBuilderL(this).content(this.getString(R.string.already_in_forbid_fly_area100, new Object[]{Integer.valueOf(second)})).cancelable(true).positiveText(R.string.Sure).negativeText(R.string.Cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                LogUtils.logDebug("aaa", "确定");
                HesperCameraActivity.this.takeOffLandController.startTakeOff(true);
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }


    public void checkOsUpdate() {
        // Both update prompts need a connected drone and no GPS data sending.
        if (CameraState.isDroneConnected && !CameraState.isGpsDataSending) {
            OsUpdateUtils.showOsUpdateDialog(this);
        }
    }

    public void checkAgpsUpdate() {
        if (CameraState.isDroneConnected && !CameraState.isGpsDataSending) {
            DroneUtils.showUpdateDialog(this);
        }
    }


    @Override
    public void setPresenter(EditContract.EditView presenter) {
        // A null presenter is ignored and the previous one kept.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }


    @OnClick(R.id.take_photo)
    public void setCameraTakePhoto() {
        // The 2 s fast-click guard applies only while isVideoRecording is true.
        if (!CameraState.isVideoRecording || !AppDialogs.isWithinActionInterval(2000L)) {
            switchToPhotoMode();
            stopVideoRecording(false);
        }
    }

    @OnClick(R.id.camera_take_photo)
    public void setCameraTakePhotoOP() {
        // Clears the pending delayed photos; the poll, the height check and the guide timeout keep
        // running.
        handler.removeCallbacksAndMessages(captureToken);
        presenter.takePhoto();
    }

    public void onDeviceDisconnected() {
        targetValue = 0;
        FlightConstants.flightStateA = 0;
        if (!firstLaunch) {
            scheduleGuideTimeout();
        }
        if (this.llUavBattery != null) {
            llUavBattery.setVisibility(View.INVISIBLE);
        }
        if (this.llUavLoaction != null) {
            llUavLoaction.setVisibility(View.INVISIBLE);
        }
        if (this.rlSensorTouchArea != null) {
            rlSensorTouchArea.setVisibility(View.GONE);
        }

        if (this.getSmallPic != null) {
            getSmallPic.setImageResource(R.mipmap.gallery_default);
        }
    }

    public void onDeviceConnected() {
        handler.removeCallbacks(guideTimeoutRunnable);
        llUavBattery.setVisibility(View.VISIBLE);
        llUavLoaction.setVisibility(View.VISIBLE);
        if (!CameraState.isGestureMode) {
            if (!CameraState.isFaceRecognition) {
                rlSensorTouchArea.setVisibility(View.VISIBLE);
            }
        }
        if (!firstLaunch) {
            presenter.refreshOnlineData();
            app.uavParaManager.sendSensorOn();
        }
        if (this.progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HesperCameraActivity.this.flyMode == 16) {
                    HesperCameraActivity.this.showShortVideoFinishUi();
                }
            }
        }, 300L);
    }

    @Override
    public void startPhotoCapture() {
        cameraTakePhoto.setImageResource(R.mipmap.kuaimen_press_new);
        if (CameraState.timerDelay != 0) {
            int time = CameraState.timerDelay;
            photoDelayCounter.startExitCountdown(time, true);
            // timerDelay is the self-timer in seconds. For example, 3 counts down and captures
            // after 3000 ms, with the capture controls disabled until then.
            takePhotoAfterDelay(1, time * 1000);
            setCaptureControlsEnabled(false);
        } else {
            takePhotoAfterDelay(1, 0L);
        }
    }

    @Override
    public void startBurstCapture() {
        // isCapturePending blocks the volume keys in onKeyDown until the completion runnable
        // clears it.
        setCaptureControlsEnabled(false);
        cameraTakePhoto.setImageResource(R.mipmap.kuaimen_press_new);
        if (CameraState.timerDelay != 0) {
            int time = CameraState.timerDelay;
            photoDelayCounter.startExitCountdown(time, true);
            takePhotoSequence((long) (time * 1000));
            CameraState.isCapturePending = true;
        } else {
            takePhotoSequence(0L);
            CameraState.isCapturePending = true;
        }
    }

    public void takePhotoAfterDelay(final int type, long delayTime) {
        // Scheduled on the uptime clock under captureToken. When it fires, it stamps the renderer,
        // triggers the presenter shutter, hides the countdown and restores the controls and
        // shutter image.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                HesperCameraActivity.this.renderer.setTimestamp(200L);
                HesperCameraActivity.this.presenter.onShutter(type);
                HesperCameraActivity.this.photoDelayCounter.hideExitCount();
                HesperCameraActivity.this.setCaptureControlsEnabled(true);
                HesperCameraActivity.this.cameraTakePhoto.setImageResource(R.mipmap.kuaimen_unpress_new);
            }
        }, captureToken, SystemClock.uptimeMillis() + delayTime);
    }

    public void takePhotoSequence(long delayTime) {
        // The burst count comes from the photopic preference, default 5. Controls return num × 680
        // ms after the shutter. Example: 5 photos with a 3 s timer finish 3000 + 3400 = 6400 ms
        // after the press, then event 92 is posted with false.
        final int num = (Integer) PrefsStore.getValue(HesperCameraActivity.this, "photopic", Integer.valueOf(5));
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                HesperCameraActivity.this.photoDelayCounter.hideExitCount();
                HesperCameraActivity.this.presenter.onTimedShutter(num);
                HesperCameraActivity.this.handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        HesperCameraActivity.this.setCaptureControlsEnabled(true);
                        HesperCameraActivity.this.cameraTakePhoto.setImageResource(R.mipmap.kuaimen_unpress_new);
                        CameraState.isCapturePending = false;
                        EventBus.getDefault().post(new EventCenter<>(92, Boolean.valueOf(CameraState.isCapturePending)));
                    }
                }, captureToken, SystemClock.uptimeMillis() + num * 680);
            }
        }, captureToken, SystemClock.uptimeMillis() + delayTime);
    }

    @OnClick(R.id.take_video)
    public void setTakeVideo() {
        // The first click only switches the UI to video mode. The second stops recording, with the
        // 2 s guard applied only while recording.
        if (this.takeVideoMode == 1) {
            startVideo();
            this.takeVideoMode = 2;
        } else if (!CameraState.isVideoRecording || !AppDialogs.isWithinActionInterval(2000L)) {
            switchToPhotoMode();
            stopVideoRecording(false);
            this.takeVideoMode = 1;
        }
    }

    @OnClick(R.id.video_recording)
    public void setVideoRecording() {
        // Both start and stop are ignored within 2 s of the previous action. The record time text
        // resets 300 ms after stopping.
        if (!AppDialogs.isWithinActionInterval(2000L)) {
            if (!CameraState.isVideoRecording) {
                getSmallPic.setVisibility(View.GONE);
                videoRecording.setImageLevel(2);
                this.presenter.startRecording();
            } else {
                getSmallPic.setVisibility(View.VISIBLE);
                videoRecording.setImageLevel(1);
                this.presenter.stopRecording();
                videoTimer.stop();
                videoTimer.running = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HesperCameraActivity.this.tvVideoTime.setText("0:00");
                    }
                }, 300L);
            }
        }
    }

    public void startVideo() {
        // Switches the UI and sets isRecording without starting a recording, so the volume keys
        // then toggle recording through setVideoRecording.
        switchToVideoMode();
        CommunityManager.markRecordStart();
        CameraState.isRecording = true;
        rlVideoTime.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopVideoRecording(boolean state) {
        // true also switches to photo mode. The stick enable rule matches setControlsEnabled, and
        // event 212 is posted on every call.
        presenter.stopRecording();
        if (state) {
            switchToPhotoMode();
        }
        if (CameraState.isDroneConnected) {
            takeVideoPhoto.setEnabled(true);
        }
        videoRecording.setImageLevel(1);
        getSmallPic.setVisibility(View.VISIBLE);
        rlVideoTime.setVisibility(View.GONE);
        CameraState.isRecording = false;
        videoTimer.stop();
        videoTimer.running = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HesperCameraActivity.this.tvVideoTime.setText("0:00");
            }
        }, 300L);
        EventBus.getDefault().post(new EventCenter<>(212));
    }

    @OnClick(R.id.iv_dsp_camera_video)
    public void setIvDsp() {
        AnalyticsUtils.reportEvent("1shortvideo", CameraState.productCode);
        this.presenter.toggleShortVideo();
    }

    @Override
    public void showShortVideoPanel() {
        // Each opening resets the choice to 10 s and 0° and attaches new listeners to the time,
        // angle, next and cancel buttons.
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
        mBtnGoHOme.setVisibility(View.INVISIBLE);
        AppDialogs.slideInLayouts(cameraLeft, cameraRight);
        shortVideoSeconds = 10;
        this.shortVideoTimeIndex = 0;
        shortVideoAngle = 0.0f;
        this.shortVideoAngleIndex = 0;
        tvShortVideoTime.setText(AppDialogs.getString2(R.string.short_video_time_10));
        tvShortVideoAngle.setText(AppDialogs.getString2(R.string.short_video_angle_0));
        tvShortVideoTimeText.setVisibility(View.VISIBLE);
        tvShortVideoAngleText.setVisibility(View.VISIBLE);
        viewAngleShortVideo.setVisibility(View.INVISIBLE);
        rlParentShortVideo.setBackgroundColor(getResources().getColor(R.color.color_transparent_80));
        tvShortVideoTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] shortVideoTimes = HesperCameraActivity.this.getResources().getStringArray(R.array.short_video_time);
                OptionPicker mShortVideoTimePicker = new OptionPicker(HesperCameraActivity.this, shortVideoTimes);
                mShortVideoTimePicker.setOnSelectListener(new OptionPicker.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(int position) {
                        HesperCameraActivity.this.tvShortVideoTime.setText(shortVideoTimes[position]);
                        HesperCameraActivity.this.shortVideoTimeIndex = position;
                        // Selecting a length only warns when the battery is low and leaves the
                        // choice in place. 60 s always shows a dialog, either the low power note
                        // or the plain note.
                        switch (position) {
                            case 0:
                                shortVideoSeconds = 10;
                                if (HesperCameraActivity.this.batteryChecker.isBatteryBelow20()) {
                                    AppDialogs.showCustomViewDialog(HesperCameraActivity.this, R.layout.dialog_60s_shortvideo, R.string.tv_10s_lowpowernote);
                                    return;
                                }
                                return;
                            case 1:
                                shortVideoSeconds = 30;
                                if (HesperCameraActivity.this.batteryChecker.isBatteryBelow40()) {
                                    AppDialogs.showCustomViewDialog(HesperCameraActivity.this, R.layout.dialog_60s_shortvideo, R.string.tv_30s_lowpowernote);
                                    return;
                                }
                                return;
                            case 2:
                                shortVideoSeconds = 60;
                                if (HesperCameraActivity.this.batteryChecker.isBatteryBelow50()) {
                                    AppDialogs.showCustomViewDialog(HesperCameraActivity.this, R.layout.dialog_60s_shortvideo, R.string.tv_60s_lowpowernote);
                                    return;
                                } else {
                                    AppDialogs.showCustomViewDialog(HesperCameraActivity.this, R.layout.dialog_60s_shortvideo, R.string.tv_60s_note);
                                    return;
                                }
                            default:
                                return;
                        }
                    }
                });
                mShortVideoTimePicker.show(tvShortVideoTime, 0, 0, HesperCameraActivity.this.shortVideoTimeIndex);
            }
        });
        tvShortVideoAngle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] shortVideoAngles = HesperCameraActivity.this.getResources().getStringArray(R.array.hesper_short_video_angle);
                OptionPicker mShortVideoAnglePicker = new OptionPicker(HesperCameraActivity.this, shortVideoAngles);
                mShortVideoAnglePicker.setOnSelectListener(new OptionPicker.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(int position) {
                        HesperCameraActivity.this.tvShortVideoAngle.setText(shortVideoAngles[position]);
                        HesperCameraActivity.this.shortVideoAngleIndex = position;
                        // Picker positions 0, 1 and 2 map to 0°, 45° and 90°.
                        switch (position) {
                            case 0:
                                HesperCameraActivity.this.shortVideoAngle = 0.0F;
                                return;
                            case 1:
                                HesperCameraActivity.this.shortVideoAngle = 45.0F;
                                return;
                            case 2:
                                HesperCameraActivity.this.shortVideoAngle = 90.0F;
                                return;
                            default:
                                return;
                        }
                    }
                });
                mShortVideoAnglePicker.show(HesperCameraActivity.this.tvShortVideoAngle, 0, 0, HesperCameraActivity.this.shortVideoAngleIndex);
            }
        });
        // The next and cancel listeners are attached on every opening. The next button checks
        // the battery for the chosen length when pressed.
        {
            tvNextShortvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.logDebug("短视频： forceStartShortVideo " );

                    // The battery check is repeated when next is pressed, since charge can drop
                    // after choosing. A low battery shows the note and does not start.
                    switch (HesperCameraActivity.this.shortVideoSeconds) {
                        case 10:
                            if (HesperCameraActivity.this.batteryChecker.isBatteryBelow20()) {
                                AppDialogs.showCustomViewDialog(HesperCameraActivity.this, R.layout.dialog_60s_shortvideo, R.string.tv_10s_lowpowernote);
                                return;
                            }
                            break;
                        case 30:
                            if (HesperCameraActivity.this.batteryChecker.isBatteryBelow40()) {
                                AppDialogs.showCustomViewDialog(HesperCameraActivity.this, R.layout.dialog_60s_shortvideo, R.string.tv_30s_lowpowernote);
                                return;
                            }
                            break;
                        case 60:
                            if (HesperCameraActivity.this.batteryChecker.isBatteryBelow50()) {
                                AppDialogs.showCustomViewDialog(HesperCameraActivity.this, R.layout.dialog_60s_shortvideo, R.string.tv_60s_lowpowernote);
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    HesperCameraActivity.this.startShortVideo();
                }
            });
            tvCancelShortvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At 50 m or lower, cancel exits and sends the light command five times. Above
                    // 50 m it exits only while the timer runs. Example: at 60 m with the timer
                    // stopped, nothing happens.
                    if (heightMeters <= 50.0) {
                        exitShortVideo();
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


    private void startShortVideo() {
        // Does nothing while flyMode is 16. Each length reports its own analytics event.
        if (flyMode != 16) {
            LogUtils.logDebug("短视频： 开启onLongClick " + shortVideoSeconds);
            presenter.startShortVideo(shortVideoSeconds, shortVideoAngle);
            if (this.shortVideoSeconds == 10) {
                AnalyticsUtils.reportEvent("30shortvideo10s", CameraState.productCode);
            } else if (this.shortVideoSeconds == 30) {
                AnalyticsUtils.reportEvent("31shortvideo30s", CameraState.productCode);
            } else if (this.shortVideoSeconds == 60) {
                AnalyticsUtils.reportEvent("32shortvideo60s", CameraState.productCode);
            }
        }
    }

    public void onShortVideoStop(boolean isCancel) {
        LogUtils.logDebug("短视频： 关闭ACTION_UP " + shortVideoSeconds);
        // Passes isCancel to presenter.onShortVideoStarted, then puts the panel back in its
        // pre-start state with the time row hidden.
        this.presenter.onShortVideoStarted(isCancel);
        this.tvCancelShortvideo.setText(R.string.Exit);
        this.tvCancelShortvideo.setBackground(getResources().getDrawable(R.drawable.hight_order_button_noninductive_selector));
        this.tvNewShortVideoTips.setVisibility(View.VISIBLE);
        this.viewAngleShortVideo.setVisibility(View.INVISIBLE);
        this.videoTimer.stop();
        this.videoTimer.running = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HesperCameraActivity.this.tvVideoTime.setText("0:00");
            }
        }, 300L);
        this.rlVideoTime.setVisibility(View.GONE);
    }

    /*
     * 手动结束录制短视频
     */
    @Override
    public void exitShortVideo() {
        // Undoes what showShortVideoPanel and showShortVideoFinishUi hid, restores the stick area
        // only while connected, and tells the presenter last.
        this.videoTimer.stop();
        this.videoTimer.running = false;
        this.horizental_menu.setVisibility(View.VISIBLE);
        // 显示摇杆
        if (CameraState.isDroneConnected) {
            rlSensorTouchArea.setVisibility(View.VISIBLE);
        } else {
            rlSensorTouchArea.setVisibility(View.GONE);
        }
        newShrotVideo.setVisibility(View.GONE);
        tvNewShortVideoTips.setVisibility(View.GONE);
        cameraTakePhoto.setVisibility(View.VISIBLE);
        resetVideoTime();
        rlTakeOff.setVisibility(View.VISIBLE);
        mBtnGoHOme.setVisibility(View.VISIBLE);
        AppDialogs.slideOutLayouts(cameraLeft, cameraRight);
        this.presenter.stopShortVideo();
    }

    private void resetVideoTime() {
        // The text reset waits 300 ms. The row stays visible only while the video mode UI is
        // shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HesperCameraActivity.this.tvVideoTime.setText("0:00");
            }
        }, 300L);
        rlVideoTime.setVisibility(CameraState.isVideoModeUiShown ? View.VISIBLE : View.GONE);
    }


    private void showShortVideoFinishUi() {
        // Marks the short video as forced. Next is hidden so only cancel remains, and only the
        // right column slides in.
        CameraState.isShortVideoActive = true;
        CameraState.shortVideoForced = true;
        newShrotVideo.setVisibility(View.VISIBLE);
        tvNewShortVideoTips.setVisibility(View.VISIBLE);
        viewAngleShortVideo.setVisibility(View.INVISIBLE);
        cameraTakePhoto.setVisibility(View.GONE);
        rlVideoTime.setVisibility(View.GONE);
        tvNextShortvideo.setVisibility(View.GONE);
        tvCancelShortvideo.setVisibility(View.VISIBLE);
        rlTakeOff.setVisibility(View.INVISIBLE);
        mBtnGoHOme.setVisibility(View.INVISIBLE);
        horizental_menu.setVisibility(View.INVISIBLE);
        tvVideoTime.setText("00.0");
        rlSensorTouchArea.setVisibility(View.GONE);
        AppDialogs.slideInLayouts(null, cameraRight);
    }

    public void setCameraSettingLevel(final int level) {
        cameraSeeting.setImageLevel(level);
    }

    public void exitTargetTrack() {
        ivAdvanceFunction.setImageResource(R.mipmap.advance_default);
        if (CameraState.isDroneConnected) {
            rlSensorTouchArea.setVisibility(View.VISIBLE);
        }
        overlay.setVisibility(View.GONE);
        overlay.reset();
        newTargetTrack.setVisibility(View.GONE);
        AppDialogs.slideOutLayouts(cameraLeft, cameraRight);
    }

    public void setGalleryClickable(boolean enabled) {
        getSmallPic.setClickable(enabled);
    }

    public void onPreviewReady(boolean success, String filePath) {
        // On failure the shutter image and controls are restored here. On success
        // takePhotoAfterDelay has already restored them, and only the thumbnail changes.
        if (!success) {
            cameraTakePhoto.setImageResource(R.mipmap.kuaimen_unpress_new);
            setCaptureControlsEnabled(true);
            return;
        }
        GalleryUtils.showThumbnail(filePath, getSmallPic);
    }

    public void onRecordStarted(boolean flag) {
        cameraTakePhoto.setEnabled(true);
        // Enables the shutter each time, but starts the timer in mode 1 only when flag is true.
        if (flag) {
            this.videoTimer.startTiming(1);
        }
    }

    public void onVideoSaved(boolean success, String filePath) {
        if (success) {
            tvVideoTime.setText("0:00");
            GalleryUtils.showThumbnail(filePath, getSmallPic);
        }
    }

    public void showProgressDialog(boolean enabled) {
        // Builds the dialog only when none exists. The argument is not read.
        if (this.progressDialog == null) {
            this.progressDialog = this.presenter.showTwoGcsDialog();
        }
    }

    public void updateTrackOverlay(ZDOverlayData2 replyInfo) {
        // Copies the reported box into the overlay and marks whether the target is lost.
        overlay.setRect(replyInfo.rect.left, replyInfo.rect.top, replyInfo.rect.right, replyInfo.rect.bottom);
        overlay.setLost(replyInfo.lost);
    }

    public void updateFaceOverlay(ZOOverlayData1 replyInfo) {
        overlay.setFaceInfo(replyInfo);
    }

    public void hideVolumeControl() {
        if (this.volumeControlIconCenter != null && this.volumeNumber != null) {
            this.volumeControlIconCenter.setVisibility(View.GONE);
            this.volumeNumber.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_one_key_back_stop)
    public void onOneKeyBackStop(View view) {
        stopOneKeyBack();
    }

    @Override
    public void startOneKeyReturn() {
        // Hides the sticks, slides the columns in, shows the return panel and sends the color-off
        // command twice.
        int i = 0;
        CameraState.isOneKeyReturnActive = true;
        rlSensorTouchArea.setVisibility(View.GONE);
        AppDialogs.slideInLayouts(cameraLeft, cameraRight);
        newOneKeyBack.setVisibility(View.VISIBLE);
        while (i < 2) {
            app.uavParaManager.sendRgbColorOff();
            i++;
        }
    }

    public void stopOneKeyBack() {
        // The flag guard makes repeated flyState 1 events send the five light commands only once.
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

    @Override
    public void show360VideoPanel() {
        // Resets the rotation choice to 0 and its label, and shows the panel with the timer at
        // "00.0".
        CameraState.is360VideoActive = true;
        this.direction360Index = 0;
        this.viewAngleControl360.setVisibility(View.INVISIBLE);
        this.tvLeftRight.setVisibility(View.VISIBLE);
        this.rlParent360.setBackgroundColor(getResources().getColor(R.color.color_transparent_80));
        this.tvLeftRight.setText(AppDialogs.getString2(R.string.take_left));
        rlSensorTouchArea.setVisibility(View.GONE);
        this.new360Video.setVisibility(View.VISIBLE);
        this.tvNext360video.setVisibility(View.VISIBLE);
        this.tvCancel360video.setText(R.string.Exit);
        this.tvCancel360video.setBackground(getResources().getDrawable(R.drawable.hight_order_button_noninductive_selector));
        this.redDot.setVisibility(View.VISIBLE);
        this.rlVideoTime.setVisibility(View.VISIBLE);
        this.tvVideoTime.setText("00.0");
        AppDialogs.slideInLayouts(cameraLeft, cameraRight);

    }

    @Override
    public int getBatteryPercent() {
        return batteryPercent;
    }

    @Override
    public void onCancelCapture() {
        // Cancels every pending delayed capture, then asks the presenter for a photo at once.
        setCameraTakePhotoOP();
    }

    public void exit360Video(boolean flag) {
        // Passes flag to the presenter, resets the timer and shows the stick area without checking
        // the connection.
        presenter.stopPanoramaVideo(flag);
        videoTimer.stop();
        videoTimer.running = false;
        resetVideoTime();
        new360Video.setVisibility(View.GONE);
        rlSensorTouchArea.setVisibility(View.VISIBLE);
        AppDialogs.slideOutLayouts(cameraLeft, cameraRight);
    }

    @Override
    public void fadeInRight() {
        // Fade-ins run from 0.3 to full alpha and fade-outs from full to 0, each over 100 ms, with
        // one animator per side.
        rightRockerAnimator.fadeView(cameraRight, 0.3F, 1.0F, 100L);
    }

    @Override
    public void fadeOutRight() {
        rightRockerAnimator.fadeView(cameraRight, 1.0F, 0.0F, 100L);
    }

    @Override
    public void fadeInLeft() {
        leftRockerAnimator.fadeView(cameraLeft, 0.3F, 1.0F, 100L);
    }

    @Override
    public void fadeOutLeft() {
        leftRockerAnimator.fadeView(cameraLeft, 1.0F, 0.0F, 100L);
    }

    @Override
    public void setSensorModeMenu(int id, float alpha) {
        sensorModeMenu.setBackgroundResource(id);
        sensorModeMenu.setAlpha(alpha);
    }

    @Override
    public void showLandingChoiceDialog() {
        final Dialog dialog = FlyIntroDialogs.showFlyIntro(this, AppDialogs.getString2(R.string.landing), AppDialogs.getString2(R.string.return_landing));
        FlyIntroDialogs.bindFlyIntroListeners(dialog, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                HesperCameraActivity.this.app.uavParaManager.land();
                AnalyticsUtils.reportEvent("61downonground", CameraState.productCode);
            }
        });
    }

    public void updateOtaRedDot() {
        // The dot shows when a new AGPS file exists or the isShowOSRedDot preference is true, and
        // hides only when both are false.
        boolean isNewAgps = DroneUtils.hasNewAgps();
        boolean isShowOSRedDot = (Boolean) PrefsStore.getValue(this, "isShowOSRedDot", Boolean.valueOf(false));
        if (ivFtpOtaDot != null) {
            if (!isNewAgps && !isShowOSRedDot) {
                ivFtpOtaDot.setVisibility(View.GONE);
            } else {
                ivFtpOtaDot.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setRtpConnectionState(boolean b) {
        // onDestroy reads this flag to decide whether to shut down the flight link.
        this.rtpConnected = b;
    }

    private void onShortVideoStarted() {
        // Handles event 132. In the short video branch, 10 s starts timer mode 2, 30 s mode 3, 60
        // s mode 4, and any other length mode 2. The 360 branch uses mode 5 and marks the 360
        // video as started.
        if (CameraState.isLevelVisible) {
            tvShortVideoTimeText.setVisibility(View.INVISIBLE);
            tvShortVideoAngleText.setVisibility(View.INVISIBLE);
            viewAngleShortVideo.setVisibility(View.VISIBLE);
            rlParentShortVideo.setBackgroundColor(getResources().getColor(R.color.color_transparent));
            tvNextShortvideo.setVisibility(View.INVISIBLE);
            tvCancelShortvideo.setText(R.string.stop_shortvideo);
            tvCancelShortvideo.setBackground(getResources().getDrawable(R.drawable.hight_order_button_warning_selector));
            switch (shortVideoSeconds) {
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
            // 显示取消按钮
            this.viewAngleControl360.setVisibility(View.VISIBLE);
            this.tvLeftRight.setVisibility(View.INVISIBLE);
            this.rlParent360.setBackgroundColor(getResources().getColor(R.color.color_transparent));
            this.tvNext360video.setVisibility(View.INVISIBLE);
            this.tvCancel360video.setText(R.string.stop_shortvideo);
            this.tvCancel360video.setBackground(getResources().getDrawable(R.drawable.hight_order_button_warning_selector));
            CameraState.is360VideoStarted = true;
            videoTimer.startTiming(5);
        } else if (CameraState.orbitMode != 0) {
        }
    }

    @OnClick({R.id.tv_left_right, R.id.tv_cancel_360video, R.id.tv_next_360video})
    public void onClick(View view) {
        // The direction picker stores 0 or 1. Next starts playback with that choice, and cancel
        // exits with true.
        switch (view.getId()) {
            case R.id.tv_left_right:
                final String[] direction360 = getResources().getStringArray(R.array.direction360);
                OptionPicker mDirection360Picker = new OptionPicker(this, direction360);
                mDirection360Picker.setOnSelectListener(new OptionPicker.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(int position) {
                        HesperCameraActivity.this.tvLeftRight.setText(direction360[position]);
                        switch (position) {
                            case 0:
                                HesperCameraActivity.this.direction360Index = 0;
                                break;
                            case 1:
                                HesperCameraActivity.this.direction360Index = 1;
                                break;
                            default:
                                break;
                        }
                    }
                });
                mDirection360Picker.show(tvLeftRight, 0, 0, direction360Index);
                return;
            case R.id.tv_cancel_360video:
                this.exit360Video(true);
                return;
            case R.id.tv_next_360video:
                this.presenter.startPlayback(direction360Index);
                return;
            default:
                return;
        }
    }

    private void setGpsViewState(int type) {
        // surround is shown on every call, even for unknown types, and only state 0 hides it.
        // Every listed case stores the new state, and the default leaves it unchanged.
        this.surround.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                this.viewTargetTrack.setVisibility(View.GONE);
                this.surround.setVisibility(View.GONE);
                this.resetVideoTime();
                this.videoTimer.stop();
                this.gpsViewState = type;
                return;
            case 1:
                this.overlay.reset();
                this.viewTargetTrack.setVisibility(View.GONE);
                this.rlVideoTime.setVisibility(View.GONE);
                this.videoTimer.stop();
                this.linRight.setVisibility(View.VISIBLE);
                this.tv_gps_title_message.setVisibility(View.VISIBLE);
                this.lin_top.setVisibility(View.VISIBLE);
                this.frame_text.setVisibility(View.VISIBLE);
                this.tv_gps_title_message.setText(AppDialogs.getString2(R.string.please_select_track_target));
                this.tv_start.setVisibility(View.GONE);
                this.linRight.setBackgroundColor(getResources().getColor(R.color.color_transparent_80));
                this.linSignOut.setVisibility(View.GONE);
                this.helpView.setVisibility(View.GONE);
                this.gpsViewState = type;
                return;
            case 2:
                this.viewTargetTrack.setVisibility(View.GONE);
                this.tv_gps_title_message.setVisibility(View.VISIBLE);
                this.linRight.setVisibility(View.VISIBLE);
                this.tv_start.setVisibility(View.VISIBLE);
                this.lin_top.setVisibility(View.GONE);
                this.frame_text.setVisibility(View.GONE);
                this.linRight.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.linSignOut.setVisibility(View.GONE);
                this.helpView.setVisibility(View.GONE);
                this.gpsViewState = type;
                return;
            case 3:
                if (CameraState.orbitMode == 1) {
                    this.viewTargetTrack.setVisibility(View.VISIBLE);
                    AnalyticsUtils.reportEvent("34gpscircle", CameraState.productCode);

                } else {
                    AnalyticsUtils.reportEvent("35cvcircle", CameraState.productCode);
                }
                this.linSignOut.setVisibility(View.VISIBLE);
                this.tv_gps_title_message.setVisibility(View.GONE);
                this.linRight.setVisibility(View.GONE);
                this.helpView.setVisibility(View.GONE);
                this.tv_start.setVisibility(View.GONE);
                this.lin_top.setVisibility(View.GONE);
                // Entering state 3 sends one byte built from four flag values by
                // MathUtils.packBits4 and starts the orbit timer in mode 1.
                byte data = MathUtils.packBits4(0, 1, 0, 0);
                app.uavParaManager.sendRgbColor((byte) 0x00, (byte) 0x00, data);
                this.rlVideoTime.setVisibility(View.VISIBLE);
                this.redDot.setVisibility(View.VISIBLE);
                this.tvVideoTime.setText("00.0");
                this.videoTimer.startTiming(1);
                this.gpsViewState = type;
                return;
            case 4:
                this.viewTargetTrack.setVisibility(View.GONE);
                this.tv_gps_title_message.setVisibility(View.GONE);
                this.helpView.setVisibility(View.VISIBLE);
                this.linRight.setVisibility(View.GONE);
                this.linSignOut.setVisibility(View.GONE);
                this.rlVideoTime.setVisibility(View.GONE);
                this.videoTimer.stop();
                this.gpsViewState = type;
                return;
            case 5:
                this.viewTargetTrack.setVisibility(View.GONE);
                this.lin_top.setVisibility(View.VISIBLE);
                this.frame_text.setVisibility(View.VISIBLE);
                this.linRight.setBackgroundColor(getResources().getColor(R.color.color_transparent_80));
                this.helpView.setVisibility(View.GONE);
                this.linRight.setVisibility(View.VISIBLE);
                this.tv_start.setVisibility(View.VISIBLE);
                this.tv_gps_title_message.setVisibility(View.VISIBLE);
                this.tv_gps_title_message.setText(AppDialogs.getString2(R.string.please_reset_orbit_radios));
                this.gpsViewState = type;
                return;
            case 6:
                // Applies only when coming from selection (state 1), but the state is stored
                // either way.
                if (this.gpsViewState == 1) {
                    this.viewTargetTrack.setVisibility(View.GONE);
                    this.tv_gps_title_message.setVisibility(View.GONE);
                    this.linRight.setVisibility(View.VISIBLE);
                    this.tv_start.setVisibility(View.VISIBLE);
                    this.lin_top.setVisibility(View.VISIBLE);
                    this.frame_text.setVisibility(View.VISIBLE);
                    this.linSignOut.setVisibility(View.GONE);
                    this.helpView.setVisibility(View.GONE);
                }
                this.gpsViewState = type;
                return;
            default:
                return;
        }
    }


    public void initSideLayouts() {
        LinearLayout.LayoutParams linOutParams = (LinearLayout.LayoutParams) this.linOut.getLayoutParams();
        // linOut is half the screen wide and three fifths of that high. Example: 2000 px gives
        // 1000 × 600. The other three panels are a fifth wide, with height -1 meaning
        // MATCH_PARENT.
        linOutParams.width = AppDialogs.getScreenWidth() / 2;
        linOutParams.height = AppDialogs.getScreenWidth() / 2 * 3 / 5;
        this.linOut.setLayoutParams(linOutParams);

        RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) this.linLayout.getLayoutParams();
        textViewParams.width = AppDialogs.getScreenWidth() / 5;
        textViewParams.height = -1;
        this.linLayout.setLayoutParams(textViewParams);

        RelativeLayout.LayoutParams textViewS = (RelativeLayout.LayoutParams) this.linRight.getLayoutParams();
        textViewS.width = AppDialogs.getScreenWidth() / 5;
        textViewS.height = -1;
        this.linRight.setLayoutParams(textViewS);

        RelativeLayout.LayoutParams linSignOutParams = (RelativeLayout.LayoutParams) this.linSignOut.getLayoutParams();
        linSignOutParams.width = AppDialogs.getScreenWidth() / 5;
        linSignOutParams.height = -1;
        this.linSignOut.setLayoutParams(linSignOutParams);

        // Sign-out, out and stop all leave the orbit and restore the default arrow icons.
        tv_sign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HesperCameraActivity.this.exitOrbit();

                HesperCameraActivity.this.resetOrbitArrows();

            }
        });
        tv_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HesperCameraActivity.this.exitOrbit();
                HesperCameraActivity.this.resetOrbitArrows();
            }
        });
        tv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HesperCameraActivity.this.exitOrbit();
                HesperCameraActivity.this.resetOrbitArrows();
            }
        });
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In GPS orbit, start needs a radius from 30 to 100 inclusive. Example: 25 does
                // nothing, 30 enters state 3. The other mode starts distance measuring and opens
                // the one-shot measuring dialog.
                if (CameraState.orbitMode == 1) {
                    if (HesperCameraActivity.this.orbitRadius < 30 || HesperCameraActivity.this.orbitRadius > 100) {
                        return;
                    } else {
                        HesperCameraActivity.this.setGpsViewState(3);
                        HesperCameraActivity.this.gpsMoveActive = false;
                    }
                } else {
                    CameraState.isLogEnabled = true;
                    HesperCameraActivity.this.startMeasureDistance();
                    tv_gps_title_message.setVisibility(View.VISIBLE);
                    tv_gps_title_message.setText(AppDialogs.getString2(R.string.measuring_distance_tips));
                    HesperCameraActivity.this.setGpsViewState(2);
                }

            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the radius reset prompt and starts the 2 s radius check.
                setGpsViewState(5);
                handler.postDelayed(heightCheckRunnable, 2000L);

            }
        });
        img_up.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In orbit mode 2, any arrow press first goes back to selection. Up and down send
                // 1100 and 1900 on channel 3, and every release or cancel sends 1500.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (CameraState.orbitMode == 2) {
                            setGpsViewState(1);
                        }
                        HesperCameraActivity.this.gpsMoveActive = true;
                        app.uavParaManager.setChannel3(1100);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        app.uavParaManager.setChannel3(1500);
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        });
        img_down.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (CameraState.orbitMode == 2) {
                            setGpsViewState(1);
                        }
                        HesperCameraActivity.this.gpsMoveActive = true;
                        app.uavParaManager.setChannel3(1900);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        app.uavParaManager.setChannel3(1500);
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        });
        img_front.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (CameraState.orbitMode == 2) {
                            setGpsViewState(1);
                        }
                        HesperCameraActivity.this.gpsMoveActive = true;
                        // Front sends 1900 only below 100 and back sends 1100 only above 10,
                        // otherwise 1500. Example: at radius 100 front sends 1500.
                        if (HesperCameraActivity.this.orbitRadius < 100) {
                            app.uavParaManager.setChannel2(1900);
                        } else {
                            app.uavParaManager.setChannel2(1500);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        app.uavParaManager.setChannel2(1500);
                        break;
                    }
                    default:
                        break;
                }

                return true;
            }
        });
        img_back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (CameraState.orbitMode == 2) {
                            setGpsViewState(1);
                        }
                        HesperCameraActivity.this.gpsMoveActive = true;
                        if (HesperCameraActivity.this.orbitRadius > 10) {
                            app.uavParaManager.setChannel2(1100);
                        } else {
                            app.uavParaManager.setChannel2(1500);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        app.uavParaManager.setChannel2(1500);
                        break;
                    }
                    default:
                        break;
                }

                return true;
            }
        });


    }

    public void resetOrbitArrows() {
        // Restores the four default arrow images that updateOrbitState may have swapped.
        this.img_back.setImageResource(R.mipmap.huanrao_houfei);
        this.img_front.setImageResource(R.mipmap.huanrao_qianfei);
        this.img_down.setImageResource(R.mipmap.huanrao_xiajiang);
        this.img_up.setImageResource(R.mipmap.huanrao_shangsheng);
    }

    public void updateOrbitState() {
        // Bit 6 of backState, so 0x40 yields 1. Seeing it during an orbit latches gpsOrbitActive,
        // and a later clear in mode 1 or 2 exits the orbit.
        if (((backState & 0x40) >> 6) == 1 && CameraState.orbitMode != 0) {
            gpsOrbitActive = true;
        }
        if (((backState & 0x40) >> 6) != 1 && gpsOrbitActive && CameraState.orbitMode == 1) {
            this.exitOrbit();
        }
        if (((backState & 0x40) >> 6) != 1 && gpsOrbitActive && CameraState.orbitMode == 2) {
            this.exitOrbit();
        }
        // After an arrow press in GPS orbit, the alternate back icon shows below 10, the alternate
        // front icon above 100, and both defaults return from 10 to 100. The message shows below
        // 30 or above 100. Example: radius 20 keeps the default back icon and shows the
        // not-reached message.
        if (CameraState.orbitMode == 1 && gpsMoveActive) {
            if (this.orbitRadius < 10) {
                img_back.setImageResource(R.mipmap.n_huanrao_houfei);
            } else if (this.orbitRadius >= 10 && this.orbitRadius <= 100) {
                img_front.setImageResource(R.mipmap.huanrao_qianfei);
                img_back.setImageResource(R.mipmap.huanrao_houfei);
            } else if (this.orbitRadius > 100) {
                img_front.setImageResource(R.mipmap.n_huanrao_qianfei);
            }
            if (orbitRadius < 30) {
                tv_gps_title_message.setVisibility(View.VISIBLE);
                tv_gps_title_message.setText(AppDialogs.getString2(R.string.not_reach_3_radios));
            } else if (orbitRadius > 100) {
                tv_gps_title_message.setVisibility(View.VISIBLE);
                tv_gps_title_message.setText(AppDialogs.getString2(R.string.already_10_limits));
            } else {
                tv_gps_title_message.setVisibility(View.GONE);
            }
        }


    }
}
