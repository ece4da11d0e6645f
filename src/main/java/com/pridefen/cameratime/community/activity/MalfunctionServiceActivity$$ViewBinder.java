/*
 * Connects the malfunction form's views to the activity's fields and click methods. bind finds
 * each of eleven views by id in the source, casts it to the field's type and stores it on the
 * target. The back arrow and the submit button also get click listeners, which call
 * back2CameraActivity and submitMalfunctionInfo. unbind later sets those same eleven fields to
 * null, so each unbind pairs with one earlier bind.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.widgets.FlowTagLayout;

public class MalfunctionServiceActivity$$ViewBinder<T extends MalfunctionServiceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids stops binding with an
   * error that names the field, instead of leaving a null field behind. The string argument only
   * feeds that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.malfunction_service_back, "field 'malfunctionServiceBack' and method 'back2CameraActivity'");
    target.malfunctionServiceBack = finder.castView(view, R.id.malfunction_service_back, "field 'malfunctionServiceBack'");
    // DebouncingOnClickListener drops taps that arrive right after another handled tap, so a rapid
    // double tap does not call the target method twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back2CameraActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.scan_hj, "field 'scanHj'");
    target.scanHj = finder.castView(view, R.id.scan_hj, "field 'scanHj'");
    view = finder.findRequiredView(source, R.id.et_contact_email, "field 'etContactEmail'");
    target.etContactEmail = finder.castView(view, R.id.et_contact_email, "field 'etContactEmail'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.contact_phone_num, "field 'contactPhoneNum'");
    target.contactPhoneNum = finder.castView(view, R.id.contact_phone_num, "field 'contactPhoneNum'");
    view = finder.findRequiredView(source, R.id.et_malfunction_describe, "field 'etMalfunctionDescribe'");
    target.etMalfunctionDescribe = finder.castView(view, R.id.et_malfunction_describe, "field 'etMalfunctionDescribe'");
    view = finder.findRequiredView(source, R.id.submit_malfunction_info, "field 'submitMalfunctionInfo' and method 'submitMalfunctionInfo'");
    target.submitMalfunctionInfo = finder.castView(view, R.id.submit_malfunction_info, "field 'submitMalfunctionInfo'");
    // The same debouncing guards submit, which keeps one double tap from starting two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.submitMalfunctionInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.et_hj_file_path, "field 'etHjFilePath'");
    target.etHjFilePath = finder.castView(view, R.id.et_hj_file_path, "field 'etHjFilePath'");
    view = finder.findRequiredView(source, R.id.et_uav_sn, "field 'etUavSn'");
    target.etUavSn = finder.castView(view, R.id.et_uav_sn, "field 'etUavSn'");
    view = finder.findRequiredView(source, R.id.flow_tab, "field 'flowTab'");
    target.flowTab = finder.castView(view, R.id.flow_tab, "field 'flowTab'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
  }

  /**
   * Drops the view references once the activity is destroyed. onDestroy reaches this through
   * ButterKnife.unbind, and any later use of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.malfunctionServiceBack = null;
    target.scanHj = null;
    target.etContactEmail = null;
    target.userName = null;
    target.contactPhoneNum = null;
    target.etMalfunctionDescribe = null;
    target.submitMalfunctionInfo = null;
    target.etHjFilePath = null;
    target.etUavSn = null;
    target.flowTab = null;
    target.scrollView = null;
  }
}
