/*
 * Binds the angle RadioGroup of TabTenVideoEisSettingFragment by a required id lookup and cast,
 * and clears that field again in unbind.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TabTenVideoEisSettingFragment$$ViewBinder<T extends TabTenVideoEisSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.rgAngle = finder.castView(finder.findRequiredView(source, R.id.rg_angle, "field 'rgAngle'"), R.id.rg_angle, "field 'rgAngle'");
  }

  @Override public void unbind(T target) {
    target.rgAngle = null;
  }
}
