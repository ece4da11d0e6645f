/*
 * Binds AlertListActivity's four annotated view fields and its back-button click. bind looks up
 * each view by id in the source, casts it into the target's field and wires the click. unbind sets
 * the same four fields back to null. ButterKnife.bind and ButterKnife.unbind in the activity reach
 * these two methods, so the ids, field names and method name here must match the activity's
 * annotations.
 */
package com.pridefen.cameratime.community.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class AlertListActivity$$ViewBinder<T extends AlertListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the layout lacks the id, so a
        // renamed id breaks at bind time rather than leaving a null field.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        // DebouncingOnClickListener ignores taps that follow too quickly after one another, so
        // rapid repeated taps do not call back() for each tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        target.tvClear = finder.castView((View) finder.findRequiredView(source, R.id.tv_clear, "field 'tvClear'"), R.id.tv_clear, "field 'tvClear'");
        target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.ivBack = null;
        target.tvClear = null;
        target.tvTitle = null;
        target.recyclerView = null;
    }
}
