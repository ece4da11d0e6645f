/*
 * Connects HesperCameraActivity's view fields and click handlers to the views in its layout,
 * matched by resource id. bind walks the layout in one fixed pass: each view is looked up through
 * the ButterKnife Finder, cast to the type of the field it fills, and stored on the activity.
 * Clickable views also get a debounced listener that calls a method on the activity. unbind clears
 * every field that bind assigned, so bind must run before the activity reads any of these fields,
 * and unbind only after it has stopped using them.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

/**
 * The type parameter lets the same binder serve HesperCameraActivity or any subclass of it.
 * Because the binder writes the activity's fields and calls its handlers directly from another
 * class in the same package, those fields and methods cannot be private.
 */
public class HesperCameraActivity$$ViewBinder<T extends HesperCameraActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fills the target's fields from views found under source, which is handed unchanged to every
   * finder call; the finder decides how source is searched. If any lookup or cast fails, the
   * exception ends bind at that point. Fields assigned and listeners attached before the failing
   * step stay in place, and every later field is left as it was.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each setOnClickListener call therefore has to come
    // right after its own lookup and before the next findRequiredView overwrites the local;
    // otherwise the listener would land on the wrong view.
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the layout. The
    // quoted description is only used to name the field or method in that error message, so it
    // does not affect matching.
    view = finder.findRequiredView(source, R.id.glSurfaceView, "field 'glSurfaceView'");
    // castView converts the found view to the declared type of glSurfaceView. If the layout puts a
    // different widget class under this id, bind stops here with an error that quotes the same
    // description.
    target.glSurfaceView = finder.castView(view, R.id.glSurfaceView, "field 'glSurfaceView'");
    view = finder.findRequiredView(source, R.id.main_page_bg, "field 'mainPageBg'");
    target.mainPageBg = finder.castView(view, R.id.main_page_bg, "field 'mainPageBg'");
    view = finder.findRequiredView(source, R.id.camera_left, "field 'cameraLeft'");
    target.cameraLeft = finder.castView(view, R.id.camera_left, "field 'cameraLeft'");
    view = finder.findRequiredView(source, R.id.camera_right, "field 'cameraRight'");
    target.cameraRight = finder.castView(view, R.id.camera_right, "field 'cameraRight'");
    // The description names both a field and a method because this view is stored on the activity
    // and also gets a click handler below.
    view = finder.findRequiredView(source, R.id.camera_take_photo, "field 'cameraTakePhoto' and method 'setCameraTakePhotoOP'");
    target.cameraTakePhoto = finder.castView(view, R.id.camera_take_photo, "field 'cameraTakePhoto'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click from any
    // listener of this kind is still pending re-enable on the main thread. Two fast taps, even on
    // different buttons bound here, therefore produce only one handler call. target is final so
    // the anonymous listener can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        // Tapping camera_take_photo calls setCameraTakePhotoOP. This is a different handler from
        // setCameraTakePhoto, which the take_photo view triggers further down.
        target.setCameraTakePhotoOP();
      }
    });
    // The field keeps its spelling as declared in the activity. The description string is built
    // from the field and method names, so it must match them.
    view = finder.findRequiredView(source, R.id.btn_gohome, "field 'mBtnGoHOme' and method 'goHome'");
    target.mBtnGoHOme = finder.castView(view, R.id.btn_gohome, "field 'mBtnGoHOme'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        // Calls goHome with no arguments, so the handler cannot tell which view was tapped. Only
        // btn_gohome is wired to it here.
        target.goHome();
      }
    });
    // oneKeyTakeOff and land are only stored on the activity. No listener is attached to either of
    // them in this binder.
    view = finder.findRequiredView(source, R.id.one_key_take_off, "field 'oneKeyTakeOff'");
    target.oneKeyTakeOff = finder.castView(view, R.id.one_key_take_off, "field 'oneKeyTakeOff'");
    view = finder.findRequiredView(source, R.id.land, "field 'land'");
    target.land = finder.castView(view, R.id.land, "field 'land'");
    // The video_recording view both fills the videoRecording field and calls setVideoRecording
    // when tapped.
    view = finder.findRequiredView(source, R.id.video_recording, "field 'videoRecording' and method 'setVideoRecording'");
    target.videoRecording = finder.castView(view, R.id.video_recording, "field 'videoRecording'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.setVideoRecording();
      }
    });
    // The views from here to wifi_signal are stored only, with no listener attached.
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
    // The id gps_num fills the field uavLocation. Searching the code for either name alone will
    // not find the other, so a rename must change both this lookup and the matching null
    // assignment in unbind.
    view = finder.findRequiredView(source, R.id.gps_num, "field 'uavLocation'");
    target.uavLocation = finder.castView(view, R.id.gps_num, "field 'uavLocation'");
    view = finder.findRequiredView(source, R.id.uav_battery, "field 'uavBattery'");
    target.uavBattery = finder.castView(view, R.id.uav_battery, "field 'uavBattery'");
    // Every debounced tap on wifi_signal calls initWifiClickEvent again. Nothing here stops it
    // from running more than once.
    view = finder.findRequiredView(source, R.id.wifi_signal, "field 'wifiSignal' and method 'initWifiClickEvent'");
    target.wifiSignal = finder.castView(view, R.id.wifi_signal, "field 'wifiSignal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.initWifiClickEvent();
      }
    });
    view = finder.findRequiredView(source, R.id.volume_control_icon_center, "field 'volumeControlIconCenter'");
    target.volumeControlIconCenter = finder.castView(view, R.id.volume_control_icon_center, "field 'volumeControlIconCenter'");
    view = finder.findRequiredView(source, R.id.volume_number, "field 'volumeNumber'");
    target.volumeNumber = finder.castView(view, R.id.volume_number, "field 'volumeNumber'");
    // button_to_flyinfo and button_to_flyinfofac are two separate views, each wired to its own
    // handler: gotoFlyInfo and gotoFlyInfoFac.
    view = finder.findRequiredView(source, R.id.button_to_flyinfo, "field 'buttonToFlyinfo' and method 'gotoFlyInfo'");
    target.buttonToFlyinfo = finder.castView(view, R.id.button_to_flyinfo, "field 'buttonToFlyinfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.gotoFlyInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.button_to_flyinfofac, "field 'buttonToFlyinfoFac' and method 'gotoFlyInfoFac'");
    target.buttonToFlyinfoFac = finder.castView(view, R.id.button_to_flyinfofac, "field 'buttonToFlyinfoFac'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.gotoFlyInfoFac();
      }
    });
    // Tapping get_small_pic calls getSmallPicList. The field getSmallPic still holds the view
    // itself.
    view = finder.findRequiredView(source, R.id.get_small_pic, "field 'getSmallPic' and method 'getSmallPicList'");
    target.getSmallPic = finder.castView(view, R.id.get_small_pic, "field 'getSmallPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.getSmallPicList();
      }
    });
    // Each member of the plain and "2"-suffixed pairs bound from here on has its own id and its
    // own field. A layout that drops either member makes bind fail at that lookup.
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
    // Opens the main settings through gotoMainSettings. The view is also kept in mainSettings for
    // the activity's own use.
    view = finder.findRequiredView(source, R.id.main_settings, "field 'mainSettings' and method 'gotoMainSettings'");
    target.mainSettings = finder.castView(view, R.id.main_settings, "field 'mainSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.gotoMainSettings();
      }
    });
    // The id take_video fills a field named takeVideoPhoto, and tapping the view calls
    // setTakeVideo.
    view = finder.findRequiredView(source, R.id.take_video, "field 'takeVideoPhoto' and method 'setTakeVideo'");
    target.takeVideoPhoto = finder.castView(view, R.id.take_video, "field 'takeVideoPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.setTakeVideo();
      }
    });
    // The views from red_dot to tv_uav_dis are stored only, without listeners.
    view = finder.findRequiredView(source, R.id.red_dot, "field 'redDot'");
    target.redDot = finder.castView(view, R.id.red_dot, "field 'redDot'");
    view = finder.findRequiredView(source, R.id.tv_video_time, "field 'tvVideoTime'");
    target.tvVideoTime = finder.castView(view, R.id.tv_video_time, "field 'tvVideoTime'");
    view = finder.findRequiredView(source, R.id.rl_video_time, "field 'rlVideoTime'");
    target.rlVideoTime = finder.castView(view, R.id.rl_video_time, "field 'rlVideoTime'");
    view = finder.findRequiredView(source, R.id.camera_seeting, "field 'cameraSeeting'");
    target.cameraSeeting = finder.castView(view, R.id.camera_seeting, "field 'cameraSeeting'");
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
    // The id spelling ll_uav_loaction and the field llUavLoaction must stay in step with the
    // layout resource. The lookup matches the id, not the field name.
    view = finder.findRequiredView(source, R.id.ll_uav_loaction, "field 'llUavLoaction'");
    target.llUavLoaction = finder.castView(view, R.id.ll_uav_loaction, "field 'llUavLoaction'");
    view = finder.findRequiredView(source, R.id.tv_uav_height, "field 'tvUavHeight'");
    target.tvUavHeight = finder.castView(view, R.id.tv_uav_height, "field 'tvUavHeight'");
    view = finder.findRequiredView(source, R.id.tv_uav_dis, "field 'tvUavDis'");
    target.tvUavDis = finder.castView(view, R.id.tv_uav_dis, "field 'tvUavDis'");
    // Tapping the top user icon calls gotoLogIn. Like the other no-argument handlers, it cannot
    // see which view was tapped.
    view = finder.findRequiredView(source, R.id.iv_top_user, "field 'ivTopUser' and method 'gotoLogIn'");
    target.ivTopUser = finder.castView(view, R.id.iv_top_user, "field 'ivTopUser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.gotoLogIn();
      }
    });
    // These four ids start with a capital letter in the layout (Rudder, Aileron, Elevator,
    // Accelerator). R.id must match that spelling exactly.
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
    view = finder.findRequiredView(source, R.id.emergency_hover, "field 'emergencyHover'");
    target.emergencyHover = finder.castView(view, R.id.emergency_hover, "field 'emergencyHover'");
    view = finder.findRequiredView(source, R.id.rrl_throttle_left, "field 'rrlThrottleLeft'");
    target.rrlThrottleLeft = finder.castView(view, R.id.rrl_throttle_left, "field 'rrlThrottleLeft'");
    view = finder.findRequiredView(source, R.id.rv_throttle_right, "field 'rvThrottleRight'");
    target.rvThrottleRight = finder.castView(view, R.id.rv_throttle_right, "field 'rvThrottleRight'");
    view = finder.findRequiredView(source, R.id.rrl_throttle_right, "field 'rrlThrottleRight'");
    target.rrlThrottleRight = finder.castView(view, R.id.rrl_throttle_right, "field 'rrlThrottleRight'");
    // Tapping horizental_menu calls popHorizentalMenu. Both names are used exactly as the activity
    // declares them.
    view = finder.findRequiredView(source, R.id.horizental_menu, "field 'horizental_menu' and method 'popHorizentalMenu'");
    target.horizental_menu = finder.castView(view, R.id.horizental_menu, "field 'horizental_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.popHorizentalMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.top_bg_niv, "field 'top_bg_niv'");
    target.top_bg_niv = finder.castView(view, R.id.top_bg_niv, "field 'top_bg_niv'");
    view = finder.findRequiredView(source, R.id.iv_agps_check, "field 'ivAgpsCheck'");
    target.ivAgpsCheck = finder.castView(view, R.id.iv_agps_check, "field 'ivAgpsCheck'");
    view = finder.findRequiredView(source, R.id.touch_down_dialog, "field 'touchDownWarning'");
    target.touchDownWarning = finder.castView(view, R.id.touch_down_dialog, "field 'touchDownWarning'");
    view = finder.findRequiredView(source, R.id.new_shrot_video, "field 'newShrotVideo'");
    target.newShrotVideo = finder.castView(view, R.id.new_shrot_video, "field 'newShrotVideo'");
    view = finder.findRequiredView(source, R.id.rl_take_off, "field 'rlTakeOff'");
    target.rlTakeOff = finder.castView(view, R.id.rl_take_off, "field 'rlTakeOff'");
    view = finder.findRequiredView(source, R.id.tv_measuring_distance, "field 'tvMeasuringDistance'");
    target.tvMeasuringDistance = finder.castView(view, R.id.tv_measuring_distance, "field 'tvMeasuringDistance'");
    view = finder.findRequiredView(source, R.id.rv_throttle_left, "field 'rvThrottleLeft'");
    target.rvThrottleLeft = finder.castView(view, R.id.rv_throttle_left, "field 'rvThrottleLeft'");
    // take_photo fills takePhoto and calls setCameraTakePhoto. This is a separate handler from the
    // camera_take_photo view bound earlier.
    view = finder.findRequiredView(source, R.id.take_photo, "field 'takePhoto' and method 'setCameraTakePhoto'");
    target.takePhoto = finder.castView(view, R.id.take_photo, "field 'takePhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.setCameraTakePhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_camera_take_photo, "field 'rlCameraTakePhoto'");
    target.rlCameraTakePhoto = finder.castView(view, R.id.rl_camera_take_photo, "field 'rlCameraTakePhoto'");
    // The id ll_safe_rocker_area fills the field safeRockerArea, another place where the id and
    // the field name differ.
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
    view = finder.findRequiredView(source, R.id.tv_short_video_time, "field 'tvShortVideoTime'");
    target.tvShortVideoTime = finder.castView(view, R.id.tv_short_video_time, "field 'tvShortVideoTime'");
    view = finder.findRequiredView(source, R.id.tv_short_video_angle, "field 'tvShortVideoAngle'");
    target.tvShortVideoAngle = finder.castView(view, R.id.tv_short_video_angle, "field 'tvShortVideoAngle'");
    // The id ll_hesper_time fills tvShortVideoTimeText, and ll_hesper_angle below fills
    // tvShortVideoAngleText. Each is cast to whatever type the field declares, so a mismatch
    // between layout widget and field type fails here.
    view = finder.findRequiredView(source, R.id.ll_hesper_time, "field 'tvShortVideoTimeText'");
    target.tvShortVideoTimeText = finder.castView(view, R.id.ll_hesper_time, "field 'tvShortVideoTimeText'");
    view = finder.findRequiredView(source, R.id.ll_hesper_angle, "field 'tvShortVideoAngleText'");
    target.tvShortVideoAngleText = finder.castView(view, R.id.ll_hesper_angle, "field 'tvShortVideoAngleText'");
    view = finder.findRequiredView(source, R.id.rl_parent_short_video, "field 'rlParentShortVideo'");
    target.rlParentShortVideo = finder.castView(view, R.id.rl_parent_short_video, "field 'rlParentShortVideo'");
    view = finder.findRequiredView(source, R.id.view_angle_short_video, "field 'viewAngleShortVideo'");
    // This value is assigned with no castView step because the field's type accepts a plain View.
    // viewAngleControl360, viewTargetTrack, surround, helpView and linLayout are bound the same
    // way.
    target.viewAngleShortVideo = view;
    // tv_left_right, tv_next_360video and tv_cancel_360video all call the same onClick method. It
    // receives the tapped view, so the activity can tell the three apart by the view's id.
    view = finder.findRequiredView(source, R.id.tv_left_right, "field 'tvLeftRight' and method 'onClick'");
    target.tvLeftRight = finder.castView(view, R.id.tv_left_right, "field 'tvLeftRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        // clickedView is the view that received the click, which is the same view this listener
        // was set on.
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_parent_360, "field 'rlParent360'");
    target.rlParent360 = finder.castView(view, R.id.rl_parent_360, "field 'rlParent360'");
    view = finder.findRequiredView(source, R.id.view_angle_control_360, "field 'viewAngleControl360'");
    target.viewAngleControl360 = view;
    view = finder.findRequiredView(source, R.id.tv_next_360video, "field 'tvNext360video' and method 'onClick'");
    target.tvNext360video = finder.castView(view, R.id.tv_next_360video, "field 'tvNext360video'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    // Any new view wired to onClick must be one the activity's onClick can recognise by the view
    // it is given.
    view = finder.findRequiredView(source, R.id.tv_cancel_360video, "field 'tvCancel360video' and method 'onClick'");
    target.tvCancel360video = finder.castView(view, R.id.tv_cancel_360video, "field 'tvCancel360video'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.new_360_video, "field 'new360Video'");
    target.new360Video = finder.castView(view, R.id.new_360_video, "field 'new360Video'");
    view = finder.findRequiredView(source, R.id.new_target_track, "field 'newTargetTrack'");
    target.newTargetTrack = finder.castView(view, R.id.new_target_track, "field 'newTargetTrack'");
    view = finder.findRequiredView(source, R.id.tv_gesture_tips, "field 'tvGestureTips'");
    target.tvGestureTips = finder.castView(view, R.id.tv_gesture_tips, "field 'tvGestureTips'");
    // tv_start_track, tv_track_exit and tv_track_stop share the onTracker handler. Each passes the
    // tapped view so the handler can choose among start, exit and stop.
    view = finder.findRequiredView(source, R.id.tv_start_track, "field 'tvStartTrack' and method 'onTracker'");
    target.tvStartTrack = finder.castView(view, R.id.tv_start_track, "field 'tvStartTrack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onTracker(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_track_exit, "field 'tvExitTrack' and method 'onTracker'");
    target.tvExitTrack = finder.castView(view, R.id.tv_track_exit, "field 'tvExitTrack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onTracker(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_track_stop, "field 'tvStopTrack' and method 'onTracker'");
    target.tvStopTrack = finder.castView(view, R.id.tv_track_stop, "field 'tvStopTrack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onTracker(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_parent_target_track, "field 'rlParentTargetTrack'");
    target.rlParentTargetTrack = finder.castView(view, R.id.rl_parent_target_track, "field 'rlParentTargetTrack'");
    // The four direction images for target tracking (up, down, front, back) are stored only, with
    // no listeners attached.
    view = finder.findRequiredView(source, R.id.ig_up_target_track, "field 'igUpTargetTrack'");
    target.igUpTargetTrack = finder.castView(view, R.id.ig_up_target_track, "field 'igUpTargetTrack'");
    view = finder.findRequiredView(source, R.id.ig_down_target_track, "field 'igDownTargetTrack'");
    target.igDownTargetTrack = finder.castView(view, R.id.ig_down_target_track, "field 'igDownTargetTrack'");
    view = finder.findRequiredView(source, R.id.ig_front_target_track, "field 'igFrontTargetTrack'");
    target.igFrontTargetTrack = finder.castView(view, R.id.ig_front_target_track, "field 'igFrontTargetTrack'");
    view = finder.findRequiredView(source, R.id.ig_back_target_track, "field 'igBackTargetTrack'");
    target.igBackTargetTrack = finder.castView(view, R.id.ig_back_target_track, "field 'igBackTargetTrack'");
    view = finder.findRequiredView(source, R.id.new_one_key_back, "field 'newOneKeyBack'");
    target.newOneKeyBack = finder.castView(view, R.id.new_one_key_back, "field 'newOneKeyBack'");
    view = finder.findRequiredView(source, R.id.tv_one_key_back_tips, "field 'tvOneKeyBackTips'");
    target.tvOneKeyBackTips = finder.castView(view, R.id.tv_one_key_back_tips, "field 'tvOneKeyBackTips'");
    // onOneKeyBackStop receives the tapped view, even though tv_one_key_back_stop is the only view
    // wired to it here.
    view = finder.findRequiredView(source, R.id.tv_one_key_back_stop, "field 'tvOneKeyBackStop' and method 'onOneKeyBackStop'");
    target.tvOneKeyBackStop = finder.castView(view, R.id.tv_one_key_back_stop, "field 'tvOneKeyBackStop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onOneKeyBackStop(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_gps_helptext, "field 'tv_gps_helptext'");
    target.tv_gps_helptext = finder.castView(view, R.id.tv_gps_helptext, "field 'tv_gps_helptext'");
    view = finder.findRequiredView(source, R.id.view_target_track, "field 'viewTargetTrack'");
    target.viewTargetTrack = view;
    // The id surround_view fills the field surround, and view_help fills helpView. Both take the
    // raw View.
    view = finder.findRequiredView(source, R.id.surround_view, "field 'surround'");
    target.surround = view;
    view = finder.findRequiredView(source, R.id.view_help, "field 'helpView'");
    target.helpView = view;
    // The id lin_left fills linOut, and rel_out below fills linRight. The id names alone do not
    // reveal which field they fill.
    view = finder.findRequiredView(source, R.id.lin_left, "field 'linOut'");
    target.linOut = finder.castView(view, R.id.lin_left, "field 'linOut'");
    view = finder.findRequiredView(source, R.id.lin_help_button, "field 'linLayout'");
    target.linLayout = view;
    view = finder.findRequiredView(source, R.id.rel_out, "field 'linRight'");
    target.linRight = finder.castView(view, R.id.rel_out, "field 'linRight'");
    view = finder.findRequiredView(source, R.id.lin_sign_out, "field 'linSignOut'");
    target.linSignOut = finder.castView(view, R.id.lin_sign_out, "field 'linSignOut'");
    view = finder.findRequiredView(source, R.id.tv_gps_sign_out, "field 'tv_sign_out'");
    target.tv_sign_out = finder.castView(view, R.id.tv_gps_sign_out, "field 'tv_sign_out'");
    // btn_gps_stop and btn_gps_start fill tv_stop and tv_start, and no listener is attached to
    // either of them in this binder.
    view = finder.findRequiredView(source, R.id.btn_gps_stop, "field 'tv_stop'");
    target.tv_stop = finder.castView(view, R.id.btn_gps_stop, "field 'tv_stop'");
    view = finder.findRequiredView(source, R.id.btn_gps_start, "field 'tv_start'");
    target.tv_start = finder.castView(view, R.id.btn_gps_start, "field 'tv_start'");
    view = finder.findRequiredView(source, R.id.tv_gps_next, "field 'tv_next'");
    target.tv_next = finder.castView(view, R.id.tv_gps_next, "field 'tv_next'");
    view = finder.findRequiredView(source, R.id.tv_out, "field 'tv_out'");
    target.tv_out = finder.castView(view, R.id.tv_out, "field 'tv_out'");
    // The four GPS direction images are bound in the order up, down, front, back. The same order
    // is used for their null assignments in unbind.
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
    // layout_warning is bound for its click only. Its description names just a method and no field
    // stores the view, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.layout_warning, "method 'warningClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.warningClick();
      }
    });
    // iv_dsp is also click-only. Its listener calls setIvDsp, and the view is reachable afterwards
    // only through the layout.
    view = finder.findRequiredView(source, R.id.iv_dsp, "method 'setIvDsp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.setIvDsp();
      }
    });
  }

  /**
   * Sets every field that bind assigned back to null, in the same order bind assigned them.
   * Listeners attached in bind stay on their views and still hold target, and the two click-only
   * views are not touched here.
   */
  @Override public void unbind(T target) {
    // A field added to bind needs a matching null assignment here. Otherwise the activity keeps a
    // reference to that view after unbind.
    target.glSurfaceView = null;
    target.mainPageBg = null;
    target.cameraLeft = null;
    target.cameraRight = null;
    target.cameraTakePhoto = null;
    target.mBtnGoHOme = null;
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
    target.takeVideoPhoto = null;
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
    // viewAngleShortVideo is cleared like the cast fields, even though bind stored it without a
    // cast.
    target.viewAngleShortVideo = null;
    target.tvLeftRight = null;
    target.rlParent360 = null;
    target.viewAngleControl360 = null;
    target.tvNext360video = null;
    target.tvCancel360video = null;
    target.new360Video = null;
    target.newTargetTrack = null;
    target.tvGestureTips = null;
    target.tvStartTrack = null;
    target.tvExitTrack = null;
    target.tvStopTrack = null;
    target.rlParentTargetTrack = null;
    target.igUpTargetTrack = null;
    target.igDownTargetTrack = null;
    target.igFrontTargetTrack = null;
    target.igBackTargetTrack = null;
    target.newOneKeyBack = null;
    target.tvOneKeyBackTips = null;
    target.tvOneKeyBackStop = null;
    target.tv_gps_helptext = null;
    target.viewTargetTrack = null;
    target.surround = null;
    target.helpView = null;
    target.linOut = null;
    // linLayout holds the raw view found under lin_help_button. Clearing it releases that view
    // just as the typed fields are released.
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
    // This is the last field bind assigns. After this line the activity holds none of the views
    // that bind stored.
    target.tv_gps_title_message = null;
  }
}
