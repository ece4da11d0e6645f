/*
 * Connects a ShareDialog to its layout. The share grid and the close icon are cast to their widget
 * types, while the favorite and copy rows stay plain Views. Clicks on close, out_side,
 * share_favorite and share_copy are forwarded to exit, favorite and copyLink through debouncing
 * listeners.
 */
package com.pridefen.cameratime.widgets;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class ShareDialog$$ViewBinder<T extends ShareDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_gridview, "field 'share_gridview'");
    target.share_gridview = finder.<GridView>castView(view, R.id.share_gridview, "field 'share_gridview'");
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'exit'");
    target.close = finder.<ImageView>castView(view, R.id.close, "field 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.exit();
      }
    });
    view = finder.findRequiredView(source, R.id.share_favorite, "field 'share_favorite' and method 'favorite'");
    target.share_favorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.favorite();
      }
    });
    view = finder.findRequiredView(source, R.id.share_copy, "field 'share_copy' and method 'copyLink'");
    target.share_copy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.copyLink();
      }
    });
    // out_side has no field and, like close, calls exit.
    view = finder.findRequiredView(source, R.id.out_side, "method 'exit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.exit();
      }
    });
  }

  /**
   * Clears the four bound fields. ShareDialog.dismiss reaches this through ButterKnife.unbind,
   * after which those fields are null.
   */
  @Override public void unbind(T target) {
    target.share_gridview = null;
    target.close = null;
    target.share_favorite = null;
    target.share_copy = null;
  }
}
