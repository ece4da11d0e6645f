/*
 * Connects RockerModePop's annotated fields and click handlers to the views of an inflated layout.
 * bind finds each required view in source and stores it in the matching field. The two throttle
 * rows and the save text also get a debounced click listener, which calls uSAThrottle,
 * japanThrottle or save. unbind clears the seven fields again.
 */
package com.pridefen.cameratime.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class RockerModePop$$ViewBinder<T extends RockerModePop> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id, so removing
    // one of these ids from the layout makes binding fail at once.
    view = finder.findRequiredView(source, R.id.ll_usa_throttle, "field 'llUsaThrottle' and method 'uSAThrottle'");
    target.llUsaThrottle = finder.castView(view, R.id.ll_usa_throttle, "field 'llUsaThrottle'");
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.uSAThrottle();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_japan_throttle, "field 'llJapanThrottle' and method 'japanThrottle'");
    target.llJapanThrottle = finder.castView(view, R.id.ll_japan_throttle, "field 'llJapanThrottle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.japanThrottle();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'save'");
    target.tvSave = finder.castView(view, R.id.tv_save, "field 'tvSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.save();
      }
    });
    // The four images are bound without click listeners; they only show which option is chosen.
    target.ivUsaRb = finder.castView(finder.findRequiredView(source, R.id.iv_usa_rb, "field 'ivUsaRb'"), R.id.iv_usa_rb, "field 'ivUsaRb'");
    target.ivUsaDiagram = finder.castView(finder.findRequiredView(source, R.id.iv_usa_diagram, "field 'ivUsaDiagram'"), R.id.iv_usa_diagram, "field 'ivUsaDiagram'");
    target.ivJapanRb = finder.castView(finder.findRequiredView(source, R.id.iv_japan_rb, "field 'ivJapanRb'"), R.id.iv_japan_rb, "field 'ivJapanRb'");
    target.ivJapanDiagram = finder.castView(finder.findRequiredView(source, R.id.iv_japan_diagram, "field 'ivJapanDiagram'"), R.id.iv_japan_diagram, "field 'ivJapanDiagram'");
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.llUsaThrottle = null;
    target.llJapanThrottle = null;
    target.tvSave = null;
    target.ivUsaRb = null;
    target.ivUsaDiagram = null;
    target.ivJapanRb = null;
    target.ivJapanDiagram = null;
  }
}
