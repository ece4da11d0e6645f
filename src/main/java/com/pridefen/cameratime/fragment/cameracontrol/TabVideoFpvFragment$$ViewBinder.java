/*
 * Binds the FPV RadioGroup of TabVideoFpvFragment by a required id lookup and cast, and clears
 * that field again in unbind.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TabVideoFpvFragment$$ViewBinder<T extends TabVideoFpvFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.rgFpv = finder.castView(finder.findRequiredView(source, R.id.rg_fpv, "field 'rgFpv'"), R.id.rg_fpv, "field 'rgFpv'");
  }

  @Override public void unbind(T target) {
    target.rgFpv = null;
  }
}
