/*
 * Wires VideoResolutionSwicthActivity's five view fields to the inflated layout. bind looks each
 * id up as a required view, casts it to the field's widget type and stores it. It also attaches a
 * debounced click listener to the back view that calls back2CameraActivity. unbind clears the same
 * five fields.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class VideoResolutionSwicthActivity$$ViewBinder<T extends VideoResolutionSwicthActivity> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The back view is both the back field and the click target, so it is found once and
        // reused for both.
        view = (View)finder.findRequiredView(source, R.id.back, "field 'back' and method 'back2CameraActivity'");
        target.back = (ImageView)finder.castView(view, R.id.back, "field 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.back2CameraActivity();
            }
        });
        target.ivVideoHigh = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_video_high, "field 'ivVideoHigh'"), R.id.iv_video_high, "field 'ivVideoHigh'");
        target.rlVideoHigh = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_video_high, "field 'rlVideoHigh'"), R.id.rl_video_high, "field 'rlVideoHigh'");
        target.ivVideoBad = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_video_bad, "field 'ivVideoBad'"), R.id.iv_video_bad, "field 'ivVideoBad'");
        target.rlVideoBad = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_video_bad, "field 'rlVideoBad'"), R.id.rl_video_bad, "field 'rlVideoBad'");
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listener stays on the back view.
        target.back = null;
        target.ivVideoHigh = null;
        target.rlVideoHigh = null;
        target.ivVideoBad = null;
        target.rlVideoBad = null;
    }
}
