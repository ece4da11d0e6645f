/*
 * Connects an OrbitPreparePop to its layout. bind fetches the orbit view, the start and stop
 * buttons and a test text view by id and stores them in the target. unbind sets all four fields to
 * null. No click listeners are attached here; the popup sets its own after binding.
 */
package com.pridefen.cameratime.flight.orbitfly;

import android.view.View;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class OrbitPreparePop$$ViewBinder<T extends OrbitPreparePop> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.oribit_area, "field 'oribitArea'");
    target.oribitArea = finder.castView(view, R.id.oribit_area, "field 'oribitArea'");
    view = finder.findRequiredView(source, R.id.start_orbit, "field 'startOrbit'");
    target.startOrbit = finder.castView(view, R.id.start_orbit, "field 'startOrbit'");
    view = finder.findRequiredView(source, R.id.stop_orbit, "field 'stopOrbit'");
    target.stopOrbit = finder.castView(view, R.id.stop_orbit, "field 'stopOrbit'");
    view = finder.findRequiredView(source, R.id.tv_test, "field 'tvTest'");
    target.tvTest = finder.castView(view, R.id.tv_test, "field 'tvTest'");
  }

  @Override public void unbind(T target) {
    target.oribitArea = null;
    target.startOrbit = null;
    target.stopOrbit = null;
    target.tvTest = null;
  }
}
