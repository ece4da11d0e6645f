/*
 * Connects SettingsInputPWFragment to its password layout. bind assigns the wifiNewKey field and
 * attaches click listeners that call wifi_confirm and delete_key on the fragment.
 * DebouncingOnClickListener filters out rapid repeated clicks. unbind clears only the field; the
 * listeners stay attached to their views.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class SettingsInputPWFragment$$ViewBinder<T extends SettingsInputPWFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wifi_new_key, "field 'wifiNewKey'");
    target.wifiNewKey = finder.castView(view, R.id.wifi_new_key, "field 'wifiNewKey'");
    // The description names the method, so a missing view can be traced to the handler that needed
    // it.
    view = finder.findRequiredView(source, R.id.wifi_confirm, "method 'wifi_confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.wifi_confirm();
      }
    });
    view = finder.findRequiredView(source, R.id.delete_key, "method 'delete_key'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete_key();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field needs clearing, because the click handlers are held by the views rather than
    // by the fragment.
    target.wifiNewKey = null;
  }
}
