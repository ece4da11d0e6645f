/*
 * Connects TabSettingFragment's angle row and EIS label to their views. The row's debounced click
 * calls shortVideoAngle, the label is only stored, and unbind clears both fields.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class TabSettingFragment$$ViewBinder<T extends TabSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This id must exist in the layout, or binding fails with this description.
    view = finder.findRequiredView(source, R.id.short_video_angle, "field 'shortVideoAngle' and method 'shortVideoAngle'");
    target.shortVideoAngle = finder.castView(view, R.id.short_video_angle, "field 'shortVideoAngle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.shortVideoAngle();
      }
    });
    // The label gets no listener; only the fragment recolours it.
    target.tvEisOnff = finder.castView(finder.findRequiredView(source, R.id.tv_eis_onff, "field 'tvEisOnff'"), R.id.tv_eis_onff, "field 'tvEisOnff'");
  }

  @Override public void unbind(T target) {
    target.shortVideoAngle = null;
    target.tvEisOnff = null;
  }
}
