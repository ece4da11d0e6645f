/*
 * Looks up the rg_ev group in the inflated view and stores it in the fragment's rgEv field; unbind
 * clears that field again.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TabEVSettingFragment$$ViewBinder<T extends com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabEVSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the layout has no rg_ev view.
    view = finder.findRequiredView(source, R.id.rg_ev, "field 'rgEv'");
    target.rgEv = finder.castView(view, R.id.rg_ev, "field 'rgEv'");
  }

  @Override
  public void unbind(T target) {
    target.rgEv = null;
  }
}
