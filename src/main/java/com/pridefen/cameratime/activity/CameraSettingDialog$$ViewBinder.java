/*
 * Binds the camera settings dialog's views to its fields and wires the back button's click to the
 * dialog's iv_back handler. Views are looked up from the given source by resource id. unbind
 * clears the five view fields, but leaves the click listener on the back view.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class CameraSettingDialog$$ViewBinder<T extends CameraSettingDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, and the quoted text names
    // the field in that error, so a layout without one of these ids fails at bind time.
    view = finder.findRequiredView(source, R.id.rg_setting_tab, "field 'mRGSettingTab'");
    target.mRGSettingTab = finder.castView(view, R.id.rg_setting_tab, "field 'mRGSettingTab'");
    // The field named mTitleWhiteBalance takes the view with id title_bar; updateTitle in the
    // dialog swaps this bar with the mTitleTabs strip.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleWhiteBalance'");
    target.mTitleWhiteBalance = view;
    view = finder.findRequiredView(source, R.id.title_fast_setting_tabs, "field 'mTitleTabs'");
    target.mTitleTabs = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.setting_paras, "field 'mRbCameraSetting'");
    target.mRbCameraSetting = finder.castView(view, R.id.setting_paras, "field 'mRbCameraSetting'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'iv_back'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on back runs iv_back
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.iv_back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRGSettingTab = null;
    target.mTitleWhiteBalance = null;
    target.mTitleTabs = null;
    target.mTitle = null;
    target.mRbCameraSetting = null;
  }
}
