/*
 * Binds RCSafetyRockerFragment's two frames and two selection images to its fields and hooks up
 * taps: each frame calls its own handler and the save view calls save. unbind sets the four fields
 * back to null.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class RCSafetyRockerFragment$$ViewBinder<T extends RCSafetyRockerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_roker_american_sel, "field 'ivRokerAmericanSel'");
    target.ivRokerAmericanSel = (ImageView) finder.castView(view, R.id.iv_roker_american_sel, "field 'ivRokerAmericanSel'");
    // The lookup raises an error naming the field and the method if fl_roker_amerivan is not in
    // the inflated layout.
    view = finder.findRequiredView(source, R.id.fl_roker_amerivan, "field 'flRokerAmerivan' and method 'handleLeftThrottle'");
    target.flRokerAmerivan = (FrameLayout) finder.castView(view, R.id.fl_roker_amerivan, "field 'flRokerAmerivan'");
    // The debouncing listener ignores a repeat tap that comes before the earlier one has been
    // handled, so handleLeftThrottle runs once per tap.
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
    // Only a listener is attached here, because the fragment keeps no field for the save view.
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
    // The click listeners are left on the views; clearing the fields is all unbind does.
    target.ivRokerAmericanSel = null;
    target.flRokerAmerivan = null;
    target.ivRokerJapaneseSel = null;
    target.flRokerJapan = null;
  }
}
