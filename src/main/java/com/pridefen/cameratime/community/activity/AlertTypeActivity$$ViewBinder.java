/*
 * Binds AlertTypeActivity's back button, clear label and list into its fields, and routes
 * back-button taps to back(); unbind nulls the three fields again. findRequiredView fails with the
 * given description when the layout lacks an id, and the debouncing listener ignores taps that
 * follow too quickly.
 */
package com.pridefen.cameratime.community.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class AlertTypeActivity$$ViewBinder<T extends AlertTypeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        // Only the field is bound for tv_clear; its click listener is set and removed at run time
        // by updateClearButton in the activity.
        target.tvClear = finder.castView((View) finder.findRequiredView(source, R.id.tv_clear, "field 'tvClear'"), R.id.tv_clear, "field 'tvClear'");
        target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.ivBack = null;
        target.tvClear = null;
        target.recyclerView = null;
    }
}
