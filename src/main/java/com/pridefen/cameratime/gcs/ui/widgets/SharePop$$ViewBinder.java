/*
 * Binds SharePop's view fields from the inflated popup and routes their clicks to SharePop
 * methods; unbind clears those fields again. Each click goes through ButterKnife's
 * DebouncingOnClickListener, which ignores repeated clicks that arrive in quick succession.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class SharePop$$ViewBinder<T extends SharePop> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing. SharePop binds
    // both its language layouts with this class, so every id listed here must exist in both.
    view = finder.findRequiredView(source, R.id.weixin, "field 'weixin' and method 'weixin'");
    target.weixin = finder.castView(view, R.id.weixin, "field 'weixin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.weixin();
      }
    });
    view = finder.findRequiredView(source, R.id.circle, "field 'circle' and method 'circle'");
    target.circle = finder.castView(view, R.id.circle, "field 'circle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.circle();
      }
    });
    view = finder.findRequiredView(source, R.id.sina, "field 'sina' and method 'sina'");
    target.sina = finder.castView(view, R.id.sina, "field 'sina'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sina();
      }
    });
    view = finder.findRequiredView(source, R.id.facebook, "field 'facebook' and method 'facebook'");
    target.facebook = finder.castView(view, R.id.facebook, "field 'facebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.facebook();
      }
    });
    view = finder.findRequiredView(source, R.id.pop_container, "field 'popContainer' and method 'popContainer'");
    target.popContainer = finder.castView(view, R.id.pop_container, "field 'popContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.popContainer();
      }
    });
    // iv_sync gets no listener; its state is toggled through the click on the ll_sync container.
    target.ivSync = finder.castView(finder.<View>findRequiredView(source, R.id.iv_sync, "field 'ivSync'"), R.id.iv_sync, "field 'ivSync'");
    view = finder.findRequiredView(source, R.id.ll_sync, "field 'llSync' and method 'onClick'");
    target.llSync = finder.castView(view, R.id.ll_sync, "field 'llSync'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the view references but leaves the click listeners on the views.
   */
  @Override public void unbind(T target) {
    target.weixin = null;
    target.circle = null;
    target.sina = null;
    target.facebook = null;
    target.popContainer = null;
    target.ivSync = null;
    target.llSync = null;
  }
}
