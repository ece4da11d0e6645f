/*
 * Binds RCSensorFragment's sensorModeSave TextView and makes a tap on it call save through a
 * debounced listener, so rapid repeat taps open one dialog; unbind clears the field and leaves the
 * listener on the view.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class RCSensorFragment$$ViewBinder<T extends RCSensorFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sensor_mode_save, "field 'sensorModeSave' and method 'save'");
    target.sensorModeSave = (TextView) finder.castView(view, R.id.sensor_mode_save, "field 'sensorModeSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.sensorModeSave = null;
  }
}
