/*
 * Wires the verification-code screen's views to its activity. bind looks up each of five views by
 * id and stores it in the matching field of the target. For the next button, the resend row and
 * the back icon it also attaches a click listener that calls next, resend or back on the target.
 * unbind clears the same five fields but leaves the listeners on the views.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class RetrievePwdVerificationCodeActivity$$ViewBinder<T extends com.pridefen.cameratime.community.activity.RetrievePwdVerificationCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the inflated layout, so a renamed or
    // removed view fails at bind time rather than showing up later as a null field.
    view = finder.findRequiredView(source, R.id.et_retrive_pwd_verify_code, "field 'etRetrivePwdVerifyCode'");
    target.etRetrivePwdVerifyCode = finder.castView(view, R.id.et_retrive_pwd_verify_code, "field 'etRetrivePwdVerifyCode'");
    view = finder.findRequiredView(source, R.id.retrive_pwd_get_verify_code_next, "field 'retrivePwdGetVerifyCodeNext' and method 'next'");
    target.retrivePwdGetVerifyCodeNext = finder.castView(view, R.id.retrive_pwd_get_verify_code_next, "field 'retrivePwdGetVerifyCodeNext'");
    // DebouncingOnClickListener drops any second click that arrives before its posted re-enable
    // runs, so a quick double tap calls next only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_time_remaining, "field 'tvTimeRemaining'");
    target.tvTimeRemaining = finder.castView(view, R.id.tv_time_remaining, "field 'tvTimeRemaining'");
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
    target.etRetrivePwdVerifyCode = null;
    target.retrivePwdGetVerifyCodeNext = null;
    target.tvTimeRemaining = null;
    target.llIsResendRequest = null;
    target.back = null;
  }
}
