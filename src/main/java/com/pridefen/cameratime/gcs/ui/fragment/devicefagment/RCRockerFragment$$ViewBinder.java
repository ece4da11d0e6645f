/*
 * Wires RCRockerFragment's two frames and two selection images to its fields, and attaches click
 * listeners that call handleLeftThrottle, handlerRightThrottle and save; unbind clears only the
 * four fields.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class RCRockerFragment$$ViewBinder<T extends RCRockerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_roker_american_sel, "field 'ivRokerAmericanSel'");
    target.ivRokerAmericanSel = (ImageView) finder.castView(view, R.id.iv_roker_american_sel, "field 'ivRokerAmericanSel'");
    // findRequiredView raises an error if the layout lacks this id, and the message names both the
    // field and the click method tied to it.
    view = finder.findRequiredView(source, R.id.fl_roker_amerivan, "field 'flRokerAmerivan' and method 'handleLeftThrottle'");
    target.flRokerAmerivan = (FrameLayout) finder.castView(view, R.id.fl_roker_amerivan, "field 'flRokerAmerivan'");
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleLeftThrottle();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_roker_japanese_sel, "field 'ivRokerJapaneseSel'");
    target.ivRokerJapaneseSel = (ImageView) finder.castView(view, R.id.iv_roker_japanese_sel, "field 'ivRokerJapaneseSel'");
    view = finder.findRequiredView(source, R.id.fl_roker_japan, "field 'flRokerJapan' and method 'handlerRightThrottle'");
    target.flRokerJapan = (FrameLayout) finder.castView(view, R.id.fl_roker_japan, "field 'flRokerJapan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlerRightThrottle();
      }
    });
    // The save view gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rocker_mode_save, "method 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled; the listeners stay on the views and keep a reference to target
    // until those views are released.
    target.ivRokerAmericanSel = null;
    target.flRokerAmerivan = null;
    target.ivRokerJapaneseSel = null;
    target.flRokerJapan = null;
  }
}
