/*
 * Binds the video-cutting screen's layout views to the activity's fields. Each lookup uses a
 * required view, so a missing view fails at bind time instead of leaving a null field. The play
 * button, the complete button and the back button also forward their clicks to the activity's
 * single onClick, through a debounced listener. unbind clears every bound field again.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class VideoCuttingActivity$$ViewBinder<T extends VideoCuttingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the method, so a failure message says which
    // binding needed the view.
    view = finder.findRequiredView(source, R.id.cutting_video_play, "field 'videoPlay' and method 'onClick'");
    target.videoPlay = finder.castView(view, R.id.cutting_video_play, "field 'videoPlay'");
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to onClick, so a
    // double tap cannot start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.cutVideo = finder.castView(finder.findRequiredView(source, R.id.cut_video, "field 'cutVideo'"), R.id.cut_video, "field 'cutVideo'");
    target.cutVideoFirstimage = finder.castView(finder.findRequiredView(source, R.id.cut_video_firstimage, "field 'cutVideoFirstimage'"), R.id.cut_video_firstimage, "field 'cutVideoFirstimage'");
    // This field is kept as a plain View, so no cast is needed.
    target.videoPlayPause = finder.findRequiredView(source, R.id.video_play_pause, "field 'videoPlayPause'");
    view = finder.findRequiredView(source, R.id.tv_cutting_complete, "field 'cutting_complete' and method 'onClick'");
    target.cutting_complete = finder.castView(view, R.id.tv_cutting_complete, "field 'cutting_complete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.videoPlayProgress = finder.castView(finder.findRequiredView(source, R.id.video_play_progress, "field 'videoPlayProgress'"), R.id.video_play_progress, "field 'videoPlayProgress'");
    target.videoDurationTxt = finder.castView(finder.findRequiredView(source, R.id.video_duration_txt, "field 'videoDurationTxt'"), R.id.video_duration_txt, "field 'videoDurationTxt'");
    target.videoTotaltimeTxt = finder.castView(finder.findRequiredView(source, R.id.video_totaltime_txt, "field 'videoTotaltimeTxt'"), R.id.video_totaltime_txt, "field 'videoTotaltimeTxt'");
    view = finder.findRequiredView(source, R.id.iv_back_video, "field 'ivBackVideo' and method 'onClick'");
    target.ivBackVideo = finder.castView(view, R.id.iv_back_video, "field 'ivBackVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.progressBarContent = finder.castView(finder.findRequiredView(source, R.id.progress_bar_content, "field 'progressBarContent'"), R.id.progress_bar_content, "field 'progressBarContent'");
  }

  /**
   * Run from ButterKnife.unbind in the activity's onDestroy, so the activity no longer holds views
   * after it is destroyed.
   */
  @Override public void unbind(T target) {
    target.videoPlay = null;
    target.cutVideo = null;
    target.cutVideoFirstimage = null;
    target.videoPlayPause = null;
    target.cutting_complete = null;
    target.videoPlayProgress = null;
    target.videoDurationTxt = null;
    target.videoTotaltimeTxt = null;
    target.ivBackVideo = null;
    target.progressBarContent = null;
  }
}
