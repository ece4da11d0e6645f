/*
 * Connects a TrackAngleNotePop to its inflated layout. bind looks up the note text view and the OK
 * button by id and stores them in the target's fields, and sends OK taps to setBtnOk through a
 * debouncing listener. unbind clears both fields.
 */
package com.pridefen.cameratime.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class TrackAngleNotePop$$ViewBinder<T extends TrackAngleNotePop> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_angle_note, "field 'tvAngleNote'");
    target.tvAngleNote = finder.castView(view, R.id.tv_angle_note, "field 'tvAngleNote'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'setBtnOk'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
    // Debouncing drops rapid repeat taps before they reach setBtnOk.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.setBtnOk();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvAngleNote = null;
    target.btnOk = null;
  }
}
