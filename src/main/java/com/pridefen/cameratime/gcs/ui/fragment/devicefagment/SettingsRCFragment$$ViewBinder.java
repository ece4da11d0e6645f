/*
 * Binds the remote-controller settings screen's child container and three tab radio buttons to the
 * fragment's public fields by id. bind requires each view to exist in the layout and casts it;
 * unbind nulls all four fields. The fragment attaches the click listeners itself.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class SettingsRCFragment$$ViewBinder<T extends SettingsRCFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_rc_fm_container, "field 'settingsRcFmContainer'");
    target.settingsRcFmContainer = finder.castView(view, R.id.settings_rc_fm_container, "field 'settingsRcFmContainer'");
    view = finder.findRequiredView(source, R.id.rb_rc_sensor, "field 'rbRcSensor'");
    target.rbRcSensor = finder.castView(view, R.id.rb_rc_sensor, "field 'rbRcSensor'");
    view = finder.findRequiredView(source, R.id.rb_rc_rocker, "field 'rbRcRocker'");
    target.rbRcRocker = finder.castView(view, R.id.rb_rc_rocker, "field 'rbRcRocker'");
    view = finder.findRequiredView(source, R.id.rb_rc_safety_rocker, "field 'rbRcSafetyRocker'");
    target.rbRcSafetyRocker = finder.castView(view, R.id.rb_rc_safety_rocker, "field 'rbRcSafetyRocker'");
  }

  /**
   * Clearing these fields means that any code touching the radio buttons after onDestroyView gets
   * a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.settingsRcFmContainer = null;
    target.rbRcSensor = null;
    target.rbRcRocker = null;
    target.rbRcSafetyRocker = null;
  }
}
