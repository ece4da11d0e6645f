/*
 * Looks up the rg_angle group in the inflated view and stores it in the fragment's rgAngle field;
 * unbind clears that field again.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TabEisSettingFragment$$ViewBinder<T extends com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabEisSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the layout has no rg_angle view.
    view = finder.findRequiredView(source, R.id.rg_angle, "field 'rgAngle'");
    target.rgAngle = finder.castView(view, R.id.rg_angle, "field 'rgAngle'");
  }

  @Override
  public void unbind(T target) {
    target.rgAngle = null;
  }
}
