/*
 * ButterKnife binder for TabEVSettingFragment: bind looks up the view with id rg_ev in the given
 * source and stores it in the target's rgEv field, and unbind sets that field back to null.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TabEVSettingFragment$$ViewBinder<T extends TabEVSettingFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rg_ev, "field 'rgEv'");
        target.rgEv = finder.castView(view, R.id.rg_ev, "field 'rgEv'");
    }

    @Override
    public void unbind(T target) {
        target.rgEv = null;
    }
}
