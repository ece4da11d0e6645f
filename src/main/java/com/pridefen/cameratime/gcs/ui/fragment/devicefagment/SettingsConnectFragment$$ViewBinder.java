/*
 * Wires the connect-settings fragment to its inflated layout. `bind` looks up five views by
 * resource id and stores them in the fragment's public fields. `unbind` clears the same fields, so
 * `bind` must run on a view before any of those fields are used.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class SettingsConnectFragment$$ViewBinder<T extends SettingsConnectFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses `findRequiredView`, so a layout that lacks one of these ids fails here with
   * the quoted field name instead of leaving a null field. `castView` then matches the view
   * against the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_rc_wifi, "field 'mLayoutSettingRCWifi'");
    target.mLayoutSettingRCWifi = (RelativeLayout) finder.castView(view, R.id.setting_rc_wifi, "field 'mLayoutSettingRCWifi'");
    view = finder.findRequiredView(source, R.id.setting_drone_wifi, "field 'mLayoutSettingDroneWifi'");
    target.mLayoutSettingDroneWifi = (RelativeLayout) finder.castView(view, R.id.setting_drone_wifi, "field 'mLayoutSettingDroneWifi'");
    view = finder.findRequiredView(source, R.id.setting_connect_rc_wifi, "field 'mLayoutConnectRCWifi'");
    target.mLayoutConnectRCWifi = (RelativeLayout) finder.castView(view, R.id.setting_connect_rc_wifi, "field 'mLayoutConnectRCWifi'");
    view = finder.findRequiredView(source, R.id.layout_singnal_change, "field 'mLayoutSettingSingnal'");
    target.mLayoutSettingSingnal = (RelativeLayout) finder.castView(view, R.id.layout_singnal_change, "field 'mLayoutSettingSingnal'");
    view = finder.findRequiredView(source, R.id.spinner_singnal_changed, "field 'mSpinnerSingnal'");
    target.mSpinnerSingnal = (Spinner) finder.castView(view, R.id.spinner_singnal_changed, "field 'mSpinnerSingnal'");
  }

  /**
   * Only the field references are dropped. Click and selection listeners that the fragment
   * attached stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mLayoutSettingRCWifi = null;
    target.mLayoutSettingDroneWifi = null;
    target.mLayoutConnectRCWifi = null;
    target.mLayoutSettingSingnal = null;
    target.mSpinnerSingnal = null;
  }
}
