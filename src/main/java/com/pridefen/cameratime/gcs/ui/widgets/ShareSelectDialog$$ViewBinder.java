/*
 * Connects a ShareSelectDialog to its layout. bind finds each required view in source, casts it to
 * the field's type where needed and stores it in the dialog's field. For the two share tiles, both
 * order buttons, to_share_tv and close, it also installs a debouncing click listener that forwards
 * to the matching dialog method. unbind later clears only the stored fields.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;

public class ShareSelectDialog$$ViewBinder<T extends ShareSelectDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails when the id is absent from source, and the quoted text names
   * the field or method in that error. The target is final because the listeners below capture it.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.move_image_iv, "field 'move_image_iv'");
    target.move_image_iv = finder.<NetworkImageView>castView(view, R.id.move_image_iv, "field 'move_image_iv'");
    view = finder.findRequiredView(source, R.id.general_image, "field 'general_image'");
    target.general_image = finder.<NetworkImageView>castView(view, R.id.general_image, "field 'general_image'");
    // The two share tiles are kept as plain Views, so no cast is needed. A click on either runs
    // the dialog's tile selection handler.
    view = finder.findRequiredView(source, R.id.general_share_layout, "field 'general_share_layout' and method 'general_share_layoutClicked'");
    target.general_share_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.general_share_layoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.move_image_share_layout, "field 'move_image_share_layout' and method 'move_image_share_layoutClicked'");
    target.move_image_share_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.move_image_share_layoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.general_share_pic, "field 'general_share_pic'");
    target.general_share_pic = view;
    view = finder.findRequiredView(source, R.id.move_image_share, "field 'move_image_share'");
    target.move_image_share = view;
    view = finder.findRequiredView(source, R.id.general_video_tv, "field 'general_video_tv'");
    target.general_video_tv = finder.<TextView>castView(view, R.id.general_video_tv, "field 'general_video_tv'");
    view = finder.findRequiredView(source, R.id.move_image_share_tv, "field 'move_image_share_tv'");
    target.move_image_share_tv = finder.<TextView>castView(view, R.id.move_image_share_tv, "field 'move_image_share_tv'");
    // The field and the handler share the name order_desc, so this one view both fills the field
    // and calls the method.
    view = finder.findRequiredView(source, R.id.order_desc, "field 'order_desc' and method 'order_desc'");
    target.order_desc = finder.<TextView>castView(view, R.id.order_desc, "field 'order_desc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.order_desc();
      }
    });
    view = finder.findRequiredView(source, R.id.order_asc, "field 'order_asc' and method 'order_asc'");
    target.order_asc = finder.<TextView>castView(view, R.id.order_asc, "field 'order_asc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.order_asc();
      }
    });
    // Tapping this label calls to_share_tv, which reports the chosen mode and order to the
    // dialog's listener.
    view = finder.findRequiredView(source, R.id.to_share_tv, "field 'to_share_tv' and method 'to_share_tv'");
    target.to_share_tv = finder.<TextView>castView(view, R.id.to_share_tv, "field 'to_share_tv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.to_share_tv();
      }
    });
    view = finder.findRequiredView(source, R.id.large_size_tv, "field 'large_size_tv'");
    target.large_size_tv = finder.<TextView>castView(view, R.id.large_size_tv, "field 'large_size_tv'");
    // The close view gets only a listener and no field, so unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
  }

  /**
   * Sets all twelve bound fields to null. The click listeners stay on the views and still hold the
   * target.
   */
  @Override public void unbind(T target) {
    target.move_image_iv = null;
    target.general_image = null;
    target.general_share_layout = null;
    target.move_image_share_layout = null;
    target.general_share_pic = null;
    target.move_image_share = null;
    target.general_video_tv = null;
    target.move_image_share_tv = null;
    target.order_desc = null;
    target.order_asc = null;
    target.to_share_tv = null;
    target.large_size_tv = null;
  }
}
