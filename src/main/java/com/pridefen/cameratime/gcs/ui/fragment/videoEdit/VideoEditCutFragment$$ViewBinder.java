/*
 * Binds the required video_cutting_thumb_progress view into VideoEditCutFragment's field and
 * clears it on unbind; no click listener is attached.
 */
package com.pridefen.cameratime.gcs.ui.fragment.videoEdit;

import android.view.View;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class VideoEditCutFragment$$ViewBinder<T extends VideoEditCutFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.videoCuttingThumbProgress = finder.castView(finder.<View>findRequiredView(source, R.id.video_cutting_thumb_progress, "field 'videoCuttingThumbProgress'"), R.id.video_cutting_thumb_progress, "field 'videoCuttingThumbProgress'");
  }

  @Override
  public void unbind(T target) {
    target.videoCuttingThumbProgress = null;
  }
}
