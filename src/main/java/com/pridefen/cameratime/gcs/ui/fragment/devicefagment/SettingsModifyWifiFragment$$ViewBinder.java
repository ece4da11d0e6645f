/*
 * Connects the Wi-Fi change screen's views to the fragment's fields and routes three of those
 * views' clicks into fragment methods. bind finds each required view in the layout, casts it into
 * the matching field, and gives the confirm button and the two clear icons a debouncing click
 * listener. unbind clears all five fields when the fragment's view goes away.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class SettingsModifyWifiFragment$$ViewBinder<T extends SettingsModifyWifiFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and the description
    // string names the field in that error, so a renamed layout id shows up at bind time.
    view = finder.findRequiredView(source, R.id.wifi_name, "field 'wifiName'");
    target.wifiName = finder.castView(view, R.id.wifi_name, "field 'wifiName'");
    view = finder.findRequiredView(source, R.id.wifi_new_key, "field 'wifiNewKey'");
    target.wifiNewKey = finder.castView(view, R.id.wifi_new_key, "field 'wifiNewKey'");
    view = finder.findRequiredView(source, R.id.wifi_confirm, "field 'wifiConfirm' and method 'wifi_confirm'");
    target.wifiConfirm = finder.castView(view, R.id.wifi_confirm, "field 'wifiConfirm'");
    // ButterKnife's DebouncingOnClickListener drops a click that arrives right after another one,
    // so a double tap on confirm submits the change only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wifi_confirm();
      }
    });
    view = finder.findRequiredView(source, R.id.delete_wifi_name, "field 'deleteWifiName' and method 'delete_wifi_name'");
    target.deleteWifiName = finder.castView(view, R.id.delete_wifi_name, "field 'deleteWifiName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete_wifi_name();
      }
    });
    view = finder.findRequiredView(source, R.id.delete_key, "field 'deleteKey' and method 'delete_key'");
    target.deleteKey = finder.castView(view, R.id.delete_key, "field 'deleteKey'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete_key();
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners stay attached to the views, which are
   * discarded along with the view hierarchy.
   */
  @Override public void unbind(T target) {
    target.wifiName = null;
    target.wifiNewKey = null;
    target.wifiConfirm = null;
    target.deleteWifiName = null;
    target.deleteKey = null;
  }
}
