/*
 * Connects a VideoSharePop to its inflated share layout. bind finds five required views by id:
 * four share icons and the surrounding container. It stores each in the matching field and
 * attaches a debouncing click listener that calls the method of the same name. unbind sets all
 * five fields back to null.
 */
package com.pridefen.cameratime.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class VideoSharePop$$ViewBinder<T extends VideoSharePop> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method. It is the text of the error
    // ButterKnife raises when this id is missing from the layout.
    view = finder.findRequiredView(source, R.id.weixin, "field 'weixin' and method 'weixin'");
    target.weixin = finder.castView(view, R.id.weixin, "field 'weixin'");
    // Each listener captures target, so clicks call into the popup object that was bound.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.weixin();
      }
    });
    view = finder.findRequiredView(source, R.id.circle, "field 'circle' and method 'circle'");
    target.circle = finder.castView(view, R.id.circle, "field 'circle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.circle();
      }
    });
    view = finder.findRequiredView(source, R.id.sina, "field 'sina' and method 'sina'");
    target.sina = finder.castView(view, R.id.sina, "field 'sina'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.sina();
      }
    });
    view = finder.findRequiredView(source, R.id.facebook, "field 'facebook' and method 'facebook'");
    target.facebook = finder.castView(view, R.id.facebook, "field 'facebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.facebook();
      }
    });
    // The container also gets a click listener, and its handler dismisses the popup.
    view = finder.findRequiredView(source, R.id.pop_container, "field 'popContainer' and method 'popContainer'");
    target.popContainer = finder.castView(view, R.id.pop_container, "field 'popContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.popContainer();
      }
    });
  }

  /**
   * Clears only the view fields. The click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.weixin = null;
    target.circle = null;
    target.sina = null;
    target.facebook = null;
    target.popContainer = null;
  }
}
