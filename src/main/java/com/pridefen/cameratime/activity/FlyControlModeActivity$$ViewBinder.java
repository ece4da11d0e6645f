/*
 * Binds the fly control mode screen's views: each view is found in the inflated layout by resource
 * ID, cast to its widget type and stored in a package-visible field of the activity. The back view
 * is both stored and given a click handler that calls the activity's back2SettingActivity. unbind
 * later clears the same fields. findRequiredView fails at bind time, using the description string
 * in its error, when an ID is absent, so a layout missing any of these IDs breaks here rather than
 * later with a null field.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

/**
 * Implements ButterKnife's binder contract for any subclass of the activity, so subclasses get the
 * same view fields filled in.
 */
public class FlyControlModeActivity$$ViewBinder<T extends FlyControlModeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The back view is looked up once and used for both the field and the click handler, which
        // is why its description string names both.
        View view = (View) finder.findRequiredView(source, R.id.back, "field 'back' and method 'back2SettingActivity'");
        target.back = (ImageView) finder.castView(view, R.id.back, "field 'back'");
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap on
        // back does not run back2SettingActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back2SettingActivity();
            }
        });
        // The remaining views get fields only and no listeners here; the activity attaches
        // listeners to the four rl_ layouts itself in initControlMode.
        target.ivLegend = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_legend, "field 'ivLegend'"), R.id.iv_legend, "field 'ivLegend'");
        target.ivFlyControlSensor = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_fly_control_sensor, "field 'ivFlyControlSensor'"), R.id.iv_fly_control_sensor, "field 'ivFlyControlSensor'");
        target.ivFlyControlTouch = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_fly_control_touch, "field 'ivFlyControlTouch'"), R.id.iv_fly_control_touch, "field 'ivFlyControlTouch'");
        target.ivFlyControlRocker = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_fly_control_rocker, "field 'ivFlyControlRocker'"), R.id.iv_fly_control_rocker, "field 'ivFlyControlRocker'");
        target.ivSafetyFlyControlRocker = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_safety_fly_control_rocker, "field 'ivSafetyFlyControlRocker'"), R.id.iv_safety_fly_control_rocker, "field 'ivSafetyFlyControlRocker'");
        target.rlFlyControlSensor = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_fly_control_sensor, "field 'rlFlyControlSensor'"), R.id.rl_fly_control_sensor, "field 'rlFlyControlSensor'");
        target.rlFlyControlTouch = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_fly_control_touch, "field 'rlFlyControlTouch'"), R.id.rl_fly_control_touch, "field 'rlFlyControlTouch'");
        target.rlFlyControlRocker = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_fly_control_rocker, "field 'rlFlyControlRocker'"), R.id.rl_fly_control_rocker, "field 'rlFlyControlRocker'");
        target.safetyRlFlyControlRocker = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.safety_rl_fly_control_rocker, "field 'safetyRlFlyControlRocker'"), R.id.safety_rl_fly_control_rocker, "field 'safetyRlFlyControlRocker'");
        target.llOperateFlyMode = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_operate_fly_mode, "field 'llOperateFlyMode'"), R.id.ll_operate_fly_mode, "field 'llOperateFlyMode'");
    }

    /**
     * Only the field references are cleared; the click handler stays attached to the back view.
     */
    @Override
    public void unbind(T target) {
        target.back = null;
        target.ivLegend = null;
        target.ivFlyControlSensor = null;
        target.ivFlyControlTouch = null;
        target.ivFlyControlRocker = null;
        target.ivSafetyFlyControlRocker = null;
        target.rlFlyControlSensor = null;
        target.rlFlyControlTouch = null;
        target.rlFlyControlRocker = null;
        target.safetyRlFlyControlRocker = null;
        target.llOperateFlyMode = null;
    }
}
