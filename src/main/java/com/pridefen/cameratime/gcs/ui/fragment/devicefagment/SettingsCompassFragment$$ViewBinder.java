/*
 * Binds SettingsCompassFragment's animation view, info text and calibrate button to its fields,
 * and routes button clicks to its startFixMagnetic method; unbind nulls the three fields.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.gcs.ui.widgets.GifView;

public class SettingsCompassFragment$$ViewBinder<T extends SettingsCompassFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.magnetic_info, "field 'magneticInfo'");
    target.magneticInfo = finder.castView(view, R.id.magnetic_info, "field 'magneticInfo'");
    view = finder.findRequiredView(source, R.id.start_fix_magnetic, "field 'startFixMagnetic' and method 'startFixMagnetic'");
    target.startFixMagnetic = finder.castView(view, R.id.start_fix_magnetic, "field 'startFixMagnetic'");
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables them, so a
    // fast double tap reaches startFixMagnetic only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startFixMagnetic();
      }
    });
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.magneticInfo = null;
    target.startFixMagnetic = null;
  }
}
