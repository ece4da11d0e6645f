/*
 * ButterKnife binder for TabModeSettingFragment: bind finds the single_photo and multi_photo
 * layouts and their two labels, stores them in the target's fields, and wires each layout's click
 * to the target method of the same name. unbind nulls only the four fields, and the click
 * listeners stay on the views.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class TabModeSettingFragment$$ViewBinder<T extends TabModeSettingFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent, and this text names the field and method in
        // that error.
        view = finder.findRequiredView(source, R.id.single_photo, "field 'singlePhoto' and method 'single_photo'");
        target.singlePhoto = finder.castView(view, R.id.single_photo, "field 'singlePhoto'");
        // DebouncingOnClickListener ignores a repeat click that follows too quickly, so a quick
        // double tap runs single_photo only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.single_photo();
            }
        });
        view = finder.findRequiredView(source, R.id.multi_photo, "field 'multiPhoto' and method 'multi_photo'");
        target.multiPhoto = finder.castView(view, R.id.multi_photo, "field 'multiPhoto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.multi_photo();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_single_photo, "field 'tvSinglePhoto'");
        target.tvSinglePhoto = finder.castView(view, R.id.tv_single_photo, "field 'tvSinglePhoto'");
        view = finder.findRequiredView(source, R.id.tv_muilti_photo, "field 'tvMuiltiPhoto'");
        target.tvMuiltiPhoto = finder.castView(view, R.id.tv_muilti_photo, "field 'tvMuiltiPhoto'");
    }

    @Override
    public void unbind(T target) {
        target.singlePhoto = null;
        target.multiPhoto = null;
        target.tvSinglePhoto = null;
        target.tvMuiltiPhoto = null;
    }
}
