/*
 * Connects a CameraActivity's view fields to views looked up by resource id, and wires some of
 * those views to its click-handling methods. bind goes through a fixed list of ids in one pass.
 * For each id it asks the finder for the view, casts it to the type of the matching target field
 * and stores it. For some ids it also installs a debouncing click listener that calls a
 * no-argument method on the target. unbind later sets every stored field back to null. Because the
 * fields are assigned directly, the target's fields must be visible from this package.
 */
package com.pridefen.cameratime.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

/**
 * The type parameter lets the same binder serve CameraActivity or any subclass, since every field
 * and handler is reached through members that T inherits.
 */
public class CameraActivity$$ViewBinder<T extends CameraActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fills the target's view fields from source, which the finder searches in its own way. A
   * missing id stops binding with an error built from that id's description string. Fields
   * assigned before the failure stay set, and later fields keep whatever they held before.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener below must be attached before view is
    // reassigned, or it would land on the next id's view.
    View view;
    // findRequiredView fails instead of returning null, so once bind returns normally every listed
    // field holds a view.
    view = finder.findRequiredView(source, R.id.glSurfaceView, "field 'glSurfaceView'");
    // castView takes its result type from the field being assigned, so the field's declared type
    // decides the cast. A layout view of another class makes binding fail with a message naming
    // this field.
    target.glSurfaceView = finder.castView(view, R.id.glSurfaceView, "field 'glSurfaceView'");
    view = finder.findRequiredView(source, R.id.main_page_bg, "field 'mainPageBg'");
    target.mainPageBg = finder.castView(view, R.id.main_page_bg, "field 'mainPageBg'");
    view = finder.findRequiredView(source, R.id.camera_left, "field 'cameraLeft'");
    target.cameraLeft = finder.castView(view, R.id.camera_left, "field 'cameraLeft'");
    view = finder.findRequiredView(source, R.id.camera_right, "field 'cameraRight'");
    target.cameraRight = finder.castView(view, R.id.camera_right, "field 'cameraRight'");
    // This id serves both a field and a handler, so its description names both, which tells which
    // binding was affected if the view is absent.
    view = finder.findRequiredView(source, R.id.camera_take_photo, "field 'cameraTakePhoto' and method 'takePhoto'");
    target.cameraTakePhoto = finder.castView(view, R.id.camera_take_photo, "field 'cameraTakePhoto'");
    // Clicks arriving in quick succession are dropped until the debouncing listener re-enables on
    // the main thread, so a fast double tap calls takePhoto once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is final in bind's signature so the anonymous listener can capture it. The call
        // runs later, on each accepted click, not during bind.
        target.takePhoto();
      }
    });
    // A plain field binding with no listener, so any click behaviour for this view must be set up
    // by the activity itself.
    view = finder.findRequiredView(source, R.id.one_key_take_off, "field 'oneKeyTakeOff'");
    target.oneKeyTakeOff = finder.castView(view, R.id.one_key_take_off, "field 'oneKeyTakeOff'");
    view = finder.findRequiredView(source, R.id.land, "field 'land'");
    target.land = finder.castView(view, R.id.land, "field 'land'");
    view = finder.findRequiredView(source, R.id.video_recording, "field 'videoRecording'");
    target.videoRecording = finder.castView(view, R.id.video_recording, "field 'videoRecording'");
    view = finder.findRequiredView(source, R.id.count_num, "field 'countNum'");
    target.countNum = finder.castView(view, R.id.count_num, "field 'countNum'");
    view = finder.findRequiredView(source, R.id.count_num_rl, "field 'countNumRl'");
    target.countNumRl = finder.castView(view, R.id.count_num_rl, "field 'countNumRl'");
    view = finder.findRequiredView(source, R.id.rl_sensor_mode, "field 'rlSensorMode'");
    target.rlSensorMode = finder.castView(view, R.id.rl_sensor_mode, "field 'rlSensorMode'");
    view = finder.findRequiredView(source, R.id.rl_touch_mode, "field 'rlTouchMode'");
    target.rlTouchMode = finder.castView(view, R.id.rl_touch_mode, "field 'rlTouchMode'");
    view = finder.findRequiredView(source, R.id.sensor_mode_menu, "field 'sensorModeMenu'");
    target.sensorModeMenu = finder.castView(view, R.id.sensor_mode_menu, "field 'sensorModeMenu'");
    // The id and field differ here: the view with id gps_num is stored in uavLocation, and the
    // description string uses the field name.
    view = finder.findRequiredView(source, R.id.gps_num, "field 'uavLocation'");
    target.uavLocation = finder.castView(view, R.id.gps_num, "field 'uavLocation'");
    view = finder.findRequiredView(source, R.id.uav_battery, "field 'uavBattery'");
    target.uavBattery = finder.castView(view, R.id.uav_battery, "field 'uavBattery'");
    // Clicking this view calls initWifiClickEvent through the same debouncing wrapper as the photo
    // button.
    view = finder.findRequiredView(source, R.id.wifi_signal, "field 'wifiSignal' and method 'initWifiClickEvent'");
    target.wifiSignal = finder.castView(view, R.id.wifi_signal, "field 'wifiSignal'");
    // The listener goes on view, which at this point still holds the wifi_signal view found just
    // above.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.initWifiClickEvent();
      }
    });
    view = finder.findRequiredView(source, R.id.volume_control, "field 'volumeControl'");
    target.volumeControl = finder.castView(view, R.id.volume_control, "field 'volumeControl'");
    view = finder.findRequiredView(source, R.id.volume_control_icon_center, "field 'volumeControlIconCenter'");
    target.volumeControlIconCenter = finder.castView(view, R.id.volume_control_icon_center, "field 'volumeControlIconCenter'");
    view = finder.findRequiredView(source, R.id.volume_number, "field 'volumeNumber'");
    target.volumeNumber = finder.castView(view, R.id.volume_number, "field 'volumeNumber'");
    // Besides storing the field, this view calls the target's gotoFlyInfo when clicked.
    view = finder.findRequiredView(source, R.id.button_to_flyinfo, "field 'buttonToFlyinfo' and method 'gotoFlyInfo'");
    target.buttonToFlyinfo = finder.castView(view, R.id.button_to_flyinfo, "field 'buttonToFlyinfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoFlyInfo();
      }
    });
    // Same field-plus-handler pattern: a click calls getSmallPicList.
    view = finder.findRequiredView(source, R.id.get_small_pic, "field 'getSmallPic' and method 'getSmallPicList'");
    target.getSmallPic = finder.castView(view, R.id.get_small_pic, "field 'getSmallPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getSmallPicList();
      }
    });
    // The next five lookups bind related ids such as rl_sensor_touch_height and
    // rl_sensor_touch_height2, each to its own field. None of them gets a listener.
    view = finder.findRequiredView(source, R.id.rl_sensor_touch_height, "field 'rlSensorTouchHeight'");
    target.rlSensorTouchHeight = finder.castView(view, R.id.rl_sensor_touch_height, "field 'rlSensorTouchHeight'");
    view = finder.findRequiredView(source, R.id.rl_sensor_touch_height2, "field 'rlSensorTouchHeight2'");
    target.rlSensorTouchHeight2 = finder.castView(view, R.id.rl_sensor_touch_height2, "field 'rlSensorTouchHeight2'");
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
    // mainSettings both stores the view and routes its clicks to gotoMainSettings.
    view = finder.findRequiredView(source, R.id.main_settings, "field 'mainSettings' and method 'gotoMainSettings'");
    target.mainSettings = finder.castView(view, R.id.main_settings, "field 'mainSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoMainSettings();
      }
    });
    // take_video is stored only as a field; unlike cameraTakePhoto, its clicks are not wired here.
    view = finder.findRequiredView(source, R.id.take_video, "field 'takeVideo'");
    target.takeVideo = finder.castView(view, R.id.take_video, "field 'takeVideo'");
    view = finder.findRequiredView(source, R.id.red_dot, "field 'redDot'");
    target.redDot = finder.castView(view, R.id.red_dot, "field 'redDot'");
    view = finder.findRequiredView(source, R.id.tv_video_time, "field 'tvVideoTime'");
    target.tvVideoTime = finder.castView(view, R.id.tv_video_time, "field 'tvVideoTime'");
    view = finder.findRequiredView(source, R.id.rl_video_time, "field 'rlVideoTime'");
    target.rlVideoTime = finder.castView(view, R.id.rl_video_time, "field 'rlVideoTime'");
    // Clicks here reach clickCameraFastSetting. The id and field names must stay in step with the
    // layout and the activity, because lookups use these exact names.
    view = finder.findRequiredView(source, R.id.camera_seeting, "field 'cameraSeeting' and method 'clickCameraFastSetting'");
    target.cameraSeeting = finder.castView(view, R.id.camera_seeting, "field 'cameraSeeting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCameraFastSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.img_delay_photo, "field 'imgDelayPhoto'");
    target.imgDelayPhoto = finder.castView(view, R.id.img_delay_photo, "field 'imgDelayPhoto'");
    // A click on this view calls onTracker on the target.
    view = finder.findRequiredView(source, R.id.tv_start_track, "field 'tvStartTrack' and method 'onTracker'");
    target.tvStartTrack = finder.castView(view, R.id.tv_start_track, "field 'tvStartTrack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTracker();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_advance_function, "field 'ivAdvanceFunction'");
    target.ivAdvanceFunction = finder.castView(view, R.id.iv_advance_function, "field 'ivAdvanceFunction'");
    view = finder.findRequiredView(source, R.id.tv_photo_delay_time, "field 'tvPhotoDelayTime'");
    target.tvPhotoDelayTime = finder.castView(view, R.id.tv_photo_delay_time, "field 'tvPhotoDelayTime'");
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
    // Clicks on this view reach gotoLogIn.
    view = finder.findRequiredView(source, R.id.iv_top_user, "field 'ivTopUser' and method 'gotoLogIn'");
    target.ivTopUser = finder.castView(view, R.id.iv_top_user, "field 'ivTopUser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoLogIn();
      }
    });
    // The next four lookups bind the ids Rudder, Aileron, Elevator and Accelerator to the
    // m-prefixed fields, each cast to its field's declared type.
    view = finder.findRequiredView(source, R.id.Rudder, "field 'mRudder'");
    target.mRudder = finder.castView(view, R.id.Rudder, "field 'mRudder'");
    view = finder.findRequiredView(source, R.id.Aileron, "field 'mAileron'");
    target.mAileron = finder.castView(view, R.id.Aileron, "field 'mAileron'");
    view = finder.findRequiredView(source, R.id.Elevator, "field 'mElevator'");
    target.mElevator = finder.castView(view, R.id.Elevator, "field 'mElevator'");
    view = finder.findRequiredView(source, R.id.Accelerator, "field 'mAccelerator'");
    target.mAccelerator = finder.castView(view, R.id.Accelerator, "field 'mAccelerator'");
    view = finder.findRequiredView(source, R.id.tv_ten, "field 'tv_ten'");
    target.tv_ten = finder.castView(view, R.id.tv_ten, "field 'tv_ten'");
    view = finder.findRequiredView(source, R.id.ll_rocker_area, "field 'llRockerArea'");
    target.llRockerArea = finder.castView(view, R.id.ll_rocker_area, "field 'llRockerArea'");
    // Clicks on this view reach startEis.
    view = finder.findRequiredView(source, R.id.tv_start_eis, "field 'tvStartEis' and method 'startEis'");
    target.tvStartEis = finder.castView(view, R.id.tv_start_eis, "field 'tvStartEis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startEis();
      }
    });
    // emergencyHover is stored without a listener, like the throttle views that follow.
    view = finder.findRequiredView(source, R.id.emergency_hover, "field 'emergencyHover'");
    target.emergencyHover = finder.castView(view, R.id.emergency_hover, "field 'emergencyHover'");
    view = finder.findRequiredView(source, R.id.rv_throttle_left, "field 'rvThrottleLeft'");
    target.rvThrottleLeft = finder.castView(view, R.id.rv_throttle_left, "field 'rvThrottleLeft'");
    view = finder.findRequiredView(source, R.id.rrl_throttle_left, "field 'rrlThrottleLeft'");
    target.rrlThrottleLeft = finder.castView(view, R.id.rrl_throttle_left, "field 'rrlThrottleLeft'");
    view = finder.findRequiredView(source, R.id.rv_throttle_right, "field 'rvThrottleRight'");
    target.rvThrottleRight = finder.castView(view, R.id.rv_throttle_right, "field 'rvThrottleRight'");
    view = finder.findRequiredView(source, R.id.rrl_throttle_right, "field 'rrlThrottleRight'");
    target.rrlThrottleRight = finder.castView(view, R.id.rrl_throttle_right, "field 'rrlThrottleRight'");
    // Clicks on this view reach popHorizentalMenu.
    view = finder.findRequiredView(source, R.id.horizental_menu, "field 'horizental_menu' and method 'popHorizentalMenu'");
    target.horizental_menu = finder.castView(view, R.id.horizental_menu, "field 'horizental_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.popHorizentalMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.top_bg_niv, "field 'top_bg_niv'");
    target.top_bg_niv = finder.castView(view, R.id.top_bg_niv, "field 'top_bg_niv'");
    view = finder.findRequiredView(source, R.id.zha_ji, "field 'zhaJi'");
    target.zhaJi = finder.castView(view, R.id.zha_ji, "field 'zhaJi'");
    view = finder.findRequiredView(source, R.id.iv_agps_check, "field 'ivAgpsCheck'");
    target.ivAgpsCheck = finder.castView(view, R.id.iv_agps_check, "field 'ivAgpsCheck'");
    // The view with id touch_down_dialog is stored in touchDownWarning, and the description names
    // the field rather than the id.
    view = finder.findRequiredView(source, R.id.touch_down_dialog, "field 'touchDownWarning'");
    target.touchDownWarning = finder.castView(view, R.id.touch_down_dialog, "field 'touchDownWarning'");
    view = finder.findRequiredView(source, R.id.zha_ji_orbit, "field 'zhaJiOrbit'");
    target.zhaJiOrbit = finder.castView(view, R.id.zha_ji_orbit, "field 'zhaJiOrbit'");
    view = finder.findRequiredView(source, R.id.iv_short_video_time, "field 'ivShortVideoTime'");
    target.ivShortVideoTime = finder.castView(view, R.id.iv_short_video_time, "field 'ivShortVideoTime'");
    view = finder.findRequiredView(source, R.id.new_shrot_video, "field 'newShrotVideo'");
    target.newShrotVideo = finder.castView(view, R.id.new_shrot_video, "field 'newShrotVideo'");
    view = finder.findRequiredView(source, R.id.drag_imgage, "field 'dragImgage'");
    target.dragImgage = finder.castView(view, R.id.drag_imgage, "field 'dragImgage'");
    view = finder.findRequiredView(source, R.id.iv_jiesuo, "field 'ivJiesuo'");
    target.ivJiesuo = finder.castView(view, R.id.iv_jiesuo, "field 'ivJiesuo'");
    view = finder.findRequiredView(source, R.id.iv_guide, "field 'ivGuide'");
    target.ivGuide = finder.castView(view, R.id.iv_guide, "field 'ivGuide'");
    view = finder.findRequiredView(source, R.id.iv_suo, "field 'ivSuo'");
    target.ivSuo = finder.castView(view, R.id.iv_suo, "field 'ivSuo'");
    view = finder.findRequiredView(source, R.id.single_click, "field 'singleClick'");
    target.singleClick = finder.castView(view, R.id.single_click, "field 'singleClick'");
    view = finder.findRequiredView(source, R.id.rl_lock_unlock, "field 'rlLockUnlock'");
    target.rlLockUnlock = finder.castView(view, R.id.rl_lock_unlock, "field 'rlLockUnlock'");
    // rlTakeOff is the last field-only binding; only the handler for layout_warning follows.
    view = finder.findRequiredView(source, R.id.rl_take_off, "field 'rlTakeOff'");
    target.rlTakeOff = finder.castView(view, R.id.rl_take_off, "field 'rlTakeOff'");
    // Only a handler is bound for layout_warning. The view is looked up so the listener can be
    // attached, but no field keeps it, which is why unbind has no matching line.
    view = finder.findRequiredView(source, R.id.layout_warning, "method 'warningClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // warningClick runs only on clicks, after bind has finished, like every other handler
        // here.
        target.warningClick();
      }
    });
  }

  /**
   * Reverses bind's field assignments by setting each bound field to null, so the target no longer
   * refers to those views. It never touches the views themselves, so click listeners set in bind
   * stay on them, and calling it again just writes null again.
   */
  @Override
  public void unbind(T target) {
    // The order follows bind's. A field added to bind needs a matching line here, or it would keep
    // its view after unbind.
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
    target.volumeControl = null;
    target.volumeControlIconCenter = null;
    target.volumeNumber = null;
    target.buttonToFlyinfo = null;
    target.getSmallPic = null;
    target.rlSensorTouchHeight = null;
    target.rlSensorTouchHeight2 = null;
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
    target.imgDelayPhoto = null;
    target.tvStartTrack = null;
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
    target.tvStartEis = null;
    target.emergencyHover = null;
    target.rvThrottleLeft = null;
    target.rrlThrottleLeft = null;
    target.rvThrottleRight = null;
    target.rrlThrottleRight = null;
    target.horizental_menu = null;
    target.top_bg_niv = null;
    target.zhaJi = null;
    target.ivAgpsCheck = null;
    target.touchDownWarning = null;
    target.zhaJiOrbit = null;
    target.ivShortVideoTime = null;
    target.newShrotVideo = null;
    target.dragImgage = null;
    target.ivJiesuo = null;
    target.ivGuide = null;
    target.ivSuo = null;
    target.singleClick = null;
    target.rlLockUnlock = null;
    // layout_warning has no entry because bind stored no field for it.
    target.rlTakeOff = null;
  }
}
