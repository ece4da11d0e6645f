/*
 * Connects the verification-code screen's views to the activity's fields and sets up its click
 * handlers. The code field, next button, countdown label, resend row and back image are looked up
 * by id and stored in the target. The next button is routed to next(), the resend row to resend(),
 * and the back image to back(). bind must run before the activity reads these fields. unbind sets
 * all five fields back to null.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class RetrievePwdVerificationCodeActivity$$ViewBinder<T extends RetrievePwdVerificationCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.et_retrive_pwd_verify_code, "field 'etRetrivePwdVerifyCode'");
    target.etRetrivePwdVerifyCode = finder.castView(view, R.id.et_retrive_pwd_verify_code, "field 'etRetrivePwdVerifyCode'");
    view = finder.findRequiredView(source, R.id.retrive_pwd_get_verify_code_next, "field 'retrivePwdGetVerifyCodeNext' and method 'next'");
    target.retrivePwdGetVerifyCodeNext = finder.castView(view, R.id.retrive_pwd_get_verify_code_next, "field 'retrivePwdGetVerifyCodeNext'");
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a double tap on next calls next() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_time_remaining, "field 'tvTimeRemaining'");
    target.tvTimeRemaining = finder.castView(view, R.id.tv_time_remaining, "field 'tvTimeRemaining'");
    // The resend target is a whole LinearLayout row rather than a button, and it is cast to that
    // type.
    view = finder.findRequiredView(source, R.id.ll_is_resend_request, "field 'llIsResendRequest' and method 'resend'");
    target.llIsResendRequest = finder.castView(view, R.id.ll_is_resend_request, "field 'llIsResendRequest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resend();
      }
    });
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
    // These are the same five fields that bind set, cleared in the same order.
    target.etRetrivePwdVerifyCode = null;
    target.retrivePwdGetVerifyCodeNext = null;
    target.tvTimeRemaining = null;
    target.llIsResendRequest = null;
    target.back = null;
  }
}
