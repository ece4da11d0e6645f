/*
 * Connects a ForwardBackwardControlActivity to the views of its inflated layout. bind finds each
 * id in source, casts the view to the field's declared type and stores it on target. unbind later
 * clears those same fields. The back view is the only one whose lookup also installs behaviour.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class ForwardBackwardControlActivity$$ViewBinder<T extends ForwardBackwardControlActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the exception ButterKnife raises when a required id is
    // missing, so a renamed layout id fails here at bind time instead of later as a null field.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'back2SettingActivity'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // The debouncing listener drops a repeat click that arrives before the first is handled, so
    // one quick double tap cannot pop two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back2SettingActivity();
      }
    });
    target.ivUavTail = finder.castView(finder.findRequiredView(source, R.id.iv_uav_tail, "field 'ivUavTail'"), R.id.iv_uav_tail, "field 'ivUavTail'");
    target.ivUavHead = finder.castView(finder.findRequiredView(source, R.id.iv_uav_head, "field 'ivUavHead'"), R.id.iv_uav_head, "field 'ivUavHead'");
    target.ivBigUavHead = finder.castView(finder.findRequiredView(source, R.id.iv_big_uav_head, "field 'ivBigUavHead'"), R.id.iv_big_uav_head, "field 'ivBigUavHead'");
    target.ivBigUavTail = finder.castView(finder.findRequiredView(source, R.id.iv_big_uav_tail, "field 'ivBigUavTail'"), R.id.iv_big_uav_tail, "field 'ivBigUavTail'");
    target.rlUavHead = finder.castView(finder.findRequiredView(source, R.id.rl_uav_head, "field 'rlUavHead'"), R.id.rl_uav_head, "field 'rlUavHead'");
    target.rlUavTail = finder.castView(finder.findRequiredView(source, R.id.rl_uav_tail, "field 'rlUavTail'"), R.id.rl_uav_tail, "field 'rlUavTail'");
  }

  @Override public void unbind(T target) {
    // Each field assigned in bind is nulled here, so the activity stops holding views after
    // teardown.
    target.back = null;
    target.ivUavTail = null;
    target.ivUavHead = null;
    target.ivBigUavHead = null;
    target.ivBigUavTail = null;
    target.rlUavHead = null;
    target.rlUavTail = null;
  }
}
