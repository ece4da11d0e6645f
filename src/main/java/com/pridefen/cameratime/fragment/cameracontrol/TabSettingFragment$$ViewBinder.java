/*
 * Binds TabSettingFragment's views from the source. The stability-angle row is stored in
 * shortVideoAngle and gets a debouncing click listener that calls shortVideoAngle(), and the EIS
 * label is stored without a listener. unbind nulls both fields.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class TabSettingFragment$$ViewBinder<T extends TabSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.short_video_angle, "field 'shortVideoAngle' and method 'shortVideoAngle'");
    target.shortVideoAngle = finder.castView(view, R.id.short_video_angle, "field 'shortVideoAngle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shortVideoAngle();
      }
    });
    // This is a required lookup, so the layout must contain tv_eis_onff or binding fails with the
    // quoted field name.
    target.tvEisOnff = finder.castView(finder.findRequiredView(source, R.id.tv_eis_onff, "field 'tvEisOnff'"), R.id.tv_eis_onff, "field 'tvEisOnff'");
  }

  @Override public void unbind(T target) {
    target.shortVideoAngle = null;
    target.tvEisOnff = null;
  }
}
