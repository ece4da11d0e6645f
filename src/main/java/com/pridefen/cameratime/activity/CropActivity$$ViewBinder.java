/*
 * Connects a CropActivity to its views: bind stores the crop layout into clip_image and attaches
 * debounced click listeners that forward to onCropClick and onCloseClick, while unbind clears only
 * that field.
 */
package com.pridefen.cameratime.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.widgets.CropImageLayout;

public class CropActivity$$ViewBinder<T extends CropActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time when an id is missing from the layout, so all three of
    // these views must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.clip_image, "field 'clip_image'");
    target.clip_image = (CropImageLayout) finder.castView(view, R.id.clip_image, "field 'clip_image'");
    view = finder.findRequiredView(source, R.id.complete, "method 'onCropClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCropClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_navigation_left, "method 'onCloseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.clip_image = null;
  }
}
