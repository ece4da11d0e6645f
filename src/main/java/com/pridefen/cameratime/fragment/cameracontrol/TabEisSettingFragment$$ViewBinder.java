/*
 * ButterKnife binder for TabEisSettingFragment: bind finds the view with id rg_angle in the source
 * and assigns it to the target's rgAngle field, and unbind sets that field back to null.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TabEisSettingFragment$$ViewBinder<T extends TabEisSettingFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rg_angle, "field 'rgAngle'");
        target.rgAngle = finder.castView(view, R.id.rg_angle, "field 'rgAngle'");
    }

    @Override
    public void unbind(T target) {
        target.rgAngle = null;
    }
}
