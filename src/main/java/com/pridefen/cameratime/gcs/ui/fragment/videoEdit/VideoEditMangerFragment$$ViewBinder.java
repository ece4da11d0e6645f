/*
 * Connects VideoEditMangerFragment's layout. The cut, music and play-effect views are bound into
 * fields and get debouncing click listeners that call target.onClick. The content layout is bound
 * with no listener, and the crop view gets only a listener and no field. unbind nulls the four
 * fields.
 */
package com.pridefen.cameratime.gcs.ui.fragment.videoEdit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class VideoEditMangerFragment$$ViewBinder<T extends VideoEditMangerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_video_cut, "field 'ivVideoCut' and method 'onClick'");
    target.ivVideoCut = finder.castView(view, R.id.iv_video_cut, "field 'ivVideoCut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_video_music, "field 'ivVideoMusic' and method 'onClick'");
    target.ivVideoMusic = finder.castView(view, R.id.iv_video_music, "field 'ivVideoMusic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_video_play_effect, "field 'ivVideoPlayEffect' and method 'onClick'");
    target.ivVideoPlayEffect = finder.castView(view, R.id.iv_video_play_effect, "field 'ivVideoPlayEffect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The content layout is required but has no click handler here; the fragment gives it a touch
    // listener in onResume.
    target.videoEditManagerContent = finder.castView(finder.<View>findRequiredView(source, R.id.video_edit_manager_content, "field 'videoEditManagerContent'"), R.id.video_edit_manager_content, "field 'videoEditManagerContent'");
    // Crop has a click handler but no field, so unbind has nothing to clear for it and its
    // listener stays on the view.
    view = finder.findRequiredView(source, R.id.iv_video_crop, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ivVideoCut = null;
    target.ivVideoMusic = null;
    target.ivVideoPlayEffect = null;
    target.videoEditManagerContent = null;
  }
}
