/*
 * Binds MoreStorageFragment's storageRestNum field to the storage_rest_num view in bind and clears
 * that field in unbind; findRequiredView and castView raise an error if the view is missing or is
 * not a TextView.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class MoreStorageFragment$$ViewBinder<T extends MoreStorageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.storage_rest_num, "field 'storageRestNum'");
    target.storageRestNum = (TextView) finder.castView(view, R.id.storage_rest_num, "field 'storageRestNum'");
  }

  @Override
  public void unbind(T target) {
    target.storageRestNum = null;
  }
}
