/*
 * Wires the sign-up code screen's layout views into the activity's fields and routes clicks to its
 * methods. bind looks up each view by id and casts it to the field's type. For the back, next and
 * resend views it also installs a click listener that calls back(), next() or resend() on the
 * activity. unbind clears only the five fields.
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

public class SignUpVerificationCodeActivity$$ViewBinder<T extends com.pridefen.cameratime.activity.SignUpVerificationCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the error raised when a required view is missing from the
    // layout, so it names both the field and the click method.
    view = finder.findRequiredView(source, R.id.get_verify_code_back, "field 'getVerifyCodeBack' and method 'back'");
    target.getVerifyCodeBack = finder.castView(view, R.id.get_verify_code_back, "field 'getVerifyCodeBack'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a fast double tap does not call back() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.get_verify_code_next, "field 'getVerifyCodeNext' and method 'next'");
    target.getVerifyCodeNext = finder.castView(view, R.id.get_verify_code_next, "field 'getVerifyCodeNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, R.id.et_input_verify_code, "field 'etInputVerifyCode'");
    target.etInputVerifyCode = finder.castView(view, R.id.et_input_verify_code, "field 'etInputVerifyCode'");
    view = finder.findRequiredView(source, R.id.tv_time_remaining, "field 'tvTimeRemaining'");
    target.tvTimeRemaining = finder.castView(view, R.id.tv_time_remaining, "field 'tvTimeRemaining'");
    view = finder.findRequiredView(source, R.id.ll_is_resend_request, "field 'llIsResendRequest' and method 'resend'");
    target.llIsResendRequest = finder.castView(view, R.id.ll_is_resend_request, "field 'llIsResendRequest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.resend();
      }
    });
  }

  /**
   * Listeners set in bind stay on the views; only the activity's references are dropped. The
   * activity's onDestroy triggers this through ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.getVerifyCodeBack = null;
    target.getVerifyCodeNext = null;
    target.etInputVerifyCode = null;
    target.tvTimeRemaining = null;
    target.llIsResendRequest = null;
  }
}
