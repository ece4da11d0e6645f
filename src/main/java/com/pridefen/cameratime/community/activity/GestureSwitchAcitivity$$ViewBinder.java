/*
 * Binds GestureSwitchAcitivity's annotated view fields from its layout and wires the back button
 * to back2SettingActivity; unbind clears the same five fields.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class GestureSwitchAcitivity$$ViewBinder<T extends com.pridefen.cameratime.community.activity.GestureSwitchAcitivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so each of these
    // views must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'back2SettingActivity'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a double
    // tap does not run back2SettingActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.back2SettingActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_left_hand, "field 'ivLeftHand'");
    target.ivLeftHand = finder.castView(view, R.id.iv_left_hand, "field 'ivLeftHand'");
    view = finder.findRequiredView(source, R.id.rl_left_hand, "field 'rlLeftHand'");
    target.rlLeftHand = finder.castView(view, R.id.rl_left_hand, "field 'rlLeftHand'");
    view = finder.findRequiredView(source, R.id.iv_right_hand, "field 'ivRightHand'");
    target.ivRightHand = finder.castView(view, R.id.iv_right_hand, "field 'ivRightHand'");
    view = finder.findRequiredView(source, R.id.rl_right_hand, "field 'rlRightHand'");
    target.rlRightHand = finder.castView(view, R.id.rl_right_hand, "field 'rlRightHand'");
  }

  @Override
  public void unbind(
    T target
  ) {
    // The fields are null after unbind, so they must not be used once the activity is destroyed.
    target.back = null;
    target.ivLeftHand = null;
    target.rlLeftHand = null;
    target.ivRightHand = null;
    target.rlRightHand = null;
  }
}
