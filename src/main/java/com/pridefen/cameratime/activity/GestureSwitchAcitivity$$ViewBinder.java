/*
 * Connects a GestureSwitchAcitivity to its layout. bind looks up each required view by id, casts
 * it to the field's type and assigns it to target. It also sends back-view clicks through a
 * debouncing listener to back2SettingActivity. unbind clears the same fields.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class GestureSwitchAcitivity$$ViewBinder<T extends GestureSwitchAcitivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is missing, ButterKnife's exception carries this description, so the failure
    // appears when the screen binds.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'back2SettingActivity'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // Repeat taps that arrive too quickly are dropped, so a single return runs per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back2SettingActivity();
      }
    });
    target.ivLeftHand = finder.castView(finder.findRequiredView(source, R.id.iv_left_hand, "field 'ivLeftHand'"), R.id.iv_left_hand, "field 'ivLeftHand'");
    target.rlLeftHand = finder.castView(finder.findRequiredView(source, R.id.rl_left_hand, "field 'rlLeftHand'"), R.id.rl_left_hand, "field 'rlLeftHand'");
    target.ivRightHand = finder.castView(finder.findRequiredView(source, R.id.iv_right_hand, "field 'ivRightHand'"), R.id.iv_right_hand, "field 'ivRightHand'");
    target.rlRightHand = finder.castView(finder.findRequiredView(source, R.id.rl_right_hand, "field 'rlRightHand'"), R.id.rl_right_hand, "field 'rlRightHand'");
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.ivLeftHand = null;
    target.rlLeftHand = null;
    target.ivRightHand = null;
    target.rlRightHand = null;
  }
}
