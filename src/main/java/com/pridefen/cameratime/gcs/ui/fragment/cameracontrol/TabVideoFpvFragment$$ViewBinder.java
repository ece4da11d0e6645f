/*
 * Binds the single radio group of TabVideoFpvFragment into its rgFpv field, failing with the
 * quoted description if the id is missing, and clears that field on unbind.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TabVideoFpvFragment$$ViewBinder<T extends TabVideoFpvFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.rgFpv = finder.castView(finder.findRequiredView(source, R.id.rg_fpv, "field 'rgFpv'"), R.id.rg_fpv, "field 'rgFpv'");
  }

  @Override public void unbind(T target) {
    target.rgFpv = null;
  }
}
