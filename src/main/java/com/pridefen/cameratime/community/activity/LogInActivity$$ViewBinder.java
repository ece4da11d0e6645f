/*
 * Wires LogInActivity's six annotated fields to the inflated login layout and clears them on
 * unbind. The three text links and the back icon each get a DebouncingOnClickListener that
 * forwards to gotoSignIn, gotoSignUp, gotoRetrievePwd or back. The two input fields are only
 * looked up and cast. Every lookup is required, so bind must follow setContentView with the login
 * layout.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class LogInActivity$$ViewBinder<T extends LogInActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused: after the cast it receives its listener, and then it is reassigned
    // for the next clickable view.
    view = finder.findRequiredView(source, R.id.tv_sign_in, "field 'tvSignIn' and method 'gotoSignIn'");
    target.tvSignIn = finder.castView(view, R.id.tv_sign_in, "field 'tvSignIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSignIn();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sign_up, "field 'tvSignUp' and method 'gotoSignUp'");
    target.tvSignUp = finder.castView(view, R.id.tv_sign_up, "field 'tvSignUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSignUp();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_retrieve_pwd, "field 'tvRetrievePwd' and method 'gotoRetrievePwd'");
    target.tvRetrievePwd = finder.castView(view, R.id.tv_retrieve_pwd, "field 'tvRetrievePwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoRetrievePwd();
      }
    });
    // The input fields get no listener; their text is read directly in gotoSignIn.
    target.etGetPhoneNumber = finder.castView((View) finder.findRequiredView(source, R.id.et_get_phone_number, "field 'etGetPhoneNumber'"), R.id.et_get_phone_number, "field 'etGetPhoneNumber'");
    target.etGetpwd = finder.castView((View) finder.findRequiredView(source, R.id.et_getpwd, "field 'etGetpwd'"), R.id.et_getpwd, "field 'etGetpwd'");
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears the same six references, so the activity no longer holds its views once onDestroy
    // calls ButterKnife.unbind.
    target.tvSignIn = null;
    target.tvSignUp = null;
    target.tvRetrievePwd = null;
    target.etGetPhoneNumber = null;
    target.etGetpwd = null;
    target.back = null;
  }
}
