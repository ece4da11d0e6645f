/*
 * Connects ZOFtpUpgradeActivity's seven view fields to the layout and attaches its two debounced
 * click handlers. bind finds each id as a required view, casts it to the field's widget type and
 * assigns it. The version-update text view is looked up once and serves both as mTvVersionUpdate
 * and as the trigger for gotoVersionUpdate. The back view is not stored and only forwards clicks
 * to back2CameraActivity. unbind nulls the seven fields.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class ZOFtpUpgradeActivity$$ViewBinder<T extends ZOFtpUpgradeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mllUpdateServerToMobile = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_update_server_to_mobile, "field 'mllUpdateServerToMobile'"), R.id.ll_update_server_to_mobile, "field 'mllUpdateServerToMobile'");
        target.mllUpdateMobileToUav = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_update_mobile_to_uav, "field 'mllUpdateMobileToUav'"), R.id.ll_update_mobile_to_uav, "field 'mllUpdateMobileToUav'");
        // This view's displayed text later decides, in gotoVersionUpdate, whether a tap downloads
        // or uploads.
        View view = (View)finder.findRequiredView(source, R.id.tv_version_update, "field 'mTvVersionUpdate' and method 'gotoVersionUpdate'");
        target.mTvVersionUpdate = (TextView)finder.castView(view, R.id.tv_version_update, "field 'mTvVersionUpdate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoVersionUpdate();
            }
        });
        target.mProgressBarToPhone = (ProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.progressBarToPhone, "field 'mProgressBarToPhone'"), R.id.progressBarToPhone, "field 'mProgressBarToPhone'");
        target.mProgressBarToUav = (ProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.progressBarToUav, "field 'mProgressBarToUav'"), R.id.progressBarToUav, "field 'mProgressBarToUav'");
        target.tvOtaVersion = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_ota_version, "field 'tvOtaVersion'"), R.id.tv_ota_version, "field 'tvOtaVersion'");
        target.gujianVersion = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.gujianVersion, "field 'gujianVersion'"), R.id.gujianVersion, "field 'gujianVersion'");
        ((View)finder.findRequiredView(source, R.id.uav_version_update_back, "method 'back2CameraActivity'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back2CameraActivity();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the activity's references are dropped; both click listeners remain on their views.
        target.mllUpdateServerToMobile = null;
        target.mllUpdateMobileToUav = null;
        target.mTvVersionUpdate = null;
        target.mProgressBarToPhone = null;
        target.mProgressBarToUav = null;
        target.tvOtaVersion = null;
        target.gujianVersion = null;
    }
}
