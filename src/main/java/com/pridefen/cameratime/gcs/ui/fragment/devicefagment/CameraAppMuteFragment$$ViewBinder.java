/*
 * Binds the mute fragment's photoMute switch from its layout by id, throwing if the id is missing
 * or the view has the wrong type, and clears that field again in unbind.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class CameraAppMuteFragment$$ViewBinder<T extends CameraAppMuteFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.photoMute = finder.castView((View) finder.findRequiredView(source, R.id.photo_mute, "field 'photoMute'"), R.id.photo_mute, "field 'photoMute'");
  }

  @Override
  public void unbind(T target) {
    target.photoMute = null;
  }
}
