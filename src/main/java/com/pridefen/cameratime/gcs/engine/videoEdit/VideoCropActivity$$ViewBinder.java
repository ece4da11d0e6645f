/*
 * Connects VideoCropActivity's annotated fields and click handling to its inflated layout. bind
 * looks up every view by resource id in the given source, casts it to the field's declared type
 * and stores it on the target. Three of those views also get a click listener that forwards to
 * target.onClick. unbind clears the same thirteen fields so the activity stops holding the views.
 * bind has to run after the layout is set, because every lookup is required.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class VideoCropActivity$$ViewBinder<T extends VideoCropActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails, quoting the field description, if the id is not in the layout;
        // castView then converts the view to the field's declared type.
        target.cropRegion = finder.castView((View)finder.findRequiredView(source, R.id.cr_region, "field 'cropRegion'"), R.id.cr_region, "field 'cropRegion'");
        // One lookup serves as both the field value and the click source, so the view is fetched
        // once and reused for the listener.
        View view = (View)finder.findRequiredView(source, R.id.iv_back_video, "field 'backVideo' and method 'onClick'");
        target.backVideo = finder.castView(view, R.id.iv_back_video, "field 'backVideo'");
        // DebouncingOnClickListener drops clicks that follow too closely on one it has just
        // handled, so a quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.crop_complete, "field 'cropComplete' and method 'onClick'");
        target.cropComplete = finder.castView(view, R.id.crop_complete, "field 'cropComplete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.tv_crop_cancel, "field 'cropCancel' and method 'onClick'");
        target.cropCancel = finder.castView(view, R.id.tv_crop_cancel, "field 'cropCancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.crop_video = finder.castView((View)finder.findRequiredView(source, R.id.crop_video, "field 'crop_video'"), R.id.crop_video, "field 'crop_video'");
        // No cast is needed here because the field's type is View itself.
        target.playPause = (View)finder.findRequiredView(source, R.id.play_pause, "field 'playPause'");
        target.videoPlayProgress = finder.castView((View)finder.findRequiredView(source, R.id.video_play_progress, "field 'videoPlayProgress'"), R.id.video_play_progress, "field 'videoPlayProgress'");
        target.videoDurationTxt = finder.castView((View)finder.findRequiredView(source, R.id.video_duration_txt, "field 'videoDurationTxt'"), R.id.video_duration_txt, "field 'videoDurationTxt'");
        target.videoTotaltimeTxt = finder.castView((View)finder.findRequiredView(source, R.id.video_totaltime_txt, "field 'videoTotaltimeTxt'"), R.id.video_totaltime_txt, "field 'videoTotaltimeTxt'");
        target.videoPlay = finder.castView((View)finder.findRequiredView(source, R.id.cutting_video_play, "field 'videoPlay'"), R.id.cutting_video_play, "field 'videoPlay'");
        target.cropregion = finder.castView((View)finder.findRequiredView(source, R.id.rl_cropregion, "field 'cropregion'"), R.id.rl_cropregion, "field 'cropregion'");
        target.topControll = finder.castView((View)finder.findRequiredView(source, R.id.rl_top_controll, "field 'topControll'"), R.id.rl_top_controll, "field 'topControll'");
        target.controlPanelContent = finder.castView((View)finder.findRequiredView(source, R.id.progress_bar_content, "field 'controlPanelContent'"), R.id.progress_bar_content, "field 'controlPanelContent'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every field that bind assigned; the click listeners stay attached to the views
        // themselves.
        target.cropRegion = null;
        target.backVideo = null;
        target.cropComplete = null;
        target.cropCancel = null;
        target.crop_video = null;
        target.playPause = null;
        target.videoPlayProgress = null;
        target.videoDurationTxt = null;
        target.videoTotaltimeTxt = null;
        target.videoPlay = null;
        target.cropregion = null;
        target.topControll = null;
        target.controlPanelContent = null;
    }
}
