/*
 * Binds the vibrate fragment's photoViberator switch from its layout by id, throwing if the id is
 * missing or the view has the wrong type, and nulls that field in unbind.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class CameraTakePhotoVibrateFragment$$ViewBinder<T extends CameraTakePhotoVibrateFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.photoViberator = finder.castView((View) finder.findRequiredView(source, R.id.photo_viberator, "field 'photoViberator'"), R.id.photo_viberator, "field 'photoViberator'");
  }

  @Override
  public void unbind(T target) {
    target.photoViberator = null;
  }
}
