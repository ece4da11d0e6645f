/*
 * Connects a DeviceSettingActivity to its inflated layout. bind looks up each view by resource id,
 * casts it to the field's widget type and stores it on the activity. For clickable rows it also
 * attaches a listener that calls the matching activity method. unbind later nulls every field that
 * bind set, so the two methods must list the same fields. Direct assignment works because the
 * activity's fields are package-private and this class is in the same package. The activity's
 * ButterKnife.bind and ButterKnife.unbind calls drive both methods.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.widgets.SwitchButtonView;

/**
 * The bound T lets one binder serve DeviceSettingActivity or any subclass, reaching its fields and
 * methods through paramT.
 */
public class DeviceSettingActivity$$ViewBinder<T extends DeviceSettingActivity>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * paramFinder resolves ids inside paramObject. Each findRequiredView call fails with its
   * description string when the id is absent, so renaming an id in the layout without changing it
   * here breaks binding at runtime, not at compile time. paramT is final so the anonymous
   * listeners below can capture it.
   */
  public void bind(final ButterKnife.Finder paramFinder, final T paramT, Object paramObject)
  {
    // Clickable views are fetched once into localView, so the same instance is cast into the field
    // and then given the listener. The description names both field and method for the failure
    // message.
    View localView = (View)paramFinder.findRequiredView(paramObject, R.id.setting_back, "field 'settingBack' and method 'back2CameraActivity'");
    paramT.settingBack = ((ImageView)paramFinder.castView(localView, R.id.setting_back, "field 'settingBack'"));
    // DebouncingOnClickListener drops a second click that arrives before it has re-enabled itself
    // on the main thread, so a quick double tap calls back2CameraActivity once rather than twice.
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View paramAnonymousView)
      {
        paramT.back2CameraActivity();
      }
    });
    // Views without a click handler are found and cast in a single expression. castView fails,
    // quoting the field name, if the view at this id is not a SwitchButtonView.
    paramT.photoViberator = ((SwitchButtonView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.photo_viberator, "field 'photoViberator'"), R.id.photo_viberator, "field 'photoViberator'"));
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.ll_modify_wifi_info, "field 'llModifyWifiInfo' and method 'gotoModifyWifiInfo'");
    paramT.llModifyWifiInfo = ((LinearLayout)paramFinder.castView(localView, R.id.ll_modify_wifi_info, "field 'llModifyWifiInfo'"));
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View paramAnonymousView)
      {
        paramT.gotoModifyWifiInfo();
      }
    });
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.ll_magnetic_calibration, "field 'llMagneticCalibration' and method 'gotoMagneticCalibration'");
    paramT.llMagneticCalibration = ((LinearLayout)paramFinder.castView(localView, R.id.ll_magnetic_calibration, "field 'llMagneticCalibration'"));
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View paramAnonymousView)
      {
        paramT.gotoMagneticCalibration();
      }
    });
    paramT.tvSettingPhotosQuality = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.tv_setting_photos_quality, "field 'tvSettingPhotosQuality'"), R.id.tv_setting_photos_quality, "field 'tvSettingPhotosQuality'"));
    paramT.SettingPhotosQualityArrow = ((ImageView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.Setting_photos_quality_arrow, "field 'SettingPhotosQualityArrow'"), R.id.Setting_photos_quality_arrow, "field 'SettingPhotosQualityArrow'"));
    // The field and the method are both named singnalSwitch: the field receives the row view, and
    // the listener calls the method.
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.singnal_switch, "field 'singnalSwitch' and method 'singnalSwitch'");
    paramT.singnalSwitch = ((LinearLayout)paramFinder.castView(localView, R.id.singnal_switch, "field 'singnalSwitch'"));
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View paramAnonymousView)
      {
        paramT.singnalSwitch();
      }
    });
    // Here too the field and the method share the name fpv_swicth, and both are used as they
    // stand.
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.fpv_swicth, "field 'fpv_swicth' and method 'fpv_swicth'");
    paramT.fpv_swicth = ((LinearLayout)paramFinder.castView(localView, R.id.fpv_swicth, "field 'fpv_swicth'"));
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View paramAnonymousView)
      {
        paramT.fpv_swicth();
      }
    });
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.gesture_switch, "field 'gestureSwitch' and method 'gesture_switch'");
    paramT.gestureSwitch = ((LinearLayout)paramFinder.castView(localView, R.id.gesture_switch, "field 'gestureSwitch'"));
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View paramAnonymousView)
      {
        paramT.gesture_switch();
      }
    });
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.video_swicth, "field 'videoSwicth' and method 'videoSwicth'");
    paramT.videoSwicth = ((LinearLayout)paramFinder.castView(localView, R.id.video_swicth, "field 'videoSwicth'"));
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View paramAnonymousView)
      {
        paramT.videoSwicth();
      }
    });
    // storageRestNum only receives text; the activity rewrites it when storage results arrive.
    paramT.storageRestNum = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.storage_rest_num, "field 'storageRestNum'"), R.id.storage_rest_num, "field 'storageRestNum'"));
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.ll_fly_control_mode, "field 'llFlyControlMode' and method 'flyControlModeSwitch'");
    paramT.llFlyControlMode = ((LinearLayout)paramFinder.castView(localView, R.id.ll_fly_control_mode, "field 'llFlyControlMode'"));
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View paramAnonymousView)
      {
        paramT.flyControlModeSwitch();
      }
    });
    paramT.photoMute = ((SwitchButtonView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.photo_mute, "field 'photoMute'"), R.id.photo_mute, "field 'photoMute'"));
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.rl_forward_backward, "field 'rlForwardBackward' and method 'gotoForwardBackwardControl'");
    paramT.rlForwardBackward = ((LinearLayout)paramFinder.castView(localView, R.id.rl_forward_backward, "field 'rlForwardBackward'"));
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View paramAnonymousView)
      {
        paramT.gotoForwardBackwardControl();
      }
    });
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.ll_uav_version_update, "field 'llUavVersionUpdate' and method 'gotoUAVVersionUpdate'");
    paramT.llUavVersionUpdate = ((LinearLayout)paramFinder.castView(localView, R.id.ll_uav_version_update, "field 'llUavVersionUpdate'"));
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View paramAnonymousView)
      {
        paramT.gotoUAVVersionUpdate();
      }
    });
    localView = (View)paramFinder.findRequiredView(paramObject, R.id.ll_sys_update, "field 'llSysUpdate' and method 'gotoSysUpdate'");
    paramT.llSysUpdate = ((LinearLayout)paramFinder.castView(localView, R.id.ll_sys_update, "field 'llSysUpdate'"));
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View paramAnonymousView)
      {
        paramT.gotoSysUpdate();
      }
    });
    // The last field bound; every field set in this method has a matching null assignment in
    // unbind.
    paramT.tvForwardBackwardTip = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.tv_forward_backward_tip, "field 'tvForwardBackwardTip'"), R.id.tv_forward_backward_tip, "field 'tvForwardBackwardTip'"));
  }
  
  /**
   * Clears all 17 view references set in bind, so the activity no longer holds its views after
   * onDestroy calls ButterKnife.unbind. Listeners already attached to the views are left in place.
   * Adding a bound field means adding it both in bind and here.
   */
  public void unbind(T paramT)
  {
    paramT.settingBack = null;
    paramT.photoViberator = null;
    paramT.llModifyWifiInfo = null;
    paramT.llMagneticCalibration = null;
    paramT.tvSettingPhotosQuality = null;
    paramT.SettingPhotosQualityArrow = null;
    paramT.singnalSwitch = null;
    paramT.fpv_swicth = null;
    paramT.gestureSwitch = null;
    paramT.videoSwicth = null;
    paramT.storageRestNum = null;
    paramT.llFlyControlMode = null;
    paramT.photoMute = null;
    paramT.rlForwardBackward = null;
    paramT.llUavVersionUpdate = null;
    paramT.llSysUpdate = null;
    paramT.tvForwardBackwardTip = null;
  }
}
