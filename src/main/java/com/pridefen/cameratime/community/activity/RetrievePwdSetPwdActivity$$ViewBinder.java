/*
 * Binds RetrievePwdSetPwdActivity's back arrow, complete button and password field from source
 * into the target's fields. It attaches debounced click listeners that call back and
 * setRetrievePwdComplete. unbind nulls the three fields again.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class RetrievePwdSetPwdActivity$$ViewBinder<T extends RetrievePwdSetPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with a message naming the field and method.
    view = finder.findRequiredView(source, R.id.retrieve_pwd_back, "field 'retrievePwdBack' and method 'back'");
    target.retrievePwdBack = finder.castView(view, R.id.retrieve_pwd_back, "field 'retrievePwdBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.retrieve_pwd_complete, "field 'retrievePwdComplete' and method 'setRetrievePwdComplete'");
    target.retrievePwdComplete = finder.castView(view, R.id.retrieve_pwd_complete, "field 'retrievePwdComplete'");
    // Debouncing drops repeated quick taps, so a double tap submits the new password once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setRetrievePwdComplete();
      }
    });
    // The password field gets no listener; its text is only read when complete is tapped.
    view = finder.findRequiredView(source, R.id.et_retrive_pwd_set_pwd, "field 'etRetrivePwdSetPwd'");
    target.etRetrivePwdSetPwd = finder.castView(view, R.id.et_retrive_pwd_set_pwd, "field 'etRetrivePwdSetPwd'");
  }

  /**
   * Only the fields are cleared; the listeners set in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.retrievePwdBack = null;
    target.retrievePwdComplete = null;
    target.etRetrivePwdSetPwd = null;
  }
}
