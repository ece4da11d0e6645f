/*
 * Wires the Wi-Fi credentials fragment to its layout. `bind` stores four views in package-visible
 * fields and attaches click listeners that call `wifi_confirm`, `delete_key` and
 * `delete_wifi_name` on the fragment. `unbind` clears only the four fields.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class SettingsConnectWifiFragment$$ViewBinder<T extends SettingsConnectWifiFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wifi_name, "field 'wifiName'");
    target.wifiName = (EditText) finder.castView(view, R.id.wifi_name, "field 'wifiName'");
    view = finder.findRequiredView(source, R.id.wifi_new_key, "field 'wifiNewKey'");
    target.wifiNewKey = (EditText) finder.castView(view, R.id.wifi_new_key, "field 'wifiNewKey'");
    view = finder.findRequiredView(source, R.id.seting_wifi_pw, "field 'psAlert'");
    target.psAlert = (TextView) finder.castView(view, R.id.seting_wifi_pw, "field 'psAlert'");
    // The confirm button is both a field and a click target. One lookup serves both, and the
    // description names the field and the method.
    view = finder.findRequiredView(source, R.id.wifi_confirm, "field 'wifiConfirm' and method 'wifi_confirm'");
    target.wifiConfirm = (TextView) finder.castView(view, R.id.wifi_confirm, "field 'wifiConfirm'");
    // `DebouncingOnClickListener` drops a click that arrives before the previous one has been
    // handled. A fast double tap therefore calls `wifi_confirm` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.wifi_confirm();
      }
    });
    // The two clear buttons have no fields. They are looked up only to attach their listeners, so
    // `unbind` has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.delete_key, "method 'delete_key'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.delete_key();
      }
    });
    view = finder.findRequiredView(source, R.id.delete_wifi_name, "method 'delete_wifi_name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.delete_wifi_name();
      }
    });
  }

  @Override public void unbind(T target) {
    target.wifiName = null;
    target.wifiNewKey = null;
    target.psAlert = null;
    target.wifiConfirm = null;
  }
}
