/*
 * Connects ten views of the settings layout to SettingActivity. Each one gets a click listener
 * that passes the clicked view to onItemClick, which tells them apart by id. Only the
 * find-password and clear-cache items are also stored in fields, so unbind clears just those two,
 * and the listeners remain on the views.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class SettingActivity$$ViewBinder<T extends com.pridefen.cameratime.community.activity.SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, so the layout must contain all ten views even
    // when the activity later hides some of them.
    view = finder.findRequiredView(source, R.id.setting_find_password, "field 'mSettingFindPassword' and method 'onItemClick'");
    target.mSettingFindPassword = finder.castView(view, R.id.setting_find_password, "field 'mSettingFindPassword'");
    // Debouncing drops a second click that arrives before the listener's posted re-enable runs,
    // which keeps one tap from opening a dialog or an activity twice.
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
    // The remaining eight ids are bound for clicks only. The activity keeps no field for them and
    // looks up btn_login_out separately with findViewById.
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
    // The navigation icon shares the same handler; onItemClick treats its id as the back action.
    view = finder.findRequiredView(source, R.id.iv_navigation_left, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login_out, "method 'onItemClick'");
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
    // Only the two field-backed views are cleared here; the activity's own loginOutButton
    // reference is left untouched.
    target.mSettingFindPassword = null;
    target.mSettingClearCache = null;
  }
}
