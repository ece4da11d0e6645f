/*
 * Connects the settings screen's views to SettingActivity and routes all ten clickable items to
 * its onItemClick, passing the clicked view. Only three views are also kept in fields:
 * find-password, logout and clear-cache, since the activity changes their visibility or text. The
 * other seven are looked up only to attach a listener. Because every listener passes the clicked
 * view, onItemClick tells them apart by view id. unbind clears only the three stored fields.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.widgets.SetingItemCommon;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, and the description names both the field and
    // the method for that error.
    view = finder.findRequiredView(source, R.id.setting_find_password, "field 'mSettingFindPassword' and method 'onItemClick'");
    target.mSettingFindPassword = finder.castView(view, R.id.setting_find_password, "field 'mSettingFindPassword'");
    // Each debouncing listener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login_out, "field 'mBtnLoginOut' and method 'onItemClick'");
    target.mBtnLoginOut = finder.castView(view, R.id.btn_login_out, "field 'mBtnLoginOut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_clear_cache, "field 'mSettingClearCache' and method 'onItemClick'");
    target.mSettingClearCache = finder.castView(view, R.id.setting_clear_cache, "field 'mSettingClearCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // From here on, views are only given a listener and are not stored, since the activity never
    // reads them.
    view = finder.findRequiredView(source, R.id.setting_quick_guide, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_reset_guide, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_language, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_about, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The left navigation icon is one of the ten routes; in onItemClick it posts an event and
    // closes the screen.
    view = finder.findRequiredView(source, R.id.iv_navigation_left, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.malfunction_service, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.suggestion_feedback, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only these three fields are cleared; the listener-only views have no field to reset.
    target.mSettingFindPassword = null;
    target.mBtnLoginOut = null;
    target.mSettingClearCache = null;
  }
}
