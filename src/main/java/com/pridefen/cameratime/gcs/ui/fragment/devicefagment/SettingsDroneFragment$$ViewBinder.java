/*
 * Connects the views in SettingsDroneFragment's layout to the fragment's public fields, and
 * disconnects them again. bind handles one field at a time: it looks up the view with that id
 * under source, then casts it to the field's type and assigns it. unbind sets all eight fields
 * back to null. The fragment calls bind through ButterKnife.bind in onCreateView and unbind
 * through ButterKnife.unbind in onDestroyView.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class SettingsDroneFragment$$ViewBinder<T extends SettingsDroneFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when no view has the id. The quoted description names the field, so
    // the failure message says which field could not be filled.
    view = finder.findRequiredView(source, R.id.spinner_speed, "field 'mSpinnerSpeed'");
    target.mSpinnerSpeed = finder.castView(view, R.id.spinner_speed, "field 'mSpinnerSpeed'");
    view = finder.findRequiredView(source, R.id.setting_et_hight, "field 'mEditHight'");
    target.mEditHight = finder.castView(view, R.id.setting_et_hight, "field 'mEditHight'");
    view = finder.findRequiredView(source, R.id.setting_et_distance, "field 'mEditDistance'");
    target.mEditDistance = finder.castView(view, R.id.setting_et_distance, "field 'mEditDistance'");
    view = finder.findRequiredView(source, R.id.seting_et_back_height, "field 'mEditBackHeight'");
    target.mEditBackHeight = finder.castView(view, R.id.seting_et_back_height, "field 'mEditBackHeight'");
    view = finder.findRequiredView(source, R.id.setting_nav_light, "field 'mImageLight'");
    target.mImageLight = finder.castView(view, R.id.setting_nav_light, "field 'mImageLight'");
    view = finder.findRequiredView(source, R.id.hunter_layout, "field 'mLayoutHunter'");
    target.mLayoutHunter = finder.castView(view, R.id.hunter_layout, "field 'mLayoutHunter'");
    view = finder.findRequiredView(source, R.id.setting_rc_mode, "field 'mLayoutSettingRcMode'");
    target.mLayoutSettingRcMode = finder.castView(view, R.id.setting_rc_mode, "field 'mLayoutSettingRcMode'");
    view = finder.findRequiredView(source, R.id.tv_rc_mode, "field 'tv_rc_mode'");
    target.tv_rc_mode = finder.castView(view, R.id.tv_rc_mode, "field 'tv_rc_mode'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field means the fragment does not keep references to views after onDestroyView
    // has torn its view down.
    target.mSpinnerSpeed = null;
    target.mEditHight = null;
    target.mEditDistance = null;
    target.mEditBackHeight = null;
    target.mImageLight = null;
    target.mLayoutHunter = null;
    target.mLayoutSettingRcMode = null;
    target.tv_rc_mode = null;
  }
}
