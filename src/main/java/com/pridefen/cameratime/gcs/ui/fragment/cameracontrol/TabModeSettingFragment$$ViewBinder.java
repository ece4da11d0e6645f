/*
 * Binds the six views of TabModeSettingFragment by ID and wires clicks on three of them:
 * single_photo to single_photo(), multi_photo to multi_photo() and ll_delay_photo to
 * setLlDelayPhoto(). unbind nulls all six fields but leaves the click listeners on the views. The
 * binder sets these fields and calls these methods directly, so they must stay visible within the
 * package.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class TabModeSettingFragment$$ViewBinder<T extends com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabModeSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.single_photo, "field 'singlePhoto' and method 'single_photo'");
    target.singlePhoto = finder.castView(view, R.id.single_photo, "field 'singlePhoto'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.single_photo();
      }
    });
    view = finder.findRequiredView(source, R.id.multi_photo, "field 'multiPhoto' and method 'multi_photo'");
    target.multiPhoto = finder.castView(view, R.id.multi_photo, "field 'multiPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.multi_photo();
      }
    });
    // The two labels and the image are bound without click handling; the fragment only recolours
    // them or sets the image level.
    view = finder.findRequiredView(source, R.id.tv_single_photo, "field 'tvSinglePhoto'");
    target.tvSinglePhoto = finder.castView(view, R.id.tv_single_photo, "field 'tvSinglePhoto'");
    view = finder.findRequiredView(source, R.id.tv_muilti_photo, "field 'tvMuiltiPhoto'");
    target.tvMuiltiPhoto = finder.castView(view, R.id.tv_muilti_photo, "field 'tvMuiltiPhoto'");
    view = finder.findRequiredView(source, R.id.img_delay_photo, "field 'imgDelayPhoto'");
    target.imgDelayPhoto = finder.castView(view, R.id.img_delay_photo, "field 'imgDelayPhoto'");
    view = finder.findRequiredView(source, R.id.ll_delay_photo, "field 'llDelayPhoto' and method 'setLlDelayPhoto'");
    target.llDelayPhoto = finder.castView(view, R.id.ll_delay_photo, "field 'llDelayPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLlDelayPhoto();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.singlePhoto = null;
    target.multiPhoto = null;
    target.tvSinglePhoto = null;
    target.tvMuiltiPhoto = null;
    target.imgDelayPhoto = null;
    target.llDelayPhoto = null;
  }
}
