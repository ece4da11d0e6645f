/*
 * Fills VideoFragment's three view fields from a layout source: each id is looked up with
 * findRequiredView, cast to the field's type and assigned. unbind sets the same fields back to
 * null, which is why the fragment checks them for null once its view is gone.
 */
package com.pridefen.cameratime.gcs.ui.fragment.gallery;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class VideoFragment$$ViewBinder<T extends VideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id stops binding with an error that names the quoted field.
    view = finder.findRequiredView(source, R.id.ll_empty, "field 'llVideoEmpty'");
    target.llVideoEmpty = finder.castView(view, R.id.ll_empty, "field 'llVideoEmpty'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.swipe_container, "field 'mSwipeLayout'");
  }

  @Override
  public void unbind(T target) {
    target.llVideoEmpty = null;
    target.tvEmpty = null;
    target.mSwipeLayout = null;
  }
}
