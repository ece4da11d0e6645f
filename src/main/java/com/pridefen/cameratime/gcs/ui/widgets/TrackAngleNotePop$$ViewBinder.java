/*
 * Connects a TrackAngleNotePop to the views of an inflated layout. bind finds each required view
 * by id, casts it into the target's field, and routes debounced clicks on the OK button to
 * setBtnOk; unbind clears both fields.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class TrackAngleNotePop$$ViewBinder<T extends com.pridefen.cameratime.gcs.ui.widgets.TrackAngleNotePop> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.tv_angle_note, "field 'tvAngleNote'");
    target.tvAngleNote = finder.castView(view, R.id.tv_angle_note, "field 'tvAngleNote'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'setBtnOk'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.setBtnOk();
        }
      });
  }

  @Override public void unbind(T target) {
    target.tvAngleNote = null;
    target.btnOk = null;
  }
}
