/*
 * Connects an FpvSwicthActivity to its layout. bind finds each required id in source, casts the
 * view to the field's type and stores it on target. It also routes clicks on the back view to the
 * activity's return method. unbind clears every field that bind set.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class FpvSwicthActivity$$ViewBinder<T extends FpvSwicthActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description ends up in the exception ButterKnife raises when the id is absent, so
    // a layout mismatch fails during bind instead of as a later null field.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'back2CameraActivity'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // Rapid repeat taps are dropped by the debouncing listener, so back2CameraActivity runs once
    // per deliberate tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back2CameraActivity();
      }
    });
    target.commom = finder.castView(finder.findRequiredView(source, R.id.commom, "field 'commom'"), R.id.commom, "field 'commom'");
    target.ivFpvLow = finder.castView(finder.findRequiredView(source, R.id.iv_fpv_low, "field 'ivFpvLow'"), R.id.iv_fpv_low, "field 'ivFpvLow'");
    target.rlFpvLow = finder.castView(finder.findRequiredView(source, R.id.rl_fpv_low, "field 'rlFpvLow'"), R.id.rl_fpv_low, "field 'rlFpvLow'");
    target.ivFpvHigh = finder.castView(finder.findRequiredView(source, R.id.iv_fpv_high, "field 'ivFpvHigh'"), R.id.iv_fpv_high, "field 'ivFpvHigh'");
    target.rlFpvHigh = finder.castView(finder.findRequiredView(source, R.id.rl_fpv_high, "field 'rlFpvHigh'"), R.id.rl_fpv_high, "field 'rlFpvHigh'");
    target.ivFpvBad = finder.castView(finder.findRequiredView(source, R.id.iv_fpv_bad, "field 'ivFpvBad'"), R.id.iv_fpv_bad, "field 'ivFpvBad'");
    target.rlFpvBad = finder.castView(finder.findRequiredView(source, R.id.rl_fpv_bad, "field 'rlFpvBad'"), R.id.rl_fpv_bad, "field 'rlFpvBad'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields releases the views once the activity unbinds in onDestroy.
    target.back = null;
    target.commom = null;
    target.ivFpvLow = null;
    target.rlFpvLow = null;
    target.ivFpvHigh = null;
    target.rlFpvHigh = null;
    target.ivFpvBad = null;
    target.rlFpvBad = null;
  }
}
