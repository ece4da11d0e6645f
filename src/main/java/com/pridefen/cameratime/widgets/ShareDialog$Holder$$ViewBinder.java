/*
 * Fills a ShareDialog.Holder's icon and name fields from the given view, and fails if either id is
 * absent. unbind sets both fields back to null. Holder's constructor triggers binding through
 * ButterKnife.bind.
 */
package com.pridefen.cameratime.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class ShareDialog$Holder$$ViewBinder<T extends ShareDialog.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_icon, "field 'share_icon'");
    target.share_icon = finder.<ImageView>castView(view, R.id.share_icon, "field 'share_icon'");
    view = finder.findRequiredView(source, R.id.share_name, "field 'share_name'");
    target.share_name = finder.<TextView>castView(view, R.id.share_name, "field 'share_name'");
  }

  @Override public void unbind(T target) {
    target.share_icon = null;
    target.share_name = null;
  }
}
