/*
 * Connects TabParamSettingFragment to its inflated layout. bind looks up each required view by id
 * in the source and casts it into the matching field. For the four settings rows it also attaches
 * a click listener that calls the fragment's handler, and unbind clears every field bound here.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class TabParamSettingFragment$$ViewBinder<T extends TabParamSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so every id used
    // here must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.white_balance, "field 'whiteBalance' and method 'white_balance'");
    target.whiteBalance = finder.castView(view, R.id.white_balance, "field 'whiteBalance'");
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a double tap on a
    // row calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.white_balance();
      }
    });
    view = finder.findRequiredView(source, R.id.iso_setting, "field 'isoSetting' and method 'iso_setting'");
    target.isoSetting = finder.castView(view, R.id.iso_setting, "field 'isoSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.iso_setting();
      }
    });
    view = finder.findRequiredView(source, R.id.ev_setting, "field 'evSetting' and method 'ev_setting'");
    target.evSetting = finder.castView(view, R.id.ev_setting, "field 'evSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ev_setting();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_video_fpv, "field 'rlVideoFpv' and method 'videoFpv'");
    target.rlVideoFpv = finder.castView(view, R.id.rl_video_fpv, "field 'rlVideoFpv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.videoFpv();
      }
    });
    // The FPV label is bound without a listener; only the surrounding row reacts to clicks.
    target.tvFpv = finder.castView(finder.findRequiredView(source, R.id.tv_fpv, "field 'tvFpv'"), R.id.tv_fpv, "field 'tvFpv'");
  }

  @Override public void unbind(T target) {
    target.whiteBalance = null;
    target.isoSetting = null;
    target.evSetting = null;
    target.rlVideoFpv = null;
    target.tvFpv = null;
  }
}
