/*
 * Connects the activity's view fields and click handlers to the views of its layout, and later
 * releases those field references. bind looks up each id through the supplied ButterKnife finder,
 * which throws with the quoted description if the view is absent. It then casts the view to the
 * field's declared type and stores it on the target. For ids that also name a handler, it installs
 * a debouncing click listener that forwards taps to that activity method. unbind clears the same
 * fields in the same order and leaves the views and their listeners alone, so bind must run once
 * the layout exists and before the activity reads any of these fields.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.gcs.engine.flight.rocker.RockerRelativeLayout;
import com.pridefen.cameratime.gcs.engine.flight.rocker.RockerSafeView;
import com.pridefen.cameratime.gcs.engine.flight.rocker.RockerView;
import com.pridefen.cameratime.gcs.engine.flight.somatosensory.SomatosensoryView;
import com.pridefen.cameratime.gcs.ui.widgets.CustomVolumeShape;

/**
 * Generic over T extends DobbyCameraActivity so a subclass of the activity can be bound by the
 * same code. Every field is written by direct assignment, so each bound field must be visible from
 * this package, not private.
 */
public class DobbyCameraActivity$$ViewBinder<T extends DobbyCameraActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Walks the layout once, in a fixed order, writing one field per lookup. target is final because
   * the anonymous listeners capture it. If a required view is missing or has the wrong type, the
   * call throws at that point: fields bound earlier stay set, and every later field and listener
   * is never installed.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup. It only carries the found view from
    // findRequiredView to castView and, where a handler exists, on to setOnClickListener.
    View view;
    // Every entry follows this pattern. findRequiredView searches source for the id and throws
    // with the quoted text in its message when nothing matches. castView then converts the view to
    // the field's declared type, inferred from the assignment, and throws naming the field if the
    // types disagree.
    view = finder.findRequiredView(source, R.id.glSurfaceView, "field 'glSurfaceView'");
    target.glSurfaceView = finder.castView(view, R.id.glSurfaceView, "field 'glSurfaceView'");

    // Lookups depend only on the id, so the field name, the id name and the quoted description can
    // differ without affecting binding; only the id has to exist in the layout.
    view = finder.findRequiredView(source, R.id.main_page_bg, "field 'mainPageBg'");
    target.mainPageBg = finder.castView(view, R.id.main_page_bg, "field 'mainPageBg'");

    view = finder.findRequiredView(source, R.id.camera_left, "field 'cameraLeft'");
    target.cameraLeft = finder.castView(view, R.id.camera_left, "field 'cameraLeft'");

    view = finder.findRequiredView(source, R.id.camera_right, "field 'cameraRight'");
    target.cameraRight = finder.castView(view, R.id.camera_right, "field 'cameraRight'");

    // The description names both the field and the handler because one view serves both; castView
    // is given only the field part, so its error mentions just the field.
    view = finder.findRequiredView(source, R.id.camera_take_photo, "field 'cameraTakePhoto' and method 'setCameraTakePhotoOP'");
    target.cameraTakePhoto = finder.castView(view, R.id.camera_take_photo, "field 'cameraTakePhoto'");
    // DebouncingOnClickListener runs doClick only if its shared gate is open, closes the gate, and
    // reopens it through a post to the view. A quick double tap on the shutter therefore calls
    // setCameraTakePhotoOP once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setCameraTakePhotoOP();
      }
    });

    // Take-off and land are bound as fields only; no listener is attached here, so any tap
    // behaviour for them has to be set up by the activity itself.
    view = finder.findRequiredView(source, R.id.one_key_take_off, "field 'oneKeyTakeOff'");
    target.oneKeyTakeOff = finder.castView(view, R.id.one_key_take_off, "field 'oneKeyTakeOff'");

    view = finder.findRequiredView(source, R.id.land, "field 'land'");
    target.land = finder.castView(view, R.id.land, "field 'land'");

    // The debounce gate is static in the library and shared by every listener in this binder. A
    // tap on videoRecording that arrives before the gate reopens after a tap on any other
    // debounced view here is dropped as well.
    view = finder.findRequiredView(source, R.id.video_recording, "field 'videoRecording' and method 'setVideoRecording'");
    target.videoRecording = finder.castView(view, R.id.video_recording, "field 'videoRecording'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setVideoRecording();
      }
    });

    view = finder.findRequiredView(source, R.id.count_num, "field 'countNum'");
    target.countNum = finder.castView(view, R.id.count_num, "field 'countNum'");

    view = finder.findRequiredView(source, R.id.count_num_rl, "field 'countNumRl'");
    target.countNumRl = finder.castView(view, R.id.count_num_rl, "field 'countNumRl'");

    // Sensor-mode and touch-mode containers are looked up separately, and each must be present,
    // even if the activity only ever shows one of them.
    view = finder.findRequiredView(source, R.id.rl_sensor_mode, "field 'rlSensorMode'");
    target.rlSensorMode = finder.castView(view, R.id.rl_sensor_mode, "field 'rlSensorMode'");

    view = finder.findRequiredView(source, R.id.rl_touch_mode, "field 'rlTouchMode'");
    target.rlTouchMode = finder.castView(view, R.id.rl_touch_mode, "field 'rlTouchMode'");

    view = finder.findRequiredView(source, R.id.sensor_mode_menu, "field 'sensorModeMenu'");
    target.sensorModeMenu = finder.castView(view, R.id.sensor_mode_menu, "field 'sensorModeMenu'");

    // The field uavLocation is filled from the gps_num id rather than from an id matching its
    // name. Renaming either the field or the id means checking this pair together.
    view = finder.findRequiredView(source, R.id.gps_num, "field 'uavLocation'");
    target.uavLocation = finder.castView(view, R.id.gps_num, "field 'uavLocation'");

    view = finder.findRequiredView(source, R.id.uav_battery, "field 'uavBattery'");
    target.uavBattery = finder.castView(view, R.id.uav_battery, "field 'uavBattery'");

    // A tap on the view stored in wifiSignal calls initWifiClickEvent with no arguments, so that
    // method cannot tell which view was tapped.
    view = finder.findRequiredView(source, R.id.wifi_signal, "field 'wifiSignal' and method 'initWifiClickEvent'");
    target.wifiSignal = finder.castView(view, R.id.wifi_signal, "field 'wifiSignal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.initWifiClickEvent();
      }
    });

    view = finder.findRequiredView(source, R.id.volume_control_icon_center, "field 'volumeControlIconCenter'");
    target.volumeControlIconCenter = finder.castView(view, R.id.volume_control_icon_center, "field 'volumeControlIconCenter'");

    view = finder.findRequiredView(source, R.id.volume_number, "field 'volumeNumber'");
    target.volumeNumber = finder.castView(view, R.id.volume_number, "field 'volumeNumber'");

    // buttonToFlyinfo and buttonToFlyinfoFac are separate ids with separate handlers, gotoFlyInfo
    // and gotoFlyInfoFac; each listener forwards only to its own method.
    view = finder.findRequiredView(source, R.id.button_to_flyinfo, "field 'buttonToFlyinfo' and method 'gotoFlyInfo'");
    target.buttonToFlyinfo = finder.castView(view, R.id.button_to_flyinfo, "field 'buttonToFlyinfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoFlyInfo();
      }
    });

    view = finder.findRequiredView(source, R.id.button_to_flyinfofac, "field 'buttonToFlyinfoFac' and method 'gotoFlyInfoFac'");
    target.buttonToFlyinfoFac = finder.castView(view, R.id.button_to_flyinfofac, "field 'buttonToFlyinfoFac'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoFlyInfoFac();
      }
    });

    // The field getSmallPic holds the view, while a tap on it calls getSmallPicList; the field and
    // the handler are independent names tied together only by this entry.
    view = finder.findRequiredView(source, R.id.get_small_pic, "field 'getSmallPic' and method 'getSmallPicList'");
    target.getSmallPic = finder.castView(view, R.id.get_small_pic, "field 'getSmallPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.getSmallPicList();
      }
    });

    // The plain and numbered ids here and for sensorModeMenu and the menu areas are distinct. If a
    // numbered field were pointed at the unnumbered id, both fields would hold the same view.
    view = finder.findRequiredView(source, R.id.rl_sensor_touch_height, "field 'rlSensorTouchHeight'");
    target.rlSensorTouchHeight = finder.castView(view, R.id.rl_sensor_touch_height, "field 'rlSensorTouchHeight'");

    view = finder.findRequiredView(source, R.id.rl_sensor_touch_height2, "field 'rlSensorTouchHeight2'");
    target.rlSensorTouchHeight2 = finder.castView(view, R.id.rl_sensor_touch_height2, "field 'rlSensorTouchHeight2'");

    view = finder.findRequiredView(source, R.id.sv_controll_left, "field 'svControllLeft'");
    target.svControllLeft = finder.castView(view, R.id.sv_controll_left, "field 'svControllLeft'");

    view = finder.findRequiredView(source, R.id.sensor_mode_menu2, "field 'sensorModeMenu2'");
    target.sensorModeMenu2 = finder.castView(view, R.id.sensor_mode_menu2, "field 'sensorModeMenu2'");

    view = finder.findRequiredView(source, R.id.rl_sensor_mode_menu_area, "field 'rlSensorModeMenuArea'");
    target.rlSensorModeMenuArea = finder.castView(view, R.id.rl_sensor_mode_menu_area, "field 'rlSensorModeMenuArea'");

    view = finder.findRequiredView(source, R.id.rl_sensor_mode_menu_area2, "field 'rlSensorModeMenuArea2'");
    target.rlSensorModeMenuArea2 = finder.castView(view, R.id.rl_sensor_mode_menu_area2, "field 'rlSensorModeMenuArea2'");

    view = finder.findRequiredView(source, R.id.is_enter_xuanzhuan, "field 'isEnterXuanzhuan'");
    target.isEnterXuanzhuan = finder.castView(view, R.id.is_enter_xuanzhuan, "field 'isEnterXuanzhuan'");

    view = finder.findRequiredView(source, R.id.rl_sensor_touch_area, "field 'rlSensorTouchArea'");
    target.rlSensorTouchArea = finder.castView(view, R.id.rl_sensor_touch_area, "field 'rlSensorTouchArea'");

    view = finder.findRequiredView(source, R.id.exit_tenvideo, "field 'exitTenvideo'");
    target.exitTenvideo = finder.castView(view, R.id.exit_tenvideo, "field 'exitTenvideo'");

    // A tap on mainSettings calls gotoMainSettings through the same debounced path as the other
    // handlers.
    view = finder.findRequiredView(source, R.id.main_settings, "field 'mainSettings' and method 'gotoMainSettings'");
    target.mainSettings = finder.castView(view, R.id.main_settings, "field 'mainSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoMainSettings();
      }
    });

    // takeVideo and videoRecording are different views with different handlers, setTakeVideo and
    // setVideoRecording. Both pass through the one shared debounce gate.
    view = finder.findRequiredView(source, R.id.take_video, "field 'takeVideo' and method 'setTakeVideo'");
    target.takeVideo = finder.castView(view, R.id.take_video, "field 'takeVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setTakeVideo();
      }
    });

    view = finder.findRequiredView(source, R.id.red_dot, "field 'redDot'");
    target.redDot = finder.castView(view, R.id.red_dot, "field 'redDot'");

    view = finder.findRequiredView(source, R.id.tv_video_time, "field 'tvVideoTime'");
    target.tvVideoTime = finder.castView(view, R.id.tv_video_time, "field 'tvVideoTime'");

    view = finder.findRequiredView(source, R.id.rl_video_time, "field 'rlVideoTime'");
    target.rlVideoTime = finder.castView(view, R.id.rl_video_time, "field 'rlVideoTime'");

    // The field and id both use the cameraSeeting spelling. R.id.camera_seeting has to match the
    // layout exactly, or the lookup throws.
    view = finder.findRequiredView(source, R.id.camera_seeting, "field 'cameraSeeting'");
    target.cameraSeeting = finder.castView(view, R.id.camera_seeting, "field 'cameraSeeting'");

    view = finder.findRequiredView(source, R.id.iv_advance_function, "field 'ivAdvanceFunction'");
    target.ivAdvanceFunction = finder.castView(view, R.id.iv_advance_function, "field 'ivAdvanceFunction'");

    view = finder.findRequiredView(source, R.id.tv_photo_delay_time, "field 'tvPhotoDelayTime'");
    target.tvPhotoDelayTime = finder.castView(view, R.id.tv_photo_delay_time, "field 'tvPhotoDelayTime'");

    // Each text field and its surrounding container, such as tvUavBattery and llUavBattery, is
    // bound from its own id. Both must be present in the layout even if only one is changed at
    // runtime.
    view = finder.findRequiredView(source, R.id.tv_gps_num, "field 'tvGpsNum'");
    target.tvGpsNum = finder.castView(view, R.id.tv_gps_num, "field 'tvGpsNum'");

    view = finder.findRequiredView(source, R.id.tv_uav_battery, "field 'tvUavBattery'");
    target.tvUavBattery = finder.castView(view, R.id.tv_uav_battery, "field 'tvUavBattery'");

    view = finder.findRequiredView(source, R.id.ll_uav_battery, "field 'llUavBattery'");
    target.llUavBattery = finder.castView(view, R.id.ll_uav_battery, "field 'llUavBattery'");

    view = finder.findRequiredView(source, R.id.ll_uav_loaction, "field 'llUavLoaction'");
    target.llUavLoaction = finder.castView(view, R.id.ll_uav_loaction, "field 'llUavLoaction'");

    view = finder.findRequiredView(source, R.id.tv_uav_height, "field 'tvUavHeight'");
    target.tvUavHeight = finder.castView(view, R.id.tv_uav_height, "field 'tvUavHeight'");

    view = finder.findRequiredView(source, R.id.tv_uav_dis, "field 'tvUavDis'");
    target.tvUavDis = finder.castView(view, R.id.tv_uav_dis, "field 'tvUavDis'");

    // A tap on ivTopUser calls gotoLogIn with no arguments.
    view = finder.findRequiredView(source, R.id.iv_top_user, "field 'ivTopUser' and method 'gotoLogIn'");
    target.ivTopUser = finder.castView(view, R.id.iv_top_user, "field 'ivTopUser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.gotoLogIn();
      }
    });

    // The four ids Rudder, Aileron, Elevator and Accelerator use capitalised resource names. The
    // fields add an m prefix and are otherwise matched one to one.
    view = finder.findRequiredView(source, R.id.Rudder, "field 'mRudder'");
    target.mRudder = finder.castView(view, R.id.Rudder, "field 'mRudder'");

    view = finder.findRequiredView(source, R.id.Aileron, "field 'mAileron'");
    target.mAileron = finder.castView(view, R.id.Aileron, "field 'mAileron'");

    view = finder.findRequiredView(source, R.id.Elevator, "field 'mElevator'");
    target.mElevator = finder.castView(view, R.id.Elevator, "field 'mElevator'");

    view = finder.findRequiredView(source, R.id.Accelerator, "field 'mAccelerator'");
    target.mAccelerator = finder.castView(view, R.id.Accelerator, "field 'mAccelerator'");

    // The field keeps the underscore form of its id, tv_ten, as do several fields further down;
    // the binder relies only on the exact field name.
    view = finder.findRequiredView(source, R.id.tv_ten, "field 'tv_ten'");
    target.tv_ten = finder.castView(view, R.id.tv_ten, "field 'tv_ten'");

    view = finder.findRequiredView(source, R.id.ll_rocker_area, "field 'llRockerArea'");
    target.llRockerArea = finder.castView(view, R.id.ll_rocker_area, "field 'llRockerArea'");

    view = finder.findRequiredView(source, R.id.emergency_hover, "field 'emergencyHover'");
    target.emergencyHover = finder.castView(view, R.id.emergency_hover, "field 'emergencyHover'");

    // Throttle views come in an rrl and an rv field per side. rvThrottleLeft is bound much later,
    // after tvMeasuringDistance, which changes only when it is looked up, not what is stored.
    view = finder.findRequiredView(source, R.id.rrl_throttle_left, "field 'rrlThrottleLeft'");
    target.rrlThrottleLeft = finder.castView(view, R.id.rrl_throttle_left, "field 'rrlThrottleLeft'");

    view = finder.findRequiredView(source, R.id.rv_throttle_right, "field 'rvThrottleRight'");
    target.rvThrottleRight = finder.castView(view, R.id.rv_throttle_right, "field 'rvThrottleRight'");

    view = finder.findRequiredView(source, R.id.rrl_throttle_right, "field 'rrlThrottleRight'");
    target.rrlThrottleRight = finder.castView(view, R.id.rrl_throttle_right, "field 'rrlThrottleRight'");

    // A tap on horizental_menu calls popHorizentalMenu; field and method keep the spelling used by
    // the activity.
    view = finder.findRequiredView(source, R.id.horizental_menu, "field 'horizental_menu' and method 'popHorizentalMenu'");
    target.horizental_menu = finder.castView(view, R.id.horizental_menu, "field 'horizental_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.popHorizentalMenu();
      }
    });

    view = finder.findRequiredView(source, R.id.top_bg_niv, "field 'top_bg_niv'");
    target.top_bg_niv = finder.castView(view, R.id.top_bg_niv, "field 'top_bg_niv'");

    view = finder.findRequiredView(source, R.id.iv_agps_check, "field 'ivAgpsCheck'");
    target.ivAgpsCheck = finder.castView(view, R.id.iv_agps_check, "field 'ivAgpsCheck'");

    // touchDownWarning is read from the touch_down_dialog id, another case where the field name
    // and the id differ.
    view = finder.findRequiredView(source, R.id.touch_down_dialog, "field 'touchDownWarning'");
    target.touchDownWarning = finder.castView(view, R.id.touch_down_dialog, "field 'touchDownWarning'");

    // The field name newShrotVideo and the id new_shrot_video share the same spelling, so both
    // must change together if either is renamed.
    view = finder.findRequiredView(source, R.id.new_shrot_video, "field 'newShrotVideo'");
    target.newShrotVideo = finder.castView(view, R.id.new_shrot_video, "field 'newShrotVideo'");

    view = finder.findRequiredView(source, R.id.rl_take_off, "field 'rlTakeOff'");
    target.rlTakeOff = finder.castView(view, R.id.rl_take_off, "field 'rlTakeOff'");

    view = finder.findRequiredView(source, R.id.tv_measuring_distance, "field 'tvMeasuringDistance'");
    target.tvMeasuringDistance = finder.castView(view, R.id.tv_measuring_distance, "field 'tvMeasuringDistance'");

    view = finder.findRequiredView(source, R.id.rv_throttle_left, "field 'rvThrottleLeft'");
    target.rvThrottleLeft = finder.castView(view, R.id.rv_throttle_left, "field 'rvThrottleLeft'");

    // This is a second photo trigger. take_photo calls setCameraTakePhoto, while camera_take_photo
    // above calls setCameraTakePhotoOP; the two ids and handlers are not interchangeable.
    view = finder.findRequiredView(source, R.id.take_photo, "field 'takePhoto' and method 'setCameraTakePhoto'");
    target.takePhoto = finder.castView(view, R.id.take_photo, "field 'takePhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setCameraTakePhoto();
      }
    });

    // A tap on ivDsp calls setIvDsp with no arguments.
    view = finder.findRequiredView(source, R.id.iv_dsp, "field 'ivDsp' and method 'setIvDsp'");
    target.ivDsp = finder.castView(view, R.id.iv_dsp, "field 'ivDsp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setIvDsp();
      }
    });

    view = finder.findRequiredView(source, R.id.rl_camera_take_photo, "field 'rlCameraTakePhoto'");
    target.rlCameraTakePhoto = finder.castView(view, R.id.rl_camera_take_photo, "field 'rlCameraTakePhoto'");

    // safeRockerArea comes from ll_safe_rocker_area, and rsvLeft and rsvRight below come from
    // their own ids. All three are required at bind time.
    view = finder.findRequiredView(source, R.id.ll_safe_rocker_area, "field 'safeRockerArea'");
    target.safeRockerArea = finder.castView(view, R.id.ll_safe_rocker_area, "field 'safeRockerArea'");

    view = finder.findRequiredView(source, R.id.rsv_left, "field 'rsvLeft'");
    target.rsvLeft = finder.castView(view, R.id.rsv_left, "field 'rsvLeft'");

    view = finder.findRequiredView(source, R.id.rsv_right, "field 'rsvRight'");
    target.rsvRight = finder.castView(view, R.id.rsv_right, "field 'rsvRight'");

    view = finder.findRequiredView(source, R.id.iv_ftp_ota_dot, "field 'ivFtpOtaDot'");
    target.ivFtpOtaDot = finder.castView(view, R.id.iv_ftp_ota_dot, "field 'ivFtpOtaDot'");

    view = finder.findRequiredView(source, R.id.tv_next_shortvideo, "field 'tvNextShortvideo'");
    target.tvNextShortvideo = finder.castView(view, R.id.tv_next_shortvideo, "field 'tvNextShortvideo'");

    view = finder.findRequiredView(source, R.id.tv_cancel_shortvideo, "field 'tvCancelShortvideo'");
    target.tvCancelShortvideo = finder.castView(view, R.id.tv_cancel_shortvideo, "field 'tvCancelShortvideo'");

    view = finder.findRequiredView(source, R.id.tv_new_short_video_tips, "field 'tvNewShortVideoTips'");
    target.tvNewShortVideoTips = finder.castView(view, R.id.tv_new_short_video_tips, "field 'tvNewShortVideoTips'");

    // tvShortVideoTime is filled from dobby_short_video_time, and tvShortVideoAngle from
    // dobby_short_video_angle; the dobby prefix exists only on the id side.
    view = finder.findRequiredView(source, R.id.dobby_short_video_time, "field 'tvShortVideoTime'");
    target.tvShortVideoTime = finder.castView(view, R.id.dobby_short_video_time, "field 'tvShortVideoTime'");

    view = finder.findRequiredView(source, R.id.dobby_short_video_angle, "field 'tvShortVideoAngle'");
    target.tvShortVideoAngle = finder.castView(view, R.id.dobby_short_video_angle, "field 'tvShortVideoAngle'");

    // tvShortVideoTimeText is read from ll_dobby_time, and the next field from ll_dobby_angle.
    // castView accepts this only if the view at that id is an instance of the field's declared
    // type; otherwise bind throws here.
    view = finder.findRequiredView(source, R.id.ll_dobby_time, "field 'tvShortVideoTimeText'");
    target.tvShortVideoTimeText = finder.castView(view, R.id.ll_dobby_time, "field 'tvShortVideoTimeText'");

    view = finder.findRequiredView(source, R.id.ll_dobby_angle, "field 'tvShortVideoAngleText'");
    target.tvShortVideoAngleText = finder.castView(view, R.id.ll_dobby_angle, "field 'tvShortVideoAngleText'");

    view = finder.findRequiredView(source, R.id.dobby_parent_short_video, "field 'rlParentShortVideo'");
    target.rlParentShortVideo = finder.castView(view, R.id.dobby_parent_short_video, "field 'rlParentShortVideo'");

    // Four views share the onClick handler and receive the tapped view: tv_next_360video,
    // tv_cancel_360video, ll_left and ll_right. onClick therefore has to tell them apart from the
    // view it is given, for example by its id.
    view = finder.findRequiredView(source, R.id.tv_next_360video, "field 'tvNext360video' and method 'onClick'");
    target.tvNext360video = finder.castView(view, R.id.tv_next_360video, "field 'tvNext360video'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    view = finder.findRequiredView(source, R.id.tv_cancel_360video, "field 'tvCancel360video' and method 'onClick'");
    target.tvCancel360video = finder.castView(view, R.id.tv_cancel_360video, "field 'tvCancel360video'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    // ivLeft and ivRight are bound as fields only. Taps on that area reach onClick through ll_left
    // and ll_right, which carry the listeners.
    view = finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");

    view = finder.findRequiredView(source, R.id.ll_left, "field 'llLeft' and method 'onClick'");
    target.llLeft = finder.castView(view, R.id.ll_left, "field 'llLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");

    view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight' and method 'onClick'");
    target.llRight = finder.castView(view, R.id.ll_right, "field 'llRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    view = finder.findRequiredView(source, R.id.ll_directions_layout, "field 'llDirectionsLayout'");
    target.llDirectionsLayout = finder.castView(view, R.id.ll_directions_layout, "field 'llDirectionsLayout'");

    view = finder.findRequiredView(source, R.id.new_360_video, "field 'new360Video'");
    target.new360Video = finder.castView(view, R.id.new_360_video, "field 'new360Video'");

    view = finder.findRequiredView(source, R.id.new_target_track, "field 'newTargetTrack'");
    target.newTargetTrack = finder.castView(view, R.id.new_target_track, "field 'newTargetTrack'");

    view = finder.findRequiredView(source, R.id.tv_gesture_tips, "field 'tvGestureTips'");
    target.tvGestureTips = finder.castView(view, R.id.tv_gesture_tips, "field 'tvGestureTips'");

    // The three tracking controls, start, exit and stop, all call onTracker with the tapped view,
    // so that method decides the action from which view arrived.
    view = finder.findRequiredView(source, R.id.tv_start_track, "field 'tvStartTrack' and method 'onTracker'");
    target.tvStartTrack = finder.castView(view, R.id.tv_start_track, "field 'tvStartTrack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTracker(view);
      }
    });

    view = finder.findRequiredView(source, R.id.tv_track_exit, "field 'tvExitTrack' and method 'onTracker'");
    target.tvExitTrack = finder.castView(view, R.id.tv_track_exit, "field 'tvExitTrack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTracker(view);
      }
    });

    view = finder.findRequiredView(source, R.id.tv_track_stop, "field 'tvStopTrack' and method 'onTracker'");
    target.tvStopTrack = finder.castView(view, R.id.tv_track_stop, "field 'tvStopTrack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTracker(view);
      }
    });

    view = finder.findRequiredView(source, R.id.dobby_track_mode, "field 'tvDobbyTrackMode'");
    target.tvDobbyTrackMode = finder.castView(view, R.id.dobby_track_mode, "field 'tvDobbyTrackMode'");

    view = finder.findRequiredView(source, R.id.new_one_key_back, "field 'newOneKeyBack'");
    target.newOneKeyBack = finder.castView(view, R.id.new_one_key_back, "field 'newOneKeyBack'");

    view = finder.findRequiredView(source, R.id.tv_one_key_back_tips, "field 'tvOneKeyBackTips'");
    target.tvOneKeyBackTips = finder.castView(view, R.id.tv_one_key_back_tips, "field 'tvOneKeyBackTips'");

    // onOneKeyBackStop receives the tapped view, unlike most handlers here, which take no
    // arguments.
    view = finder.findRequiredView(source, R.id.tv_one_key_back_stop, "field 'tvOneKeyBackStop' and method 'onOneKeyBackStop'");
    target.tvOneKeyBackStop = finder.castView(view, R.id.tv_one_key_back_stop, "field 'tvOneKeyBackStop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onOneKeyBackStop(view);
      }
    });

    view = finder.findRequiredView(source, R.id.tv_gps_helptext, "field 'tv_gps_helptext'");
    target.tv_gps_helptext = finder.castView(view, R.id.tv_gps_helptext, "field 'tv_gps_helptext'");

    // surround, helpView and linLayout are assigned without castView. Their fields receive the
    // view as a plain View, and no type check is made beyond the lookup itself.
    view = finder.findRequiredView(source, R.id.surround_view, "field 'surround'");
    target.surround = view;

    view = finder.findRequiredView(source, R.id.view_help, "field 'helpView'");
    target.helpView = view;

    // linOut comes from lin_left and linRight from rel_out; in every entry the lookup follows the
    // id, not the field name.
    view = finder.findRequiredView(source, R.id.lin_left, "field 'linOut'");
    target.linOut = finder.castView(view, R.id.lin_left, "field 'linOut'");

    view = finder.findRequiredView(source, R.id.lin_help_button,"field 'linLayout'");
    target.linLayout = view;

    view = finder.findRequiredView(source, R.id.rel_out, "field 'linRight'");
    target.linRight = finder.castView(view, R.id.rel_out, "field 'linRight'");

    view = finder.findRequiredView(source, R.id.lin_sign_out, "field 'linSignOut'");
    target.linSignOut = finder.castView(view, R.id.lin_sign_out, "field 'linSignOut'");

    view = finder.findRequiredView(source, R.id.tv_gps_sign_out, "field 'tv_sign_out'");
    target.tv_sign_out = finder.castView(view, R.id.tv_gps_sign_out, "field 'tv_sign_out'");

    // tv_stop and tv_start are filled from btn_gps_stop and btn_gps_start. Only the runtime type
    // of each view, checked by castView, has to fit the field.
    view = finder.findRequiredView(source, R.id.btn_gps_stop, "field 'tv_stop'");
    target.tv_stop = finder.castView(view, R.id.btn_gps_stop, "field 'tv_stop'");

    view = finder.findRequiredView(source, R.id.btn_gps_start, "field 'tv_start'");
    target.tv_start = finder.castView(view, R.id.btn_gps_start, "field 'tv_start'");

    view = finder.findRequiredView(source, R.id.tv_gps_next, "field 'tv_next'");
    target.tv_next = finder.castView(view, R.id.tv_gps_next, "field 'tv_next'");

    view = finder.findRequiredView(source, R.id.tv_out, "field 'tv_out'");
    target.tv_out = finder.castView(view, R.id.tv_out, "field 'tv_out'");

    // The four direction images are bound as plain fields with no listeners, each from an
    // image_gps id that matches its direction in the field name.
    view = finder.findRequiredView(source, R.id.image_gps_up, "field 'img_up'");
    target.img_up = finder.castView(view, R.id.image_gps_up, "field 'img_up'");

    view = finder.findRequiredView(source, R.id.image_gps_down, "field 'img_down'");
    target.img_down = finder.castView(view, R.id.image_gps_down, "field 'img_down'");

    view = finder.findRequiredView(source, R.id.image_gps_front, "field 'img_front'");
    target.img_front = finder.castView(view, R.id.image_gps_front, "field 'img_front'");

    view = finder.findRequiredView(source, R.id.image_gps_back, "field 'img_back'");
    target.img_back = finder.castView(view, R.id.image_gps_back, "field 'img_back'");

    view = finder.findRequiredView(source, R.id.lin_top, "field 'lin_top'");
    target.lin_top = finder.castView(view, R.id.lin_top, "field 'lin_top'");

    view = finder.findRequiredView(source, R.id.frame_text, "field 'frame_text'");
    target.frame_text = finder.castView(view, R.id.frame_text, "field 'frame_text'");

    view = finder.findRequiredView(source, R.id.tv_gps_title_message, "field 'tv_gps_title_message'");
    target.tv_gps_title_message = finder.castView(view, R.id.tv_gps_title_message, "field 'tv_gps_title_message'");

    // layout_warning is looked up only to attach its listener; it has no field, so unbind has
    // nothing to clear. The lookup is still required and throws if the id is absent, which would
    // stop bind at its very last step.
    view = finder.findRequiredView(source, R.id.layout_warning, "method 'warningClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.warningClick();
      }
    });
  }

  /**
   * Clears each field that bind set, so the activity no longer holds these views through its
   * fields. Listeners installed in bind are not removed and still capture the target, and the
   * views themselves are not touched. Repeating the call only writes null again.
   */
  @Override
  public void unbind(T target) {
    // Fields are cleared in the same order bind set them, which makes it easy to pair each bind
    // entry with its reset here. A field left out here would keep its view after unbind.
    target.glSurfaceView = null;
    target.mainPageBg = null;
    target.cameraLeft = null;
    target.cameraRight = null;
    target.cameraTakePhoto = null;
    target.oneKeyTakeOff = null;
    target.land = null;
    target.videoRecording = null;
    target.countNum = null;
    target.countNumRl = null;
    target.rlSensorMode = null;
    target.rlTouchMode = null;
    target.sensorModeMenu = null;
    target.uavLocation = null;
    target.uavBattery = null;
    target.wifiSignal = null;
    target.volumeControlIconCenter = null;
    target.volumeNumber = null;
    target.buttonToFlyinfo = null;
    target.buttonToFlyinfoFac = null;
    target.getSmallPic = null;
    target.rlSensorTouchHeight = null;
    target.rlSensorTouchHeight2 = null;
    target.svControllLeft = null;
    target.sensorModeMenu2 = null;
    target.rlSensorModeMenuArea = null;
    target.rlSensorModeMenuArea2 = null;
    target.isEnterXuanzhuan = null;
    target.rlSensorTouchArea = null;
    target.exitTenvideo = null;
    target.mainSettings = null;
    target.takeVideo = null;
    target.redDot = null;
    target.tvVideoTime = null;
    target.rlVideoTime = null;
    target.cameraSeeting = null;
    target.ivAdvanceFunction = null;
    target.tvPhotoDelayTime = null;
    target.tvGpsNum = null;
    target.tvUavBattery = null;
    target.llUavBattery = null;
    target.llUavLoaction = null;
    target.tvUavHeight = null;
    target.tvUavDis = null;
    target.ivTopUser = null;
    target.mRudder = null;
    target.mAileron = null;
    target.mElevator = null;
    target.mAccelerator = null;
    target.tv_ten = null;
    target.llRockerArea = null;
    target.emergencyHover = null;
    target.rrlThrottleLeft = null;
    target.rvThrottleRight = null;
    target.rrlThrottleRight = null;
    target.horizental_menu = null;
    target.top_bg_niv = null;
    target.ivAgpsCheck = null;
    target.touchDownWarning = null;
    target.newShrotVideo = null;
    target.rlTakeOff = null;
    target.tvMeasuringDistance = null;
    target.rvThrottleLeft = null;
    target.takePhoto = null;
    target.ivDsp = null;
    target.rlCameraTakePhoto = null;
    target.safeRockerArea = null;
    target.rsvLeft = null;
    target.rsvRight = null;
    target.ivFtpOtaDot = null;
    target.tvNextShortvideo = null;
    target.tvCancelShortvideo = null;
    target.tvNewShortVideoTips = null;
    target.tvShortVideoTime = null;
    target.tvShortVideoAngle = null;
    target.tvShortVideoTimeText = null;
    target.tvShortVideoAngleText = null;
    target.rlParentShortVideo = null;
    target.tvNext360video = null;
    target.tvCancel360video = null;
    target.ivLeft = null;
    target.llLeft = null;
    target.ivRight = null;
    target.llRight = null;
    target.llDirectionsLayout = null;
    target.new360Video = null;
    target.newTargetTrack = null;
    target.tvGestureTips = null;
    target.tvStartTrack = null;
    target.tvExitTrack = null;
    target.tvStopTrack = null;
    target.tvDobbyTrackMode = null;
    target.newOneKeyBack = null;
    target.tvOneKeyBackTips = null;
    target.tvOneKeyBackStop = null;
    target.tv_gps_helptext = null;
    // The three uncast fields are cleared like the others; their plain View type does not change
    // how they are reset.
    target.surround = null;
    target.helpView = null;
    target.linOut = null;
    target.linLayout = null;
    target.linRight = null;
    target.linSignOut = null;
    target.tv_sign_out = null;
    target.tv_stop = null;
    target.tv_start = null;
    target.tv_next = null;
    target.tv_out = null;
    target.img_up = null;
    target.img_down = null;
    target.img_front = null;
    target.img_back = null;
    target.lin_top = null;
    target.frame_text = null;
    // This is the last field cleared. layout_warning has no field, so nothing follows for it.
    target.tv_gps_title_message = null;

  }
}
