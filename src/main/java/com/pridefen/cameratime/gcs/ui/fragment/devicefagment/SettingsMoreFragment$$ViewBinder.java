/*
 * Binds the firmware-upgrade screen's three tab labels, its child container and two red-dot icons
 * to the fragment's fields by resource id. bind looks up each required view and casts it into
 * place; unbind nulls all six fields. No click handlers are wired here, because the fragment sets
 * its own listeners on the tabs.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class SettingsMoreFragment$$ViewBinder<T extends SettingsMoreFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from fragment_settings_more, and the quoted
    // field name appears in that error.
    view = finder.findRequiredView(source, R.id.rb_ota_upgrade, "field 'rbOtaUpgrade'");
    target.rbOtaUpgrade = finder.castView(view, R.id.rb_ota_upgrade, "field 'rbOtaUpgrade'");
    view = finder.findRequiredView(source, R.id.rb_ftp_upgrade, "field 'rbFtpUpgrade'");
    target.rbFtpUpgrade = finder.castView(view, R.id.rb_ftp_upgrade, "field 'rbFtpUpgrade'");
    view = finder.findRequiredView(source, R.id.rb_storage_rest, "field 'rbStorageRest'");
    target.rbStorageRest = finder.castView(view, R.id.rb_storage_rest, "field 'rbStorageRest'");
    view = finder.findRequiredView(source, R.id.settings_more_fm_container, "field 'settingsMoreFmContainer'");
    target.settingsMoreFmContainer = finder.castView(view, R.id.settings_more_fm_container, "field 'settingsMoreFmContainer'");
    view = finder.findRequiredView(source, R.id.iv_os_dot, "field 'ivOsDot'");
    target.ivOsDot = finder.castView(view, R.id.iv_os_dot, "field 'ivOsDot'");
    view = finder.findRequiredView(source, R.id.iv_ftp_dot, "field 'ivFtpDot'");
    target.ivFtpDot = finder.castView(view, R.id.iv_ftp_dot, "field 'ivFtpDot'");
  }

  /**
   * After this, ivFtpDot is null, which the fragment's event handler checks before drawing the red
   * dot.
   */
  @Override public void unbind(T target) {
    target.rbOtaUpgrade = null;
    target.rbFtpUpgrade = null;
    target.rbStorageRest = null;
    target.settingsMoreFmContainer = null;
    target.ivOsDot = null;
    target.ivFtpDot = null;
  }
}
