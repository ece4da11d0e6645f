/*
 * Looks up the rg_iso group in the inflated view and stores it in the fragment's rgIso field;
 * unbind clears that field again.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TabISOSettingFragment$$ViewBinder<T extends com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabISOSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the layout has no rg_iso view.
    view = finder.findRequiredView(source, R.id.rg_iso, "field 'rgIso'");
    target.rgIso = finder.castView(view, R.id.rg_iso, "field 'rgIso'");
  }

  @Override
  public void unbind(T target) {
    target.rgIso = null;
  }
}
