/*
 * Wires VideoEditCompleteFragment's layout to its fields. bind looks up each required view by
 * resource id in the source and casts it into the matching target field. The share, preview,
 * return and shutdown views also get a DebouncingOnClickListener that forwards to target.onClick.
 * unbind nulls the same five fields, so the target holds no views after its layout is torn down.
 */
package com.pridefen.cameratime.gcs.ui.fragment.videoEdit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class VideoEditCompleteFragment$$ViewBinder<T extends VideoEditCompleteFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // display only receives a field and no click handler, so taps on it are never routed to
    // onClick.
    target.display = finder.castView(finder.<View>findRequiredView(source, R.id.display, "field 'display'"), R.id.display, "field 'display'");
    View view;
    view = finder.findRequiredView(source, R.id.video_edit_share, "field 'videoEditShare' and method 'onClick'");
    target.videoEditShare = finder.castView(view, R.id.video_edit_share, "field 'videoEditShare'");
    // The debouncing listener suppresses repeated clicks in quick succession, so a burst of taps
    // on share does not start several share flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.video_edit_preview, "field 'videoEditPreview' and method 'onClick'");
    target.videoEditPreview = finder.castView(view, R.id.video_edit_preview, "field 'videoEditPreview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.video_edit_complete_return, "field 'videoEditCompleteReturn' and method 'onClick'");
    target.videoEditCompleteReturn = finder.castView(view, R.id.video_edit_complete_return, "field 'videoEditCompleteReturn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.video_edit_complete_shutdown, "field 'videoEditCompleteShutdown' and method 'onClick'");
    target.videoEditCompleteShutdown = finder.castView(view, R.id.video_edit_complete_shutdown, "field 'videoEditCompleteShutdown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners installed in bind stay on the views
    // themselves.
    target.display = null;
    target.videoEditShare = null;
    target.videoEditPreview = null;
    target.videoEditCompleteReturn = null;
    target.videoEditCompleteShutdown = null;
  }
}
