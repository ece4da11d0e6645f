/*
 * Connects the four parameter rows and the frame-rate label of TabParamSettingFragment to their
 * views, and sends each row's click to the matching fragment method. bind looks up each required
 * view in the source, casts it into the target's field, then attaches a debouncing click listener.
 * unbind clears the same fields so the fragment stops holding the destroyed views.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class TabParamSettingFragment$$ViewBinder<T extends TabParamSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so every id
    // used here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.white_balance, "field 'whiteBalance' and method 'white_balance'");
    target.whiteBalance = finder.castView(view, R.id.white_balance, "field 'whiteBalance'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.white_balance();
      }
    });
    view = finder.findRequiredView(source, R.id.iso_setting, "field 'isoSetting' and method 'iso_setting'");
    target.isoSetting = finder.castView(view, R.id.iso_setting, "field 'isoSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.iso_setting();
      }
    });
    view = finder.findRequiredView(source, R.id.ev_setting, "field 'evSetting' and method 'ev_setting'");
    target.evSetting = finder.castView(view, R.id.ev_setting, "field 'evSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.ev_setting();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_video_fpv, "field 'rlVideoFpv' and method 'videoFpv'");
    target.rlVideoFpv = finder.castView(view, R.id.rl_video_fpv, "field 'rlVideoFpv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.videoFpv();
      }
    });
    // The label is only stored and gets no click handler; the fragment greys or whitens it.
    target.tvFpv = finder.castView(finder.findRequiredView(source, R.id.tv_fpv, "field 'tvFpv'"), R.id.tv_fpv, "field 'tvFpv'");
  }

  @Override public void unbind(T target) {
    // Nulls exactly the five fields set in bind, so a field added to bind needs a matching line
    // here.
    target.whiteBalance = null;
    target.isoSetting = null;
    target.evSetting = null;
    target.rlVideoFpv = null;
    target.tvFpv = null;
  }
}
