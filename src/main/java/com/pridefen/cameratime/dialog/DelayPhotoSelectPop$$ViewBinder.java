/*
 * Binds the five delay radio buttons, their radio group and the angle-select layout of
 * DelayPhotoSelectPop to views in the inflated popup content. Every lookup is required, so a
 * layout lacking any of these ids fails when bind runs. unbind nulls the same seven fields.
 */
package com.pridefen.cameratime.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class DelayPhotoSelectPop$$ViewBinder<T extends DelayPhotoSelectPop> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.timeoff = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.timeoff, "field 'timeoff'"), R.id.timeoff, "field 'timeoff'");
        target.time2 = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.time2, "field 'time2'"), R.id.time2, "field 'time2'");
        target.time3 = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.time3, "field 'time3'"), R.id.time3, "field 'time3'");
        target.time4 = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.time4, "field 'time4'"), R.id.time4, "field 'time4'");
        target.time5 = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.time5, "field 'time5'"), R.id.time5, "field 'time5'");
        // The delay applied later comes from each button's position among rgDelaytime's children,
        // not from which of these fields it is bound to.
        target.rgDelaytime = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.rg_delaytime, "field 'rgDelaytime'"), R.id.rg_delaytime, "field 'rgDelaytime'");
        target.llAngleSelect = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_angle_select, "field 'llAngleSelect'"), R.id.ll_angle_select, "field 'llAngleSelect'");
    }

    @Override
    public void unbind(T target) {
        // After unbind, code in DelayPhotoSelectPop that touches these fields, such as
        // selectButton, needs a new bind first.
        target.timeoff = null;
        target.time2 = null;
        target.time3 = null;
        target.time4 = null;
        target.time5 = null;
        target.rgDelaytime = null;
        target.llAngleSelect = null;
    }
}
