/*
 * Copies three views from the activity's layout into MoreFunParaActivity's fields and clears them
 * again. bind must run after the layout is set, and unbind drops the references.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class MoreFunParaActivity$$ViewBinder<T extends com.pridefen.cameratime.gcs.ui.activity.MoreFunParaActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing, so each of
    // these ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.activity_title, "field 'activityTitle'");
    target.activityTitle = (RelativeLayout) finder.castView(view, R.id.activity_title, "field 'activityTitle'");
    view = finder.findRequiredView(source, R.id.more_setting_fragment_container, "field 'moreSettingFragmentContainer'");
    target.moreSettingFragmentContainer = (FrameLayout) finder.castView(view, R.id.more_setting_fragment_container, "field 'moreSettingFragmentContainer'");
    view = finder.findRequiredView(source, R.id.camera_setting_full_container, "field 'cameraSettingFullContainer'");
    target.cameraSettingFullContainer = (RelativeLayout) finder.castView(view, R.id.camera_setting_full_container, "field 'cameraSettingFullContainer'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields lets go of the views so the activity no longer holds them after
    // unbinding.
    target.activityTitle = null;
    target.moreSettingFragmentContainer = null;
    target.cameraSettingFullContainer = null;
  }
}
