/*
 * Binds the back button, the clear text and the list of AlertTypeActivity to their layout ids, and
 * sends back-button clicks to target.back(). unbind nulls the same three fields. findRequiredView
 * fails with the quoted description if the layout lacks an id, so activity_alert must contain all
 * three.
 */
package com.pridefen.cameratime.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class AlertTypeActivity$$ViewBinder<T extends com.pridefen.cameratime.activity.AlertTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding one to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.tvClear = finder.castView(finder.findRequiredView(source, R.id.tv_clear, "field 'tvClear'"), R.id.tv_clear, "field 'tvClear'");
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvClear = null;
    target.recyclerView = null;
  }
}
