/*
 * Connects SharePop's four share icons and its container to the inflated popup layout. bind finds
 * each required view and assigns it to the field of the same name. It also attaches a debounced
 * listener that calls the method of the same name. weixin, circle, sina and facebook each start a
 * share, and a tap on the container dismisses the popup. unbind clears the five fields.
 */
package com.pridefen.cameratime.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class SharePop$$ViewBinder<T extends SharePop> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description names both the field and the method, and appears in the error raised when
    // the id is missing from the layout.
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
    // The container gets a listener as well, which is how a tap on the popup's own area reaches
    // popContainer and closes it.
    view = finder.findRequiredView(source, R.id.pop_container, "field 'popContainer' and method 'popContainer'");
    target.popContainer = finder.castView(view, R.id.pop_container, "field 'popContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.popContainer();
      }
    });
  }

  /**
   * Clears the fields only; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.weixin = null;
    target.circle = null;
    target.sina = null;
    target.facebook = null;
    target.popContainer = null;
  }
}
