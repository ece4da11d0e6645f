/*
 * Binds TipsPop's single required tips text view from an inflated view, and unbind clears that
 * field again.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TipsPop$$ViewBinder<T extends TipsPop> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.tvTips = finder.castView(finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'"), R.id.tv_tips, "field 'tvTips'");
  }

  @Override public void unbind(T target) {
    target.tvTips = null;
  }
}
