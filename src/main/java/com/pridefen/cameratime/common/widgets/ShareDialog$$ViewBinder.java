/*
 * Binds a ShareDialog's views from a source through ButterKnife's Finder. Each required view is
 * fetched by id and stored in the dialog's field. The action views also get a debouncing click
 * listener that calls the matching dialog method. findRequiredView fails with the given
 * description when an id is absent, so the layout must contain all seven ids. unbind nulls the
 * five stored fields but leaves the click listeners on the views.
 */
package com.pridefen.cameratime.common.widgets;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class ShareDialog$$ViewBinder<T extends ShareDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // castView turns the found view into the GridView type of the field.
        target.share_gridview = finder.castView(finder.findRequiredView(source, R.id.share_gridview, "field 'share_gridview'"), R.id.share_gridview, "field 'share_gridview'");
        View view;
        view = finder.findRequiredView(source, R.id.share_favorite, "field 'share_favorite' and method 'favorite'");
        target.share_favorite = view;
        // ButterKnife's debouncing listener drops further clicks until clicks are re-enabled on
        // the main thread after the current one, so a burst of taps calls favorite once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.favorite();
            }
        });
        view = finder.findRequiredView(source, R.id.share_copy, "field 'share_copy' and method 'copyLink'");
        target.share_copy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.copyLink();
            }
        });
        view = finder.findRequiredView(source, R.id.share_report, "field 'share_report' and method 'report'");
        target.share_report = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.report();
            }
        });
        view = finder.findRequiredView(source, R.id.share_delete, "field 'share_delete' and method 'delete'");
        target.share_delete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.delete();
            }
        });
        // The close button and the outside area both call exit. They are not kept in fields, so
        // unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.close, "method 'exit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.exit();
            }
        });
        view = finder.findRequiredView(source, R.id.out_side, "method 'exit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.exit();
            }
        });
    }

    /**
     * Only the fields are cleared; the click listeners still reference the target.
     */
    @Override public void unbind(T target) {
        target.share_gridview = null;
        target.share_favorite = null;
        target.share_copy = null;
        target.share_report = null;
        target.share_delete = null;
    }
}
