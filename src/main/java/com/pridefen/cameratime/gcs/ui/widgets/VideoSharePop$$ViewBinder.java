/*
 * Connects a VideoSharePop to the views of its inflated share layout. bind looks up seven required
 * views by id and stores each in the matching target field. It gives six of them debounced click
 * listeners: the four share icons call the target method of the same name, the outer container
 * calls popContainer, and the sync row calls onClick with the clicked view. The iv_sync image gets
 * no listener of its own; its selected state is toggled through the row. unbind nulls all seven
 * fields so the target no longer holds the views.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class VideoSharePop$$ViewBinder<T extends com.pridefen.cameratime.gcs.ui.widgets.VideoSharePop> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with an error naming the field and method if the inflated layout lacks the
    // id. Both layouts that VideoSharePop may inflate must therefore contain all seven ids.
    view = finder.findRequiredView(source, R.id.weixin, "field 'weixin' and method 'weixin'");
    target.weixin = finder.castView(view, R.id.weixin, "field 'weixin'");
    // DebouncingOnClickListener ignores repeat clicks that arrive within the same short window, so
    // a quick double tap does not run a share twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.weixin();
        }
      });
    view = finder.findRequiredView(source, R.id.circle, "field 'circle' and method 'circle'");
    target.circle = finder.castView(view, R.id.circle, "field 'circle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.circle();
        }
      });
    view = finder.findRequiredView(source, R.id.sina, "field 'sina' and method 'sina'");
    target.sina = finder.castView(view, R.id.sina, "field 'sina'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.sina();
        }
      });
    view = finder.findRequiredView(source, R.id.facebook, "field 'facebook' and method 'facebook'");
    target.facebook = finder.castView(view, R.id.facebook, "field 'facebook'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.facebook();
        }
      });
    view = finder.findRequiredView(source, R.id.pop_container, "field 'popContainer' and method 'popContainer'");
    target.popContainer = finder.castView(view, R.id.pop_container, "field 'popContainer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.popContainer();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_sync, "field 'ivSync'");
    target.ivSync = finder.castView(view, R.id.iv_sync, "field 'ivSync'");
    view = finder.findRequiredView(source, R.id.ll_sync, "field 'llSync' and method 'onClick'");
    target.llSync = finder.castView(view, R.id.ll_sync, "field 'llSync'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v
                  );
        }
      });
  }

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
