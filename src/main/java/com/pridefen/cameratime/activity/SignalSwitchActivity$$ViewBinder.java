/*
 * Binds the signal-switch screen's back button, title, the low and high rows and their check marks
 * into the activity's fields. Only the back view gets a click listener here, and it calls
 * back2CameraActivity(). The two signal rows are bound as fields only; the activity attaches
 * itself as their listener in onCreate. unbind clears the six fields.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class SignalSwitchActivity$$ViewBinder<T extends com.pridefen.cameratime.activity.SignalSwitchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'back2CameraActivity'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.back2CameraActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.commom, "field 'commom'");
    target.commom = finder.castView(view, R.id.commom, "field 'commom'");
    // Every lookup is required, so the layout must contain all six ids or bind fails with the
    // field name in the message.
    view = finder.findRequiredView(source, R.id.iv_signal_low, "field 'iv_signal_low'");
    target.iv_signal_low = finder.castView(view, R.id.iv_signal_low, "field 'iv_signal_low'");
    view = finder.findRequiredView(source, R.id.rl_signal_low, "field 'rlSignalLow'");
    target.rlSignalLow = finder.castView(view, R.id.rl_signal_low, "field 'rlSignalLow'");
    view = finder.findRequiredView(source, R.id.iv_signal_high, "field 'iv_signal_high'");
    target.iv_signal_high = finder.castView(view, R.id.iv_signal_high, "field 'iv_signal_high'");
    view = finder.findRequiredView(source, R.id.rl_signal_high, "field 'rlSignalHigh'");
    target.rlSignalHigh = finder.castView(view, R.id.rl_signal_high, "field 'rlSignalHigh'");
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.commom = null;
    target.iv_signal_low = null;
    target.rlSignalLow = null;
    target.iv_signal_high = null;
    target.rlSignalHigh = null;
  }
}
