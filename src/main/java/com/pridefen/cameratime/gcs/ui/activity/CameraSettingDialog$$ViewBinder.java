/*
 * Binds CameraSettingDialog's annotated fields to their layout views and wires its back button to
 * iv_back. The unbind method nulls those fields again.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class CameraSettingDialog$$ViewBinder<T extends CameraSettingDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout, so every view bound here must exist.
    view = finder.findRequiredView(source, R.id.rg_setting_tab, "field 'mRGSettingTab'");
    target.mRGSettingTab = finder.castView(view, R.id.rg_setting_tab, "field 'mRGSettingTab'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleWhiteBalance'");
    // Fields typed as plain View need no cast. mTitleWhiteBalance is taken from the title_bar id.
    target.mTitleWhiteBalance = view;
    view = finder.findRequiredView(source, R.id.title_fast_setting_tabs, "field 'mTitleTabs'");
    target.mTitleTabs = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.setting_paras, "field 'mRbCameraSetting'");
    target.mRbCameraSetting = finder.castView(view, R.id.setting_paras, "field 'mRbCameraSetting'");
    view = finder.findRequiredView(source, R.id.setting, "field 'mEisSetting'");
    target.mEisSetting = finder.castView(view, R.id.setting, "field 'mEisSetting'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'iv_back'");
    // ButterKnife's debouncing listener ignores clicks that follow too closely on one it is still
    // handling.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.iv_back();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener set on the iv_back view stays attached.
   */
  @Override public void unbind(T target) {
    target.mRGSettingTab = null;
    target.mTitleWhiteBalance = null;
    target.mTitleTabs = null;
    target.mTitle = null;
    target.mRbCameraSetting = null;
    target.mEisSetting = null;
  }
}
