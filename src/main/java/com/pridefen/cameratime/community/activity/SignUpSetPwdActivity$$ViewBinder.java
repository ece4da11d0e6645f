/*
 * Generated binding for SignUpSetPwdActivity: bind finds the complete button, back icon and
 * password box by id and stores them in the activity's fields, sending button clicks to gotoSignIn
 * and back; unbind nulls the three fields.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class SignUpSetPwdActivity$$ViewBinder<T extends SignUpSetPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_up_complete, "field 'signUpComplete' and method 'gotoSignIn'");
    target.signUpComplete = finder.castView(view, R.id.sign_up_complete, "field 'signUpComplete'");
    // Debounced, so a rapid double tap on complete submits the password once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.gotoSignIn();
      }
    });
    view = finder.findRequiredView(source, R.id.set_pwd_back, "field 'setPwdBack' and method 'back'");
    target.setPwdBack = finder.castView(view, R.id.set_pwd_back, "field 'setPwdBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.et_set_pwd, "field 'etSetPwd'");
    target.etSetPwd = finder.castView(view, R.id.et_set_pwd, "field 'etSetPwd'");
  }

  /**
   * Mirrors bind so the activity holds no view references after ButterKnife.unbind.
   */
  @Override public void unbind(final T target) {
    target.signUpComplete = null;
    target.setPwdBack = null;
    target.etSetPwd = null;
  }
}
