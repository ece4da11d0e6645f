/*
 * Connects DeviceSettingsActivity to its layout. bind looks up fourteen views by id in source,
 * casts each one to its field's type, stores it on the target and wires the exit button's click to
 * target.exit(). unbind later sets the same fourteen fields back to null. bind must run before the
 * activity touches any of these fields, and the fields hold views only between bind and unbind.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class DeviceSettingsActivity$$ViewBinder<T extends com.pridefen.cameratime.gcs.ui.activity.DeviceSettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view here is required. If findRequiredView finds no view with the id, it fails, and the
   * quoted description names the field (and method) that could not be bound. castView likewise
   * reports a view whose type does not match the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fm_container, "field 'fmContainer'");
    target.fmContainer = finder.castView(view, R.id.fm_container, "field 'fmContainer'");
    view = finder.findRequiredView(source, R.id.device_setting_fragment_title, "field 'deviceSettingFragmentTitle'");
    target.deviceSettingFragmentTitle = finder.castView(view, R.id.device_setting_fragment_title, "field 'deviceSettingFragmentTitle'");
    view = finder.findRequiredView(source, R.id.device_setting_exit, "field 'deviceSettingExit' and method 'exit'");
    target.deviceSettingExit = finder.castView(view, R.id.device_setting_exit, "field 'deviceSettingExit'");
    // A debouncing listener lets taps that arrive in quick succession call exit() only once
    // instead of once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.exit();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_other_dot, "field 'ivOtherDot'");
    target.ivOtherDot = finder.castView(view, R.id.iv_other_dot, "field 'ivOtherDot'");
    view = finder.findRequiredView(source, R.id.rb_settings_new_compass, "field 'rbSettingsNewCompass'");
    target.rbSettingsNewCompass = finder.castView(view, R.id.rb_settings_new_compass, "field 'rbSettingsNewCompass'");
    view = finder.findRequiredView(source, R.id.rb_settings_new_camera, "field 'rbSettingsNewCamera'");
    target.rbSettingsNewCamera = finder.castView(view, R.id.rb_settings_new_camera, "field 'rbSettingsNewCamera'");
    view = finder.findRequiredView(source, R.id.rb_settings_new_connect, "field 'rbSettingsNewConnect'");
    target.rbSettingsNewConnect = finder.castView(view, R.id.rb_settings_new_connect, "field 'rbSettingsNewConnect'");
    view = finder.findRequiredView(source, R.id.rb_settings_new_drone, "field 'rbSettingsNewDrone'");
    target.rbSettingsNewDrone = finder.castView(view, R.id.rb_settings_new_drone, "field 'rbSettingsNewDrone'");
    view = finder.findRequiredView(source, R.id.rb_settings_new_more, "field 'rbSettingsNewMore'");
    target.rbSettingsNewMore = finder.castView(view, R.id.rb_settings_new_more, "field 'rbSettingsNewMore'");
    view = finder.findRequiredView(source, R.id.iv_new_compass, "field 'ivNewCompass'");
    target.ivNewCompass = finder.castView(view, R.id.iv_new_compass, "field 'ivNewCompass'");
    // The iv_new_rc view is stored in the field ivNewConnect. The id and the field name differ,
    // but the activity dims this view together with the connect tab.
    view = finder.findRequiredView(source, R.id.iv_new_rc, "field 'ivNewConnect'");
    target.ivNewConnect = finder.castView(view, R.id.iv_new_rc, "field 'ivNewConnect'");
    view = finder.findRequiredView(source, R.id.iv_new_more, "field 'ivNewMore'");
    target.ivNewMore = finder.castView(view, R.id.iv_new_more, "field 'ivNewMore'");
    view = finder.findRequiredView(source, R.id.iv_settings, "field 'ivSettings'");
    target.ivSettings = finder.castView(view, R.id.iv_settings, "field 'ivSettings'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
  }

  /**
   * Clears every field that bind set, so the activity no longer holds the views after unbind. Any
   * code running later must expect these fields to be null.
   */
  @Override public void unbind(T target) {
    target.fmContainer = null;
    target.deviceSettingFragmentTitle = null;
    target.deviceSettingExit = null;
    target.ivOtherDot = null;
    target.rbSettingsNewCompass = null;
    target.rbSettingsNewCamera = null;
    target.rbSettingsNewConnect = null;
    target.rbSettingsNewDrone = null;
    target.rbSettingsNewMore = null;
    target.ivNewCompass = null;
    target.ivNewConnect = null;
    target.ivNewMore = null;
    target.ivSettings = null;
    target.mIvBack = null;
  }
}
