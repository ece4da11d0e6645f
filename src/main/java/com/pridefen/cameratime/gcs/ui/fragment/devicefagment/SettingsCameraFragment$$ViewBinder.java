/*
 * Binds the four views of SettingsCameraFragment's layout into its fields and clears them again.
 * bind looks up each id in the given source as a required view and casts it to the field's type,
 * and unbind sets the same four fields back to null.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class SettingsCameraFragment$$ViewBinder<T extends SettingsCameraFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted strings name the field in the error a required lookup raises when its id is missing
   * from source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb_camera_oritention, "field 'rbCameraOritention'");
    target.rbCameraOritention = finder.castView(view, R.id.rb_camera_oritention, "field 'rbCameraOritention'");
    view = finder.findRequiredView(source, R.id.rb_takephoto_viberator, "field 'rbTakephotoViberator'");
    target.rbTakephotoViberator = finder.castView(view, R.id.rb_takephoto_viberator, "field 'rbTakephotoViberator'");
    view = finder.findRequiredView(source, R.id.settings_camera_fm_container, "field 'settingsCameraFmContainer'");
    target.settingsCameraFmContainer = finder.castView(view, R.id.settings_camera_fm_container, "field 'settingsCameraFmContainer'");
    view = finder.findRequiredView(source, R.id.rb_app_mute, "field 'rbAppMute'");
    target.rbAppMute = finder.castView(view, R.id.rb_app_mute, "field 'rbAppMute'");
  }

  @Override public void unbind(T target) {
    target.rbCameraOritention = null;
    target.rbTakephotoViberator = null;
    target.settingsCameraFmContainer = null;
    target.rbAppMute = null;
  }
}
