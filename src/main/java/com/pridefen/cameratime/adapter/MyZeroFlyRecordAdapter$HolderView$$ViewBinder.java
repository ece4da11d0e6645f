/*
 * Connects the fly-record pager page's inflated layout to its five text fields. bind looks up each
 * view by resource id in the source, casts it to the field's declared type and stores it on the
 * holder. unbind clears the same five fields so the holder stops referencing those views.
 */
package com.pridefen.cameratime.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class MyZeroFlyRecordAdapter$HolderView$$ViewBinder<T extends MyZeroFlyRecordAdapter.HolderView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, so the
        // inflated layout must contain all five ids or binding stops at the first missing one.
        view = finder.findRequiredView(source, R.id.tv_fly_record_item_title, "field 'tv_fly_record_item_title'");
        // castView converts the found View to the field's type, here TextView, and reports the
        // same description if the view is of another type.
        target.tv_fly_record_item_title = finder.castView(view, R.id.tv_fly_record_item_title, "field 'tv_fly_record_item_title'");

        view = finder.findRequiredView(source, R.id.tv_fly_record_title_today, "field 'tv_fly_record_title_today'");
        target.tv_fly_record_title_today = finder.castView(view, R.id.tv_fly_record_title_today, "field 'tv_fly_record_title_today'");

        view = finder.findRequiredView(source, R.id.tv_fly_record_description_today, "field 'tv_fly_record_description_today'");
        target.tv_fly_record_description_today = finder.castView(view, R.id.tv_fly_record_description_today, "field 'tv_fly_record_description_today'");

        view = finder.findRequiredView(source, R.id.tv_fly_record_title_total, "field 'tv_fly_record_title_total'");
        target.tv_fly_record_title_total = finder.castView(view, R.id.tv_fly_record_title_total, "field 'tv_fly_record_title_total'");

        view = finder.findRequiredView(source, R.id.tv_flay_record_description_total, "field 'tv_flay_record_description_total'");
        target.tv_flay_record_description_total = finder.castView(view, R.id.tv_flay_record_description_total, "field 'tv_flay_record_description_total'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the holder's references to its views; a bindRecord call made
        // after this would find these fields null.
        target.tv_fly_record_item_title = null;
        target.tv_fly_record_title_today = null;
        target.tv_fly_record_description_today = null;
        target.tv_fly_record_title_total = null;
        target.tv_flay_record_description_total = null;
    }
}
