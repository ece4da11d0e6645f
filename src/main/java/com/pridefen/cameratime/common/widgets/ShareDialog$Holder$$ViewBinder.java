/*
 * Binds a ShareDialog.Holder's icon and name views by id from the given source, failing if either
 * is missing, and nulls both on unbind. Every view wrapped in a Holder, grid cells and the four
 * action views alike, must contain both ids.
 */
package com.pridefen.cameratime.common.widgets;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class ShareDialog$Holder$$ViewBinder<T extends ShareDialog.Holder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.share_icon = finder.castView(finder.findRequiredView(source, R.id.share_icon, "field 'share_icon'"), R.id.share_icon, "field 'share_icon'");
        target.share_name = finder.castView(finder.findRequiredView(source, R.id.share_name, "field 'share_name'"), R.id.share_name, "field 'share_name'");
    }

    @Override public void unbind(T target) {
        target.share_icon = null;
        target.share_name = null;
    }
}
