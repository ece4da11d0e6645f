/*
 * Looks up the rg_multi_photo group in the inflated view and stores it in the fragment's
 * rgMultiPhoto field; unbind clears that field again.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TabMultiPhotoSettingFragment$$ViewBinder<T extends com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabMultiPhotoSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the layout has no rg_multi_photo view.
    view = finder.findRequiredView(source, R.id.rg_multi_photo, "field 'rgMultiPhoto'");
    target.rgMultiPhoto = finder.castView(view, R.id.rg_multi_photo, "field 'rgMultiPhoto'");
  }

  @Override
  public void unbind(T target) {
    target.rgMultiPhoto = null;
  }
}
