/*
 * Runs the main camera and flight screen: it shows the live video, sends flight, photo and
 * tracking commands, and reflects the link and the drone state in the UI. onCreate binds the
 * views, builds the GL surface and hands its renderer to the shared VideoController, which is fed
 * frames from app.uavManager. It then creates the touch, sensor, rocker and one-key controllers
 * for the current control mode. After that, almost everything is driven by onEventReceived, which
 * sends EventBus codes to handlers that update fields and AppConfig statics; other screens and
 * helpers read and write those same statics. Connection state is tracked with the paired
 * connected/notConnected flags, and delayed work (photo capture, auto-sleep, UI delays) goes
 * through one main-thread Handler that onDestroy clears.
 */
package com.pridefen.cameratime.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.pridefen.cameratime.MyApplication;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.CameraBaseParamModel;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.FlightBaseInfoModel;
import com.pridefen.cameratime.bean.FlyControllerEntity;
import com.pridefen.cameratime.bean.ResultModel;
import com.pridefen.cameratime.bean.ZDOverlayData2;
import com.pridefen.cameratime.bean.ZOOverlayData1;
import com.pridefen.cameratime.bean.ZOWarningMdel;
import com.pridefen.cameratime.bean.camera.ZOWarningResponseInfo;
import com.pridefen.cameratime.callback.FrameCallback;
import com.pridefen.cameratime.callback.WarningCallback;
import com.pridefen.cameratime.core.config.AppConfig;
import com.pridefen.cameratime.dialog.DialogHelper;
import com.pridefen.cameratime.dialog.HorizontalMenuPop;
import com.pridefen.cameratime.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.dialog.TrackAngleNotePop;
import com.pridefen.cameratime.dialog.WarningDialogManager;
import com.pridefen.cameratime.flight.FlightStatus;
import com.pridefen.cameratime.flight.OneKeyController;
import com.pridefen.cameratime.flight.RockerController;
import com.pridefen.cameratime.flight.SensorController;
import com.pridefen.cameratime.flight.TouchController;
import com.pridefen.cameratime.flight.VoiceController;
import com.pridefen.cameratime.flight.orbitfly.OrbitPreparePop;
import com.pridefen.cameratime.flight.rocker.RockerRelativeLayout;
import com.pridefen.cameratime.flight.rocker.RockerView;
import com.pridefen.cameratime.manager.ActivityObserver;
import com.pridefen.cameratime.manager.AnalyticsManager;
import com.pridefen.cameratime.manager.FlightInfo;
import com.pridefen.cameratime.utils.BlockDataStore;
import com.pridefen.cameratime.utils.CacheCleaner;
import com.pridefen.cameratime.utils.ConnectionMonitor;
import com.pridefen.cameratime.utils.CountDownHelper;
import com.pridefen.cameratime.utils.DeviceHelper;
import com.pridefen.cameratime.utils.DeviceLinkManager;
import com.pridefen.cameratime.utils.DeviceUtils;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.NetworkNameUtil;
import com.pridefen.cameratime.utils.NetworkUtils;
import com.pridefen.cameratime.utils.PreferenceUtils;
import com.pridefen.cameratime.utils.RecordIndicator;
import com.pridefen.cameratime.utils.ServerDialogHelper;
import com.pridefen.cameratime.utils.ShowServerMessageUtil;
import com.pridefen.cameratime.utils.StatusUtil;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.TurnOverUtil;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.cameratime.utils.VibrateUtil;
import com.pridefen.cameratime.utils.WarningBannerUtil;
import com.pridefen.cameratime.video.GLFrameRenderer;
import com.pridefen.cameratime.video.VideoController;
import com.pridefen.cameratime.video.render.VideoRenderer;
import com.pridefen.cameratime.widgets.CustomVolumeShape;
import com.pridefen.cameratime.widgets.DragImageViewShortVideo;
import com.pridefen.cameratime.widgets.HelpOverlay;
import com.pridefen.cameratime.widgets.NetworkImageView;
import com.pridefen.cameratime.widgets.Overlay;
import com.pridefen.corelibrary.analytics.AnalyticsAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, WarningCallback {

    @Bind(R.id.iv_guide)
    ImageView ivGuide;
    @Bind(R.id.main_settings)
    ImageView mainSettings;
    @Bind(R.id.gps_num)
    ImageView uavLocation;
    @Bind(R.id.wifi_signal)
    ImageView wifiSignal;
    @Bind(R.id.glSurfaceView)
    GLSurfaceView glSurfaceView;
    @Bind(R.id.horizental_menu)
    ImageView horizental_menu;
    @Bind(R.id.iv_advance_function)
    ImageView ivAdvanceFunction;
    @Bind(R.id.emergency_hover)
    ImageView emergencyHover;
    @Bind(R.id.land)
    ImageView land;
    @Bind(R.id.is_enter_xuanzhuan)
    ImageView isEnterXuanzhuan;
    @Bind(R.id.take_video)
    ImageView takeVideo;
    @Bind(R.id.img_delay_photo)
    ImageView imgDelayPhoto;
    @Bind(R.id.camera_take_photo)
    ImageView cameraTakePhoto;
    @Bind(R.id.volume_control_icon_center)
    ImageView volumeControlIconCenter;
    @Bind(R.id.uav_battery)
    ImageView uavBattery;
    @Bind(R.id.tv_uav_battery)
    TextView tvUavBattery;
    @Bind(R.id.tv_uav_dis)
    TextView tvUavDis;
    @Bind(R.id.tv_uav_height)
    TextView tvUavHeight;
    @Bind(R.id.volume_number)
    CustomVolumeShape volumeNumber;
    @Bind(R.id.volume_control)
    Button volumeControl;
    @Bind(R.id.top_bg_niv)
    NetworkImageView top_bg_niv;
    @Bind(R.id.one_key_take_off)
    Button oneKeyTakeOff;
    @Bind(R.id.camera_seeting)
    ImageView cameraSeeting;
    @Bind(R.id.count_num)
    TextView countNum;
    @Bind(R.id.count_num_rl)
    RelativeLayout countNumRl;
    @Bind(R.id.get_small_pic)
    ImageView getSmallPic;
    @Bind(R.id.iv_top_user)
    ImageView ivTopUser;
    @Bind(R.id.button_to_flyinfo)
    ImageView buttonToFlyinfo;
    @Bind(R.id.tv_gps_num)
    TextView tvGpsNum;
    @Bind(R.id.exit_tenvideo)
    ImageView exitTenvideo;
    @Bind(R.id.ll_uav_loaction)
    LinearLayout llUavLoaction;
    @Bind(R.id.tv_video_time)
    TextView tvVideoTime;
    @Bind(R.id.red_dot)
    ImageView redDot;
    @Bind(R.id.camera_left)
    LinearLayout cameraLeft;
    @Bind(R.id.camera_right)
    LinearLayout cameraRight;
    @Bind(R.id.ll_uav_battery)
    LinearLayout llUavBattery;
    @Bind(R.id.Aileron)
    TextView mAileron;
    @Bind(R.id.Elevator)
    TextView mElevator;
    @Bind(R.id.Accelerator)
    TextView mAccelerator;
    @Bind(R.id.Rudder)
    TextView mRudder;
    @Bind(R.id.single_click)
    ImageView singleClick;
    @Bind(R.id.rl_video_time)
    LinearLayout rlVideoTime;
    @Bind(R.id.tv_ten)
    TextView tv_ten;
    @Bind(R.id.drag_imgage)
    DragImageViewShortVideo dragImgage;
    @Bind(R.id.iv_jiesuo)
    ImageView ivJiesuo;
    @Bind(R.id.video_recording)
    ImageView videoRecording;
    @Bind(R.id.rl_lock_unlock)
    RelativeLayout rlLockUnlock;
    @Bind(R.id.iv_short_video_time)
    RadioGroup ivShortVideoTime;
    @Bind(R.id.new_shrot_video)
    RelativeLayout newShrotVideo;
    @Bind(R.id.zha_ji)
    ImageView zhaJi;
    @Bind(R.id.iv_suo)
    ImageView ivSuo;
    @Bind(R.id.main_page_bg)
    RelativeLayout mainPageBg;
    @Bind(R.id.zha_ji_orbit)
    ImageView zhaJiOrbit;
    @Bind(R.id.tv_start_track)
    Button tvStartTrack;
    @Bind(R.id.tv_start_eis)
    Button tvStartEis;
    @Bind(R.id.rl_sensor_touch_area)
    RelativeLayout rlSensorTouchArea;
    @Bind(R.id.rl_sensor_touch_height)
    RelativeLayout rlSensorTouchHeight;
    @Bind(R.id.rl_sensor_touch_height2)
    RelativeLayout rlSensorTouchHeight2;
    @Bind(R.id.touch_down_dialog)
    RelativeLayout touchDownWarning;
    @Bind(R.id.rl_touch_mode)
    RelativeLayout rlTouchMode;
    @Bind(R.id.tv_photo_delay_time)
    TextView tvPhotoDelayTime;
    @Bind(R.id.rl_take_off)
    LinearLayout rlTakeOff;
    @Bind(R.id.sensor_mode_menu)
    ImageView sensorModeMenu;
    @Bind(R.id.rl_sensor_mode_menu_area)
    RelativeLayout rlSensorModeMenuArea;
    @Bind(R.id.rl_sensor_mode)
    LinearLayout rlSensorMode;
    @Bind(R.id.rl_sensor_mode_menu_area2)
    RelativeLayout rlSensorModeMenuArea2;
    @Bind(R.id.sensor_mode_menu2)
    ImageView sensorModeMenu2;
    @Bind(R.id.ll_rocker_area)
    LinearLayout llRockerArea;
    @Bind(R.id.rv_throttle_left)
    RockerView rvThrottleLeft;
    @Bind(R.id.rv_throttle_right)
    RockerView rvThrottleRight;
    @Bind(R.id.rrl_throttle_left)
    RockerRelativeLayout rrlThrottleLeft;
    @Bind(R.id.rrl_throttle_right)
    RockerRelativeLayout rrlThrottleRight;
    @Bind(R.id.iv_agps_check)
    ImageView ivAgpsCheck;
    /**
     * Set to this in onCreate so that controllers and anonymous listeners can get the activity
     * without using CameraActivity.this.
     */
    private CameraActivity activity;
    private VoiceController voiceController;
    private OneKeyController oneKeyController;
    private TouchController touchController;
    private SensorController sensorController;
    private RockerController rockerController;
    private CountDownHelper countDownHelper;
    private RecordIndicator recordIndicator;
    public VideoController videoController;
    private DeviceHelper cameraHelper;
    public MyApplication app;
    public SensorManager sensorManager;
    private StatusUtil statusUtil;
    private MaterialDialog wifiDialog;
    public MaterialDialog progressDialog;
    /**
     * connected and notConnected both start true, so the first disconnect event and the first
     * connect event each pass their guard. After that, each handler flips both flags, so repeated
     * events of the same kind do nothing until the opposite event arrives. leavingActivity is set
     * by the navigation methods and cleared in onResume.
     */
    private boolean volumePressed, connected = true, notConnected = true, leavingActivity, showHelp;
    /**
     * Set true by onNetworkConnected and cleared by onNetworkDisconnected; it is true only while a
     * link that has been made is still up. It decides whether a disconnect shows the wifi dialog
     * and resets the recording UI, and whether tracking cleanup shows the sensor touch area again.
     */
    private boolean reconnectPending = false;
    private HorizontalMenuPop horizontalMenuPop;
    private TextView tvWarning;
    private LinearLayout layoutWarning;

    private ZOWarningMdel warningModel;
    private Handler handler;
    public byte backState;
    private Rect viewRect;
    private Overlay overlay;
    /**
     * Last seen Wi-Fi SSID. It starts null, so the first onStart always counts as a network
     * change.
     */
    private String lastName = null;
    private String lastWarning = "";
    /**
     * Target rectangle in overlay coordinates, set when the user drags a region with positive
     * width and height. onTracker falls back to a 1x1 rect at the origin when nothing has been
     * drawn.
     */
    private Rect overlayRect = null;
    private boolean tracking = false;
    public int batteryPercent;
    /**
     * Stops showPreparingDialog from running twice; resetConnectionState clears it on event code
     * 1.
     */
    private boolean dialogShown = false;
    VideoRenderer renderer;
    /**
     * One-shot arm for scheduleAutoSleep. It is set true only in onCreate, so the 20 s sleep task
     * is posted at most once for each activity instance.
     */
    private boolean screenOffPending;
    /**
     * Result of the last WarningBannerUtil.update call. While it is true, onWarningResponse leaves
     * the banner alone for non-warning responses, so an active warning is not overwritten.
     */
    private boolean warningShown;
    private int flyControlVoltage, deviceMode, recordFlag;
    /**
     * trackState is copied from event 108 and reset to 0 on disconnect. controlMode starts at -1
     * until DeviceUtils supplies a real value in onCreate.
     */
    private int trackState = 0, eisState, controlMode = -1;
    public int flyMode;

    private byte flyState;
    private boolean firstServerMessage = true;
    public double height;
    /**
     * Acquired in onResume and released in onPause, so the screen stays bright only while the
     * activity is in the foreground.
     */
    public PowerManager.WakeLock wakeLock;

    private int flagBit = 0;
    /**
     * Set from event 110 just before handleAdvanceFunction runs, which compares it with equals; it
     * must not be null at that point.
     */
    private String pendingAction;
    private OrbitPreparePop orbitPreparePop;
    private boolean ready = true;

    /**
     * Builds the GL renderer and registers this activity as the surface callback. initControllers
     * calls this first, so the renderer exists before it is handed to the VideoController.
     */
    private void initGlSurface() {
        this.renderer = new GLFrameRenderer(this.glSurfaceView);
        this.glSurfaceView.setRenderer(this.renderer);
        this.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.glSurfaceView.getHolder().addCallback(this);
        int width, height;
        // The surface always uses the longer screen side as its width
        if (AppConfig.screenWidth > AppConfig.screenHeight) {
            // For example, a 1080x1920 portrait report gives a 1920x1080 surface.
            width = AppConfig.screenWidth;
            height = AppConfig.screenHeight;
        } else {
            width = AppConfig.screenHeight;
            height = AppConfig.screenWidth;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        this.glSurfaceView.setLayoutParams(params);
        this.glSurfaceView.getHolder().addCallback(this);

    }


    private void showVoiceHelp() {
        if (ToastUtils.needsVoiceHelp(this)) {
            HelpOverlay.show(this, new int[]{R.mipmap.help_voice_7});
        }
    }

    /**
     * gestureMode is 129 when the control mode is 3 and 116 otherwise. The controllers are then
     * rebuilt so that the layout matches the new mode.
     */
    private void initControlMode() {
        this.controlMode = DeviceUtils.getControlMode();
        FlyControlModeActivity.gestureMode = controlMode == 3 ? 129 : 116;
        initOneKeyController();
        initFlightControllers();
    }

    private void initOneKeyController() {
        // Any previous instance is released before a new one is made, so calling this again (as
        // initControlMode does) does not leave an old controller with live listeners.
        if (oneKeyController != null) {
            oneKeyController.release();
            oneKeyController = null;
        }
        oneKeyController = new OneKeyController(app, activity, oneKeyTakeOff, land, emergencyHover);
        oneKeyController.init();

    }

    /**
     * Recreates the touch, sensor and rocker controllers, releasing each old one first so that
     * event 114 can call this again at any time. Only the layout for controlMode is made visible:
     * 0 shows touch, 1 shows sensor, and any other value (including -1) shows the rocker sticks.
     */
    private void initFlightControllers() {
        if (touchController != null) {
            touchController.release();
            touchController = null;
        }
        touchController = new TouchController(activity, app, rlTouchMode, isEnterXuanzhuan, mainSettings, getSmallPic);
        touchController.init();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorController != null) {
            sensorController.release();
            sensorController = null;
        }
        sensorController = new SensorController(app, activity, sensorManager, sensorModeMenu, sensorModeMenu2, rlSensorTouchHeight, rlSensorTouchHeight2, rlSensorModeMenuArea, rlSensorModeMenuArea2, mainSettings, getSmallPic);
        sensorController.init();
        // Writes the four stick values reported by the sensor controller into the debug text
        // views; showFlightValues makes those views visible.
        sensorController.setSensorListener(new SensorController.SensorListener() {
            @Override
            public void onSensorValues(int rudder, int aileron, int elevator, int accelerator) {

                mRudder.setText(ToastUtils.getString(R.string.aileron) + rudder);
                mAileron.setText(ToastUtils.getString(R.string.lift) + aileron);
                mElevator.setText(ToastUtils.getString(R.string.accelerator) + elevator);
                mAccelerator.setText(ToastUtils.getString(R.string.direction) + accelerator);

            }
        });

        if (rockerController != null) {
            rockerController.release();
            rockerController = null;
        }
        rockerController = new RockerController(app, activity, rrlThrottleLeft, rrlThrottleRight, rvThrottleLeft, rvThrottleRight);
        rockerController.init();
        if (controlMode == 0) {
            showTouchMode();
        } else if (controlMode == 1) {
            showSensorMode();
        } else {
            showRockerMode();
        }
    }

    private void showTouchMode() {
        rlTouchMode.setVisibility(View.VISIBLE);
        rlSensorMode.setVisibility(View.GONE);
        llRockerArea.setVisibility(View.GONE);

    }

    private void showSensorMode() {
        rlTouchMode.setVisibility(View.GONE);
        rlSensorMode.setVisibility(View.VISIBLE);
        llRockerArea.setVisibility(View.GONE);
    }

    private void showRockerMode() {
        rlTouchMode.setVisibility(View.GONE);
        rlSensorMode.setVisibility(View.GONE);
        llRockerArea.setVisibility(View.VISIBLE);
    }


    /**
     * Posted with a 20 s delay by scheduleAutoSleep. takePhoto and onNetworkConnected remove it,
     * and onDestroy clears it with every other pending callback.
     */
    Runnable sleepTask = new Runnable() {
        @Override
        public void run() {
            ActivityObserver.getInstance().onAutoSleep(CameraActivity.this);
        }
    };

    @Override
    public void onWarningResponse(ZOWarningResponseInfo responseInfo) {
        if (responseInfo.isWarning) {
            layoutWarning.setEnabled(true);

            top_bg_niv.loadResource(responseInfo.bgRes);
            LogUtils.info("LogUtil", "onWarningText = " + responseInfo.strWarning);
            tvWarning.setText(responseInfo.strWarning);
            if (responseInfo.vibrate) {
                VibrateUtil.vibrate((Context) CameraActivity.this, 500L);
            }
            if (responseInfo.lowBattary) {
                if (AppConfig.isRecording) {
                    ToastUtils.alertLowBattery((Context) this);
                }
            }
        } else if (!warningShown) {
            updateLocale();
            layoutWarning.setEnabled(false);
            top_bg_niv.loadResource(responseInfo.bgRes);
            tvWarning.setText(responseInfo.strWarning);
        }
    }

    /**
     * Disabling always applies. Enabling is ignored unless AppConfig.isConnected, so controls
     * cannot be turned on while the link is down; onCreate calls this with false before any
     * connection.
     */
    public void setFlyControlsEnabled(boolean enabled) {
        if (!enabled || AppConfig.isConnected) {
            volumeControl.setEnabled(enabled);
            oneKeyTakeOff.setEnabled(enabled);
            ivAdvanceFunction.setEnabled(enabled);
            horizental_menu.setEnabled(enabled);
            zhaJi.setEnabled(enabled);
            imgDelayPhoto.setEnabled(enabled);
            cameraSeeting.setEnabled(enabled);
            takeVideo.setEnabled(enabled);
            cameraTakePhoto.setEnabled(enabled);

        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    public void resetPopups() {
        updateLocale();
    }

    @OnClick(R.id.camera_fast_setting)
    public void clickCameraFastSetting() {
        AppConfig.inCameraSetting = true;
        navigateTo(CameraSettingDialog.class);
    }

    /**
     * voiceController must already exist, so onCreate builds it before calling this. A long press
     * starts voice input only when the help overlay is not needed, and releasing the button hides
     * the icons and stops voice input 800 ms later.
     */
    public void initVolumeControl() {
        voiceController.init();
        voiceController.prepare();
        volumeControl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AnalyticsManager.onEvent("5voicecontrol");
                showVoiceHelp();
                if (!ToastUtils.needsVoiceHelp(CameraActivity.this)) {
                    FlightInfo.countVoice();
                    volumeControlIconCenter.setVisibility(View.VISIBLE);
                    volumeNumber.setVisibility(View.VISIBLE);
                    voiceController.start();
                }
                // Returning false leaves the event unconsumed, so the touch listener below also
                // keeps seeing the gesture.
                return false;
            }
        });
        volumeControl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // volumePressed makes the locale refresh run once per press rather than on
                        // every ACTION_DOWN while the button is held.
                        if (!volumePressed) {
                            volumePressed = true;
                            updateLocale();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        volumePressed = false;
                        volumeControlIconCenter.setVisibility(View.GONE);
                        volumeNumber.setVisibility(View.GONE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                voiceController.stop();
                            }
                        }, 800);
                        break;
                }
                // Returning false lets the view's own touch handling run, which is what produces
                // the long click above.
                return false;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (AppConfig.faceTrackMode || AppConfig.targetTrackMode) {
                return true;
            }
            updateLocale();
            requestQuit();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * leavingActivity is set even when quitting is refused because the device is busy.
     */
    private void requestQuit() {
        leavingActivity = true;
        if (AppConfig.deviceBusy) {
            ToastUtils.show(R.string.quit_devices);
        } else {
            ActivityObserver.getInstance().quit(this);
        }
    }

    /**
     * Checks run in order: busy or disconnected returns silently, then the drone must be in the
     * air, then the battery must be high enough, then a height threshold applies. The raw voltage
     * is scaled by 20/4096: raw 1576 gives about 7.695 and is refused, while raw 1577 gives about
     * 7.700 and passes. trackState 0 or 98 needs 1.5 m of height; any other state needs 2.0 m.
     */
    public void checkTurnOver() {
        if (TurnOverUtil.isBusy() || !AppConfig.isConnected)
            return;
        if (!AppConfig.isInAir) {
            ToastUtils.show(R.string.turnover_on_ground_tips);
        } else if ((double) flyControlVoltage / 4096 * 20 <= 7.7) {
            ToastUtils.show(R.string.flycontrolvoltage_low);

        } else if (trackState == 0 || trackState == 98) {
            checkHeightBeforeAction(1.5D, R.string.turn_over_tips);
        } else {
            checkHeightBeforeAction(2.0D, R.string.turn_over_tips_outside);
        }
    }

    /**
     * Clears tracking both globally and locally, then hands the UI restore to ActivityObserver.
     * Unlike stopTracking, it is also used on cancel and on disconnect.
     */
    public void resetTracking() {
        AppConfig.trackingActive = false;
        this.tracking = false;
        overlay.setTracking(tracking);
        ActivityObserver.getInstance().resetTrackingUi(ivAdvanceFunction, reconnectPending, rlSensorTouchArea, this.overlay, tvStartTrack, tvStartEis, this.app);
    }

    /**
     * Runs the setup chosen from the horizontal menu. Gesture and target tracking show note popups
     * before revealing the overlay and track buttons; face tracking first asks for confirmation.
     * Target tracking points the gimbal to 45 degrees and uses rectangle mode, while gesture and
     * face use 0 degrees and overlay mode true. Face tracking hides the EIS button.
     */
    public void handleAdvanceFunction() {
        if (pendingAction.equals("advanceGesture")) {
            TrackAngleNotePop pop = new TrackAngleNotePop(activity, ToastUtils.getString(R.string.advance_gestrue_note));
            pop.show();
            pop.setListener(new TrackAngleNotePop.OkListener() {
                @Override
                public void onOk() {
                    CameraActivity.this.app.uavManager.setGimbalAngle(0.0f);
                    CameraActivity.this.rlSensorTouchArea.setVisibility(View.GONE);
                    CameraActivity.this.overlay.setVisibility(View.VISIBLE);
                    CameraActivity.this.overlay.setMode(true);
                    CameraActivity.this.tvStartTrack.setVisibility(View.VISIBLE);
                    CameraActivity.this.tvStartEis.setVisibility(View.VISIBLE);
                }
            });
        } else if (pendingAction.equals("advanceFace")) {
            // The first listener handles cancel, which re-enables the menu and resets tracking.
            // The second handles confirm, which sends setFaceTrack(0) before showing the note.
            ToastUtils.showConfirmDialog(this, R.string.face_title, R.string.usefacetracker_note, R.string.cancle, R.string.compass_start_info, new View.OnClickListener() {// cancel
                @Override
                public void onClick(View v) {
                    CameraActivity.this.horizental_menu.setEnabled(true);
                    CameraActivity.this.resetTracking();
                }
            }, new View.OnClickListener() {// ok
                @Override
                public void onClick(View v) {
                    CameraActivity.this.app.uavManager.setFaceTrack((byte) 0);
                    TrackAngleNotePop pop = new TrackAngleNotePop(CameraActivity.this.activity, ToastUtils.getString(R.string.advance_face_note));
                    pop.show();
                    pop.setListener(new TrackAngleNotePop.OkListener() {
                        @Override
                        public void onOk() {
                            CameraActivity.this.horizental_menu.setEnabled(true);
                            CameraActivity.this.app.uavManager.setGimbalAngle(0.0f);
                            CameraActivity.this.rlSensorTouchArea.setVisibility(View.GONE);
                            CameraActivity.this.overlay.setVisibility(View.VISIBLE);
                            CameraActivity.this.overlay.setMode(true);
                            CameraActivity.this.tvStartTrack.setVisibility(View.VISIBLE);
                            CameraActivity.this.tvStartEis.setVisibility(View.GONE);

                        }
                    });


                }
            });
        } else if (pendingAction.equals("advanceTargetTrack")) {
            LogUtils.log("目标追踪条件： " + this.height + "   " + trackState);
            TrackAngleNotePop pop = new TrackAngleNotePop(activity, ToastUtils.getString(R.string.advance_target_use_note));
            pop.show();
            // Two popups are chained; the overlay is revealed only after the second one is
            // acknowledged.
            pop.setListener(new TrackAngleNotePop.OkListener() {
                @Override
                public void onOk() {
                    TrackAngleNotePop pop = new TrackAngleNotePop(CameraActivity.this.activity, ToastUtils.getString(R.string.advance_target_note));
                    pop.show();
                    pop.setListener(new TrackAngleNotePop.OkListener() {
                        @Override
                        public void onOk() {
                            CameraActivity.this.horizental_menu.setEnabled(true);
                            CameraActivity.this.app.uavManager.setGimbalAngle(45.0f);
                            CameraActivity.this.rlSensorTouchArea.setVisibility(View.GONE);
                            CameraActivity.this.overlay.setVisibility(View.VISIBLE);
                            CameraActivity.this.overlay.setMode(false);
                            CameraActivity.this.tvStartTrack.setVisibility(View.VISIBLE);
                            CameraActivity.this.tvStartEis.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        } else {
            // Any other action value turns advanced mode off: the default icon is restored and the
            // overlay is hidden. The sensor touch area comes back only while a link is up.
            ivAdvanceFunction.setImageResource(R.mipmap.advance_default);
            if (this.reconnectPending) {
                rlSensorTouchArea.setVisibility(View.VISIBLE);
            }
            this.overlay.setVisibility(View.GONE);
        }
        // overlay.reset runs right away for every branch. In the popup branches it runs before the
        // user taps OK, because those listeners fire later.
        this.overlay.reset();
    }

    @OnClick(R.id.get_small_pic)
    public void getSmallPicList() {
        navigateTo(SmallpicActivity.class);
        leavingActivity = true;
    }

    @OnClick(R.id.button_to_flyinfo)
    public void gotoFlyInfo() {
        navigateTo(FlyInfoActivity.class);
        leavingActivity = true;
    }

    @OnClick(R.id.gotoLogIn)
    public void gotoLogIn() {
        requestQuit();
    }

    @OnClick(R.id.main_settings)
    public void gotoMainSettings() {
        startActivityForResult(new Intent(this, DeviceSettingActivity.class), 0);
        leavingActivity = true;
    }

    /**
     * Stops the record timer and clears its running flag before ActivityObserver restores the
     * normal photo layout out of short-video mode.
     */
    public void resetPhotoControls() {
        recordIndicator.stop();
        recordIndicator.running = false;
        ActivityObserver.getInstance().exitShortVideo(app, cameraTakePhoto, rlVideoTime, cameraRight, newShrotVideo, volumeControl, rlTakeOff);
    }

    /**
     * After ActivityObserver resets the recording UI, the recording buttons are initialised again
     * so they match the reset state.
     */
    public void resetVideoControls() {
        ActivityObserver.getInstance().resetRecording(app, takeVideo, videoRecording, cameraTakePhoto, rlVideoTime, recordIndicator, imgDelayPhoto, getSmallPic, tvVideoTime);
        initRecordingButtons();
    }

    @OnClick(R.id.icon_wifi_small1)
    public void initWifiClickEvent() {
        leavingActivity = true;
        if (AppConfig.isRecording) {
            ToastUtils.showTipDialog(this, R.string.ornotinterruptvideo, R.string.agree, R.string.cancle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityObserver.getInstance().openWifiSettings(CameraActivity.this);
                }
            });
        } else {
            ActivityObserver.getInstance().openWifiSettings(this);
        }
    }

    public void bindVideoControls() {
        ActivityObserver.getInstance().bindRecording(this, takeVideo, videoRecording, cameraTakePhoto, rlVideoTime, tvVideoTime, imgDelayPhoto, getSmallPic, recordIndicator);
    }

    /**
     * Returns true only when height is at least 5.0 and trackState is at least 8 and not 98. Each
     * other combination shows its own toast; for example, height 3 with trackState 10 gives
     * condition 1.
     */
    public boolean checkTrackCondition() {
        if (height < 5.0D && (trackState < 8 || trackState == 98)) {
            ToastUtils.show(R.string.tarck_condition_3);
            return false;
        }
        if (height < 5.0D && trackState >= 8 && trackState != 98) {
            ToastUtils.show(R.string.tarck_condition_1);
            return false;
        }
        if (height >= 5.0D && (trackState < 8 || trackState == 98)) {
            ToastUtils.show(R.string.tarck_condition_2);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showHelpOnAttach();
    }

    private void showHelpOnAttach() {
        if (showHelp) {
            updateLocale();
            HelpOverlay.show(this, R.mipmap.help_first_page, R.mipmap.help_wifi, R.mipmap.help_fly_3);
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);
        showHelp = ToastUtils.shouldShowHelp((Context) this);
        glSurfaceView.setEGLContextClientVersion(2);
        setFlyControlsEnabled(false);
        top_bg_niv.loadResource(R.mipmap.camera_top_red_bg);
        this.activity = this;
        this.app = (MyApplication) getApplication();
        this.handler = new Handler();
        ActivityObserver.getInstance().register(this);

        // The wake lock is only created here; onResume acquires it.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "aa");

        countDownHelper = new CountDownHelper(this, countNum, countNumRl, tvPhotoDelayTime);
        recordIndicator = new RecordIndicator(tvVideoTime, redDot);
        statusUtil = StatusUtil.getInstance();
        statusUtil.bindWifi(this, wifiSignal);
        statusUtil.bindBattery(uavBattery, tvUavBattery);
        statusUtil.bindGps(uavLocation, tvGpsNum);
        cameraHelper = DeviceHelper.getInstance();
        initControllers();
        initControlMode();
        voiceController = new VoiceController(this, volumeNumber, this.app, activity);
        initVolumeControl();
        registerWarningListener();
        bindTopControls();
        initRecordingButtons();
        initOverlay();
        initViews();
        AppConfig.startupFlag = false;
        screenOffPending = true;
    }

    @Override
    protected void onDestroy() {
        try {
            AnalyticsAgent.release(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        LogUtils.log("onDestroy");
        screenOffPending = false;
        AppConfig.photoDelaySeconds = 0;
        AppConfig.isTakingPhoto = false;
        AppConfig.photoTimer = 0;
        this.handler.removeCallbacksAndMessages(null);
        if (videoController != null) {
            videoController.release();
            // Pending frame count is zeroed together with the video release, so a later instance
            // starts with an empty counter.
            MyApplication.pendingCount.set(0);
        }
        ButterKnife.unbind(this);
        statusUtil.release();

        voiceController.release();
        AppConfig.cameraActivityActive = false;
        DialogHelper.get(this, null).dismiss();
        ActivityObserver.getInstance().release();
        ActivityObserver.getInstance().unregister(this);
        pauseControllers();
        ToastUtils.release(this);
        if (Thread.currentThread().isInterrupted()) {
            Thread.currentThread().interrupt();
        }

        if (rockerController != null) {
            rockerController.release();
        }
        if (sensorController != null) {
            sensorController.release();
        }
        if (oneKeyController != null) {
            oneKeyController.release();
        }
        if (touchController != null) {
            touchController.release();
        }
        resetState();
        Glide.get((Context) this).clearMemory();
        Runtime.getRuntime().gc();


    }


    /**
     * Clears flight counters and the recording name stored in statics. It is shared by onDestroy
     * and onNetworkDisconnected so that stale values do not carry over to the next link.
     */
    private void resetState() {
        BlockDataStore.data = null;
        FlightInfo.counter = 0L;
        FlightInfo.displayValue = "0.00";
        AppConfig.recordName = "";
        AppConfig.cameraStatusFlag = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (AppConfig.isConnected && !AppConfig.keyLocked) {
            if (AppConfig.isTakingPhoto)
                return true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    takePhoto();
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    takePhoto();
                    return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        if (videoController != null && !AppConfig.inCameraSetting) {
            videoController.setActive(false, null);
        }
        super.onPause();

        ViewTreeObserver vto = cameraTakePhoto.getViewTreeObserver();
        vto.addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (!hasFocus && !leavingActivity) {
                }
            }
        });
        // Paired with acquire in onResume.
        wakeLock.release();
        pauseControllers();
        // When the screen is already off and the app is in short-video mode while connected, the
        // short-video UI is reset.
        handleScreenOff();
    }

    @Override
    protected void onResume() {
        // Undoes onPause: resumes the rocker, reactivates video, clears the press and leaving
        // flags, and takes the wake lock again.
        super.onResume();
        super.updateLocale();
        if (this.rockerController != null) {
            this.rockerController.resume();
        }
        if (videoController != null) {
            videoController.setActive(true, null);
        }
        volumePressed = false;
        leavingActivity = false;
        this.wakeLock.acquire();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppConfig.cameraActivityActive = true;
        String localName = NetworkNameUtil.getSsid(this);
        if (!localName.equals(this.lastName)) {
            this.lastName = localName;
            EventBus.getDefault().post(new EventCenter<>(80));
            ActivityObserver.getInstance().requestDeviceInfo(app);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Hides the voice overlay so it is not left visible when the activity comes back.
        hideVolumeIcons();
    }

    // 判断屏幕是否关闭
    private void handleScreenOff() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {
            LogUtils.log("锁屏 isScreenOn");
            if (AppConfig.isConnected && AppConfig.isShortVideoMode) {
                resetPhotoControls();
            }
        }
    }

    /**
     * Each controller is null-checked because this runs from both onPause and onDestroy.
     */
    private void pauseControllers() {
        if (this.sensorController != null) {
            this.sensorController.pause();
        }
        if (this.touchController != null) {
            this.touchController.pause();
        }
        if (this.rockerController != null) {
            this.rockerController.pause();
        }
    }

    private void registerWarningListener() {
        DeviceLinkManager.getInstance().register(this);
    }

    /**
     * Face taps send the selected id (ignoring -1). Region drags record the rectangle and mark it
     * drawn only when both sizes are positive, converting width and height to right and bottom
     * edges: l=10, t=20, w=100, h=50 gives Rect(10, 20, 110, 70).
     */
    private void initOverlay() {
        viewRect = new Rect();
        this.overlay = (Overlay) findViewById(R.id.overlay);
        this.overlay.setOnTouchActionListener(new Overlay.OnTouchActionListener() {
            @Override
            public void onFaceSelected(int id) {
                if (id != -1) {
                    LogUtils.log("face 发送 点击 id = " + id);
                    app.uavManager.selectFace(id, (byte) 1);
                }
            }

            @Override
            public void onRegionSelected(int l, int t, int w, int h) {
                if (w > 0 && h > 0) {
                    AppConfig.targetRectDrawn = true;
                    overlayRect = new Rect(l, t, l + w, t + h);
                }
            }
        });
    }

    private void initRecordingButtons() {
        ActivityObserver.getInstance().initVideoButton(this, takeVideo, tvVideoTime);
        ActivityObserver.getInstance().initRecordState(app, takeVideo, videoRecording, cameraTakePhoto, rlVideoTime, tvVideoTime, recordIndicator, imgDelayPhoto, getSmallPic);
    }

    @OnClick({R.id.tv_start_track})
    public void onTracker() {
        if (overlayRect == null) {
            overlayRect = new Rect(0, 0, 1, 1);
        }
        viewRect.left = 0;
        viewRect.top = 0;
        viewRect.right = this.glSurfaceView.getWidth();
        viewRect.bottom = this.glSurfaceView.getHeight();

        if (AppConfig.gestureTrackMode && !AppConfig.targetRectDrawn) {
            overlayRect = new Rect(0, 0, 1, 1);
        }


        if (AppConfig.targetTrackMode && !AppConfig.targetRectDrawn) {
            ToastUtils.show(R.string.draw_target_rect);
            return;
        }

        if (app.uavManager.startTrack(overlayRect, viewRect)) {
            if (tracking) {
                resetTracking();
            } else {
                startTracking();
            }
        }
    }

    @OnClick(R.id.horizental_menu)
    public void popHorizentalMenu() {
        updateLocale();
        if (horizontalMenuPop == null) {
            horizontalMenuPop = new HorizontalMenuPop(app, this, this.tvStartTrack, this.tvStartEis, this.horizental_menu);
        }
        if (horizontalMenuPop.isShowing()) {
            horizontalMenuPop.dismissMenu();
        } else {
            horizontalMenuPop.showAt(this.horizental_menu, 200, 10);
            horizontalMenuPop.setReturnEnabled(flyMode != 16 && AppConfig.returnEnabled && (flyState == 0 || flyState == 4));
        }
    }

    private void bindTopControls() {
        ActivityObserver.getInstance().initVideoSettings(this);
        ActivityObserver.getInstance().initVoiceSettings(this);
        ActivityObserver.getInstance().initPhotoSettings(this);
        ActivityObserver.getInstance().initDelayButton(this, imgDelayPhoto);
        ActivityObserver.getInstance().refreshPhotoSettings((Context) this);
        ActivityObserver.getInstance().refreshVideoSettings((Context) this);
        ActivityObserver.getInstance().updateCameraIcon((Context) this, cameraSeeting);
        ActivityObserver.getInstance().updateCameraSetting(this, cameraSeeting);
    }

    @OnClick(R.id.start_eis)
    public void startEis() {
        ActivityObserver.getInstance().toggleEis(this.app);
    }

    @Override
    public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
        videoController.setActive(true, null);
        LogUtils.info("testIng", "surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
        LogUtils.info("testIng", "surfaceDestroyed");
        videoController.setActive(false, null);
    }

    @OnClick(R.id.camera_take_photo)
    public void takePhoto() {
        // Only a pending sleep task is cancelled; other callbacks queued on this handler keep
        // running.
        this.handler.removeCallbacks(this.sleepTask);
        if (ToastUtils.isFastClick() || AppConfig.isTakingPhoto) {
            return;
        }
        if (AppConfig.singlePhotoMode) {
            cameraTakePhoto.setImageResource(R.mipmap.kuaimen_press);
            if (AppConfig.photoDelaySeconds != 0) {
                int count = AppConfig.photoDelaySeconds;
                countDownHelper.start(count, true);
                scheduleCapture(1, (long) (count * 1000));
                AppConfig.isTakingPhoto = true;
                // Controls are disabled only for a delayed single shot; burst mode disables them
                // in every case.
                setCaptureControlsEnabled(false);
            } else {
                scheduleCapture(1, 0L);
                AppConfig.isTakingPhoto = true;
            }
            FlightInfo.countPhoto();
        } else if (AppConfig.burstPhotoMode) {
            setCaptureControlsEnabled(false);
            cameraTakePhoto.setImageResource(R.mipmap.kuaimen_press);
            if (AppConfig.photoDelaySeconds != 0) {
                int count = AppConfig.photoDelaySeconds;
                countDownHelper.start(count, true);
                scheduleDelayedPhoto(count * 1000);
                AppConfig.isTakingPhoto = true;
            } else {
                scheduleDelayedPhoto(0L);
                AppConfig.isTakingPhoto = true;
            }
            FlightInfo.countBurst();
        }
        AnalyticsManager.onEvent("8takepictures");

    }

    @OnClick(R.id.iv_top_user)
    public void warningClick() {
        HashMap<Integer, String> errorInfo = DeviceLinkManager.getInstance().getWarnings();
        if (errorInfo.size() != 0) {
            new MaterialDialogBuilderL(this).items(errorInfo.values()).contentColor(-1).backgroundColor(0xFF000000).itemsGravity(GravityEnum.CENTER).show();
        }
    }

    /**
     * videoController is the application-wide instance, so frames delivered by uavManager go to
     * the same controller even after this activity is recreated.
     */
    private void initControllers() {
        initGlSurface();
        videoController = this.app.videoController;

        videoController.setRenderer(renderer);
        videoController.init(app, null);

        // 视频帧回调接口
        app.uavManager.setFrameCallback(new FrameCallback() {
            @Override
            public void onFrame(byte[] i420Data, byte[] pixelData) {
                videoController.onFrame(i420Data, pixelData);
            }
        });
    }

    /**
     * Shows the flight info button and the stick-value readouts only when their preferences are
     * on. The warning views are looked up here, at the end of onCreate.
     */
    private void initViews() {
        cameraTakePhoto.setImageResource(R.mipmap.kuaimen_unpress);

        boolean isShowFlightInfo = (boolean) PreferenceUtils.get(this, "startFlightInfo", false);
        if (isShowFlightInfo) {
            buttonToFlyinfo.setVisibility(View.VISIBLE);
        }

        boolean isShowSensorInfo = (boolean) PreferenceUtils.get(this, "startSensor", false);
        if (isShowSensorInfo) {
            showFlightValues();
        }
        tvWarning = ((TextView) findViewById(R.id.tv_warning));
        layoutWarning = ((LinearLayout) findViewById(R.id.layout_warning));
    }

    @Override
    protected void onEventReceived(EventCenter center) {
        switch (center.getEventCode()) {
            case 1:
                resetConnectionState();
                break;
            case 2:
                onNetworkConnected();
                break;
            case 40:
                ActivityObserver.getInstance().updateCameraIcon((Context) this, cameraSeeting);
                AnalyticsManager.reportFpv(CameraBaseParamModel.getInstance().FPV);
                break;
            case 8:
                onNetworkDisconnected();
                break;
            case 41:
                videoController.prepare();
                break;
            case 35:
                onFlyControllerData((FlyControllerEntity) center.getData());
                break;
            case 132:
                // The interval in seconds picks the indicator mode: 10 gives 2, 30 gives 3, 60
                // gives 4, and any other value falls back to 2.
                if (AppConfig.isDelayMode) {
                    int delayType = ActivityObserver.getInstance().photoInterval;
                    switch (delayType) {
                        case 10:
                            recordIndicator.setMode(2);
                            break;
                        case 30:
                            recordIndicator.setMode(3);
                            break;
                        case 60:
                            recordIndicator.setMode(4);
                            break;
                        default:
                            recordIndicator.setMode(2);
                            break;
                    }
                }
                break;
            case 79:
                ResultModel signalModel = (ResultModel) center.getData();
                onSignalResult(signalModel);
                break;
            case 18:
                onTakePhotoResult((ResultModel) center.getData());
                break;
            case 19:
                onVideoTimeResult((ResultModel) center.getData());
                break;
            case 20:
                ActivityObserver.getInstance().onCameraData(center.getData(), app);
                break;
            case 28:
                ActivityObserver.getInstance().updateCameraSetting(this, cameraSeeting);
                break;
            case 39:
                showPreparingDialog((ResultModel) center.getData());
                break;
            case 107:
                ZOWarningMdel warningFitler = (ZOWarningMdel) center.getData();
                onWarningModel(warningFitler);
                break;
            case 30:
                VibrateUtil.setEnabled(((Boolean) center.getData()).booleanValue());
                break;
            case 85:
                if (((ResultModel) center.getData()).result) {
                    ActivityObserver.getInstance().onSignalValue(this);
                }
                break;
            case 89:
                resetVideoControls();
                break;
            case 21:
                onPhotoFailed((ResultModel) center.getData());
                break;
            case 78:
                showMainPageBgAfterDelay();
                break;
            case 87:
                PreferenceUtils.put(ToastUtils.getAppContext(), "isphotomute", center.getData());
                break;
            case 93:
                if (rlSensorTouchArea != null) {
                    rlSensorTouchArea.setVisibility(View.VISIBLE);
                }
                break;
            case 94:
                if (this.warningModel != null) {
                    // A warning code of 0 passed to showWarning clears the dialog and banner for
                    // the last model received.
                    warningModel.warning = 0;
                    showWarning(this.warningModel);
                }
                break;
            case 96:
                if (AppConfig.isConnected) {
                    if (AppConfig.isShortVideoMode) {
                        resetPhotoControls();
                    }
                }
                break;
            case 73:
                onFlightInfoResult((ResultModel) center.getData());
                break;
            case 69:
                ActivityObserver.getInstance().onShortVideoEvent(this, app, recordIndicator, rlLockUnlock, singleClick);
                break;
            case 118:
                if (!showHelp) {
                    showServerMessages();
                }
                break;
            case 82:
                byte isVideo = (Byte) center.getData();
                ActivityObserver.getInstance().updateCameraMode(cameraSeeting, isVideo);
                break;
            case 207:
                this.onTargetOverlay(center.getData());
                break;
            case 81:
                enterShortVideoMode();
                break;
            case 131:
                this.showHelp = ToastUtils.shouldShowHelp((Context) this);
                ActivityObserver.getInstance().requestDeviceInfo(app);
                showServerMessages();
                scheduleAutoSleep();
                app.uavManager.requestBaseInfo();
                break;
            case 208:
                onFaceTrackData(center.getData());
                break;
            case 209:
                buttonToFlyinfo.setVisibility(View.VISIBLE);
                break;
            case 205:
                onFirstFlyCheck();
                break;
            case 108:
                trackState = (Integer) center.getData();
                FlightStatus.trackState = trackState;
                break;
            case 114:
                // A new control mode rebuilds the controllers and switches the visible control
                // layout.
                controlMode = (Integer) center.getData();
                initFlightControllers();
                break;
            case 133:
                setOrbitMode((Boolean) center.getData());
                break;
            case 126:
                byte isSignalIntervene = (Byte) center.getData();
                applyStatusByte(isSignalIntervene);
                break;
            case 213:
                showFlightValues();
                break;
            case 110:
                pendingAction = (String) center.getData();
                handleAdvanceFunction();
                break;
            default:
                break;
        }
    }

    /**
     * Switches the bottom bar into short-video layout: the photo shutter and voice button are
     * hidden and the drag slider, lock and timer appear, starting at 00.0. ActivityObserver then
     * wires the slider and timing behaviour.
     */
    private void enterShortVideoMode() {
        AppConfig.isShortVideoMode = true;
        newShrotVideo.setVisibility(View.VISIBLE);
        cameraTakePhoto.setVisibility(View.GONE);
        rlVideoTime.setVisibility(View.VISIBLE);
        rlLockUnlock.setVisibility(View.VISIBLE);
        ivShortVideoTime.setVisibility(View.VISIBLE);
        singleClick.setVisibility(View.INVISIBLE);
        dragImgage.setImageResource(R.mipmap.anniu_1_04);
        ivJiesuo.setVisibility(View.INVISIBLE);
        ivSuo.setVisibility(View.VISIBLE);
        ivGuide.setImageLevel(1);
        volumeControl.setVisibility(View.GONE);
        rlTakeOff.setVisibility(View.INVISIBLE);
        tvVideoTime.setText("00.0");
        ActivityObserver.getInstance().initShortVideo(this, app, this.handler, dragImgage, ivShortVideoTime, cameraRight, cameraHelper, recordIndicator, ivJiesuo, ivSuo, ivGuide, singleClick, rlLockUnlock);
    }

    private void scheduleAutoSleep() {
        // Consumes the one-shot arm, so later calls post nothing.
        if (this.screenOffPending) {
            this.screenOffPending = false;
            this.handler.postDelayed(this.sleepTask, 20000L);
        }
    }

    // Unpacks the status byte into its bit fields
    private void applyStatusByte(byte data) {
        // For byte 26 (binary 0001 1010): deviceMode = 2 from bits 0-1, bit 4 gives recordFlag 1,
        // and bit 3 gives cameraStatusFlag 1. Masking with 1 after the shift keeps sign extension
        // from the signed byte out of the results.
        deviceMode = data & 3;
        FlightStatus.deviceMode = deviceMode;
        recordFlag = data >> 4 & 1;
        AppConfig.cameraStatusFlag = data >> 3 & 1;
        ActivityObserver.getInstance().updateSmallPicState(recordFlag, signalLevel, getSmallPic);
    }


    private void showFlightValues() {
        mRudder.setVisibility(View.VISIBLE);
        mAileron.setVisibility(View.VISIBLE);
        mElevator.setVisibility(View.VISIBLE);
        mAccelerator.setVisibility(View.VISIBLE);
    }

    /**
     * The video surface appears at once and the cover background is hidden 2000 ms later.
     */
    private void showMainPageBgAfterDelay() {
        this.glSurfaceView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainPageBg.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * One-shot check: the flag is cleared after the first run and skipped while the device is
     * busy.
     */
    private void onFirstFlyCheck() {
        if (AppConfig.firstFlyCheck && !AppConfig.deviceBusy) {
            NetworkUtils.checkFirstFly(this);
            AppConfig.firstFlyCheck = false;
        }
    }

    /**
     * The first call also creates the true-flag helper and the message util; every call, the first
     * included, creates a false-flag helper. Nothing happens while the device is busy.
     */
    private void showServerMessages() {
        if (!AppConfig.deviceBusy) {
            if (firstServerMessage) {
                new ServerDialogHelper(this, true);
                new ShowServerMessageUtil(this);
                firstServerMessage = false;
            }
            new ServerDialogHelper(this, false);
        }
    }

    private void setOrbitMode(boolean isShow) {
        if (isShow) {
            showOrbitPrepare();
        } else {
            hideOrbitPrepare();
        }
    }


    /**
     * Disabling always applies, while enabling requires a link, as in setFlyControlsEnabled. The
     * voice overlay is hidden either way.
     */
    private void setCaptureControlsEnabled(boolean enabled) {
        if (enabled) {
            if (!AppConfig.isConnected) {
                return;
            }
        }
        volumeControl.setEnabled(enabled);
        mainSettings.setEnabled(enabled);
        getSmallPic.setEnabled(enabled);
        imgDelayPhoto.setEnabled(enabled);
        cameraSeeting.setEnabled(enabled);
        takeVideo.setEnabled(enabled);
        cameraTakePhoto.setEnabled(enabled);
        wifiSignal.setEnabled(enabled);
        volumeControlIconCenter.setVisibility(View.GONE);
        volumeNumber.setVisibility(View.GONE);
    }

    private void onVideoTimeResult(ResultModel model) {
        if (model.result) {
            tvVideoTime.setText("0:00");
        } else {
            ActivityObserver.getInstance().onVideoTimeFailed(this, model);
        }
    }

    private void onTakePhotoResult(ResultModel model) {
        // The shutter is re-enabled whether or not the result succeeded; a failure also resets the
        // recording UI.
        cameraTakePhoto.setEnabled(true);
        if (model.result) {
            recordIndicator.setMode(1);
        } else {
            ActivityObserver.getInstance().onTakePhotoFailed(this, model);
            resetVideoControls();
        }
    }

    private void onPhotoFailed(ResultModel model) {
        if (!model.result) {
            cameraTakePhoto.setImageResource(R.mipmap.kuaimen_unpress);
            AppConfig.isTakingPhoto = false;
            setCaptureControlsEnabled(true);
            ActivityObserver.getInstance().onPhotoFailed(this, model);
        }
    }

    /**
     * Shows the dialog for the code, then updates the banner. A warning that the banner does not
     * show is kept in DeviceLinkManager's list, which the top user icon opens.
     */
    private void showWarning(ZOWarningMdel warningMdel) {
        WarningDialogManager.getInstance().show(this, warningMdel.warning);
        warningShown = WarningBannerUtil.getInstance().update(tvWarning, top_bg_niv, deviceMode);
        if (!warningShown) {
            DeviceLinkManager.getInstance().addWarning(warningMdel.warning);
        }
    }

    private void updateEis(ZOWarningMdel warningMdel) {
        eisState = warningMdel.eisState;
        // eisState is always stored, but the EIS button is only refreshed while a track mode is
        // active.
        if (AppConfig.faceTrackMode || AppConfig.gestureTrackMode || AppConfig.targetTrackMode) {
            ActivityObserver.getInstance().updateEisButton(eisState, tvStartEis);
        }
    }

    private void onFaceTrackData(Object data) {
        // Face boxes are drawn only while tracking, and a faceTrackFlag of 0 ends tracking.
        ZOOverlayData1 face = (ZOOverlayData1) data;
        if (face.faceData != null && tracking) {
            overlay.setFaceData(face);
        }
        if (face.faceTrackFlag == 0 && tracking) {
            stopTracking();
        }
    }

    private void onTargetOverlay(Object data) {
        ZDOverlayData2 data2 = (ZDOverlayData2) data;
        if (data2.rect != null && tracking) {
            // Converts the frame's target rect into overlay coordinates before drawing it and
            // setting the lost state; a targetFlag of 0 ends tracking.
            ZDOverlayData2 result = app.uavManager.convertOverlay(data2.frameId, data2.rect, 2);
            overlay.setTargetRect(result.rect.left, result.rect.top, result.rect.right, result.rect.bottom);
            overlay.setLost(result.lost);
        }
        if (data2.targetFlag == 0 && tracking) {
            stopTracking();
        }
    }

    private void startTracking() {
        tracking = true;
        overlay.setTracking(tracking);
        // The sensor touch area is shown again unless gesture tracking is used.
        if (!AppConfig.gestureTrackMode) {
            rlSensorTouchArea.setVisibility(View.VISIBLE);
        }
        ActivityObserver.getInstance().showTrackStarted(tvStartTrack, this.app);
    }

    private void stopTracking() {
        AppConfig.trackingActive = false;
        tracking = false;
        overlay.setTracking(tracking);
        ActivityObserver.getInstance().showTrackStopped(tvStartTrack, overlay, rlSensorTouchArea, tvStartEis, app, ivAdvanceFunction, reconnectPending);
    }


    /**
     * Empties the stored warning list and clears the current model's warning, if one has been
     * received.
     */
    private void clearWarning() {
        DeviceLinkManager.getInstance().clear();
        if (warningModel != null) {
            warningModel.warning = 0;
            showWarning(warningModel);
        }
    }

    /**
     * Stays 0 until the first successful signal result. applyStatusByte passes it on, so until
     * then it reports 0.
     */
    private byte signalLevel;

    private void onSignalResult(ResultModel signalModel) {
        if (signalModel.result) {
            signalLevel = (Byte) signalModel.data;
            // Level 0 turns signal off, sends setSignalMode(0, 2) and saves 1; any other level
            // turns it on and saves 2.
            if (signalLevel == 0) {
                AppConfig.signalEnabled = false;
                app.uavManager.setSignalMode((byte) 0, (byte) 2);
                PreferenceUtils.put(this, "signal_value", Integer.valueOf(1));
            } else {
                AppConfig.signalEnabled = true;
                PreferenceUtils.put(this, "signal_value", Integer.valueOf(2));
            }
            ActivityObserver.getInstance().updateSignal(this, signalLevel, recordFlag);
        }
    }

    private void onWarningModel(ZOWarningMdel warningMdel) {
        // Keeps the model for later clears by events 94 and 1437's clearWarning. flagBit is bit 1
        // of someFlagBit, so 0b0010 gives 1. The wifi icon is disabled when flyState is 0, 2, 3 or
        // 4.
        this.warningModel = warningMdel;
        flyState = warningMdel.flyState;
        backState = warningMdel.backState;
        flagBit = warningMdel.someFlagBit >> 1 & 1;
        boolean switchMode;
        if (flyState == 0 || flyState == 2 || flyState == 3 || flyState == 4) {
            switchMode = true;
        } else {
            switchMode = false;
        }
        if (switchMode) {
            wifiSignal.setEnabled(false);
        } else {
            wifiSignal.setEnabled(true);
        }
        showWarning(warningMdel);
        updateEis(warningMdel);
        ActivityObserver.getInstance().updateFlyState(this, flyState);
        ActivityObserver.getInstance().updateFlagBit(this.app, flagBit, this.handler);
    }

    private void onFlyControllerData(FlyControllerEntity entity) {
        flyControlVoltage = entity.flyControlVoltage;
        batteryPercent = entity.batteryPercentage;
        updateFlyInfo(entity);
        flyMode = entity.currentFlyMode;
        // Leaving flyMode 16 ends single-click mode. The same reset also runs when a confirmed
        // pending reset exists, so the short-video UI is torn down.
        if (flyMode != 16 && (AppConfig.isSingleClickMode || (AppConfig.pendingReset && AppConfig.resetConfirmed))) {
            LogUtils.log("控制状态 " + flyMode);
            AppConfig.isSingleClickMode = false;
            resetPhotoControls();
        }
    }

    private void updateFlyInfo(FlyControllerEntity entity) {
        int distanceMetersLow = entity.distanceFromStartPointLowBit;
        int distanceMetersHigh = entity.distanceFromStartPointHighBit;
        // Distance is a 16-bit value from two bytes: low 44 and high 1 give 44 + 256 = 300 m.
        int distanceMeters = distanceMetersLow + (distanceMetersHigh * 256);
        tvUavDis.setText(String.valueOf(distanceMeters + "m"));
        height = NetworkUtils.parseHeight(entity.height);
        AppConfig.currentHeight = height;
        tvUavHeight.setText(String.valueOf(height + "m"));
    }

    private void onFlightInfoResult(ResultModel model) {
        if (model.result) {
            FlightBaseInfoModel flightBaseInfoModel = new FlightBaseInfoModel();
            // Parses the raw base-info bytes with an argument of 7, stores the MAC as the flight
            // id, and stores the product model, saving "0" when it is empty.
            flightBaseInfoModel.setBaseInfo((byte[]) model.data, 7);
            LogUtils.logTag("upgrade_", "uavMAC = " + flightBaseInfoModel.MAC);
            PreferenceUtils.put(this, "FlightID", flightBaseInfoModel.MAC);
            String deviceVersion = flightBaseInfoModel.ProductModel;
            UserUtils.put("productModel", deviceVersion.equals("") ? "0" : deviceVersion);

            FlightInfo.onBaseInfo();
        }
    }

    private void onNetworkDisconnected() {
        // Runs once per link loss. It disables controls, clears flags and statics, and resets
        // tracking, orbit and recording. The wifi dialog is shown only when a link had been made.
        // Auto-sleep is armed unless help is showing.
        if (connected) {
            hideVolumeIcons();
            setFlyControlsEnabled(false);
            LogUtils.log("*********网络已断开*********");
            connected = false;
            notConnected = true;
            AppConfig.isConnected = false;
            AppConfig.isInAir = false;
            AppConfig.deviceBusy = false;
            llUavBattery.setVisibility(View.INVISIBLE);
            llUavLoaction.setVisibility(View.INVISIBLE);
            rlSensorTouchArea.setVisibility(View.GONE);
            wifiDialog = ActivityObserver.getInstance().createWifiDialog(this, oneKeyController, wifiSignal);
            if (reconnectPending) {
                wifiDialog.show();
                reconnectPending = false;
                ActivityObserver.getInstance().stopRecordingUi(videoRecording, cameraTakePhoto, rlVideoTime, recordIndicator, imgDelayPhoto, getSmallPic, tvVideoTime, takeVideo);
                resetPhotoControls();
            }
            this.app.setForeground(false);
            ActivityObserver.getInstance().refreshPhotoSettings((Context) this);
            ActivityObserver.getInstance().refreshVideoSettings((Context) this);
            showFlynetAlert();
            VibrateUtil.cancel();
            resetTracking();
            AppConfig.isRecording = false;
            trackState = 0;
            FlightStatus.trackState = 0;
            hideOrbitPrepare();
            resetState();
            AppConfig.statusSynced = false;
            if (!showHelp) {
                scheduleAutoSleep();
            }
        }
    }

    private void onNetworkConnected() {
        // Runs once per link gain. It cancels auto-sleep, resets the link, re-enables controls,
        // clears old warnings, requests fresh state and starts the heartbeat. 300 ms later it
        // enters single-click mode if flyMode is then 16.
        if (notConnected) {
            this.handler.removeCallbacks(this.sleepTask);
            this.app.uavManager.resetLink();
            LogUtils.log("*********网络已连接*********");
            notConnected = false;
            connected = true;
            reconnectPending = true;
            AppConfig.isConnected = true;
            ToastUtils.show(R.string.network_connect);
            llUavBattery.setVisibility(View.VISIBLE);
            llUavLoaction.setVisibility(View.VISIBLE);
            if (!AppConfig.gestureTrackMode && !AppConfig.faceTrackMode)
                rlSensorTouchArea.setVisibility(View.VISIBLE);
            MyApplication.pendingCount.set(0);
            setFlyControlsEnabled(true);
            if (wifiDialog != null) {
                wifiDialog.cancel();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            clearWarning();
            app.uavManager.requestWarnings();
            this.app.setForeground(true);
            if (!showHelp) {
                ActivityObserver.getInstance().requestDeviceInfo(this.app);
                app.uavManager.requestBaseInfo();
            }
            this.app.uavManager.startHeartbeat();
            AppConfig.connectedOnce = true;
            AnalyticsManager.reportConnect();
            this.app.uavManager.requestCameraParams();
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (flyMode == 16) {
                        enterSingleClickMode();
                    }
                }
            }, 300);

        }
    }

    /**
     * Like enterShortVideoMode, but shows the single-click control instead of the timer selector
     * and lock, and sets isSingleClickMode so onFlyControllerData can undo it.
     */
    private void enterSingleClickMode() {
        AppConfig.isShortVideoMode = true;
        AppConfig.isSingleClickMode = true;
        newShrotVideo.setVisibility(View.VISIBLE);
        cameraTakePhoto.setVisibility(View.GONE);
        rlVideoTime.setVisibility(View.VISIBLE);
        ivShortVideoTime.setVisibility(View.INVISIBLE);
        rlLockUnlock.setVisibility(View.INVISIBLE);
        singleClick.setVisibility(View.VISIBLE);
        singleClick.setImageLevel(2);
        volumeControl.setVisibility(View.GONE);
        rlTakeOff.setVisibility(View.INVISIBLE);
        tvVideoTime.setText("00.0");
        ActivityObserver.getInstance().updateRightPanel(null, cameraRight);
    }

    /**
     * Clears stored warnings and puts the network alert text on the red banner background.
     */
    private void showFlynetAlert() {
        DeviceLinkManager.getInstance().clear();
        tvWarning.setText(ToastUtils.getString(R.string.alert_info_flynet));
        if (top_bg_niv != null) {
            top_bg_niv.loadResource(R.mipmap.camera_top_red_bg);
        }
    }

    private void hideVolumeIcons() {
        if (volumeControlIconCenter != null && volumeNumber != null) {
            volumeControlIconCenter.setVisibility(View.GONE);
            volumeNumber.setVisibility(View.GONE);
        }
    }

    /**
     * The orbit prepare popup opens only when the one-shot flag allows it; hideOrbitPrepare
     * re-arms the flag.
     */
    private void showOrbitPrepare() {
        if (AppConfig.orbitPrepareEnabled) {
            setControlsVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
            orbitPreparePop = new OrbitPreparePop(this, app);
            orbitPreparePop.show();
            AppConfig.orbitPrepareEnabled = false;
        }
    }

    private void hideOrbitPrepare() {
        if (orbitPreparePop != null) {
            orbitPreparePop.dismiss();
        }
        AppConfig.orbitPrepareEnabled = true;
        setControlsVisibility(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
    }


    /**
     * mz sets the orbit icon, p1 the sensor touch area, and p3 and p4 the left and right camera
     * columns.
     */
    private void setControlsVisibility(int mz, int p1, int p2, int p3, int p4) {
        zhaJiOrbit.setVisibility(mz);
        rlSensorTouchArea.setVisibility(p1);
        cameraLeft.setVisibility(p3);
        cameraRight.setVisibility(p4);
    }

    /**
     * Ignores failed results and repeats. The dialog is made only when none exists;
     * onNetworkConnected dismisses it and sets it to null.
     */
    private void showPreparingDialog(ResultModel model) {
        if (!model.result) {
            return;
        }
        if (dialogShown) {
            return;
        }
        dialogShown = true;
        if (progressDialog == null) {
            progressDialog = ActivityObserver.getInstance().createPreparingDialog(this);
        }
    }


    /**
     * Re-arms showPreparingDialog and clears the cached data and connection monitor state.
     */
    private void resetConnectionState() {
        dialogShown = false;
        CacheCleaner.clear();
        ConnectionMonitor.getInstance().clear();
    }

    private void checkHeightBeforeAction(double heightThreshold, int tipsRes) {
        // The turn-over time is recorded before the command is sent. Below the threshold, only the
        // given tip is shown.
        if (height >= heightThreshold) {
            AppConfig.turnOverTime = System.currentTimeMillis();
            app.uavManager.turnOver();
        } else {
            ToastUtils.show(tipsRes);
        }
    }

    /**
     * Both shown callers pass 1. When the delay ends it sends the photo command, vibrates, hides
     * the countdown, clears isTakingPhoto and posts event 92 with it, and then restores controls
     * and the shutter image.
     */
    private void scheduleCapture(int captureMode, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityObserver.getInstance().onCaptured(captureMode);
                app.uavManager.sendPhotoCommand((byte) 0);
                VibrateUtil.vibrate(CameraActivity.this, AppConfig.vibrateDuration);
                countDownHelper.hide();
                AppConfig.isTakingPhoto = false;
                EventBus.getDefault().post(new EventCenter<>(92, Boolean.valueOf(AppConfig.isTakingPhoto)));
                setCaptureControlsEnabled(true);
                cameraTakePhoto.setImageResource(R.mipmap.kuaimen_unpress);
            }
        }, delayMillis);
    }

    private void scheduleDelayedPhoto(long delayMillis) {
        // The burst count comes from preferences and defaults to 5. With 5, vibration lasts 2100
        // ms, and controls come back 3400 ms after the command is sent.
        int photoCount = (int) PreferenceUtils.get(this, "photopic", 5);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDownHelper.hide();
                ActivityObserver.getInstance().onCaptured(photoCount);
                app.uavManager.sendPhotoCommand((byte) 0);
                VibrateUtil.vibrate(CameraActivity.this, photoCount * 420);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCaptureControlsEnabled(true);
                        cameraTakePhoto.setImageResource(R.mipmap.kuaimen_unpress);
                        AppConfig.isTakingPhoto = false;
                        EventBus.getDefault().post(new EventCenter<>(92, Boolean.valueOf(AppConfig.isTakingPhoto)));
                    }
                }, photoCount * 680);
            }
        }, delayMillis);
    }
}
