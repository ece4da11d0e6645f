/*
 * Wires SignUpVerificationCodeActivity's layout to its fields and click handlers for ButterKnife.
 * bind looks up five required views by id and casts each into the matching field. For the back
 * button, the Next button and the resend row, it also installs a DebouncingOnClickListener that
 * calls back, next or resend on the target. unbind clears the same five fields so the activity
 * stops holding the views; the activity triggers it from onDestroy through ButterKnife.unbind.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class SignUpVerificationCodeActivity$$ViewBinder<T extends SignUpVerificationCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and the description string
    // names the field and method in that error. One View local is reused for each view that also
    // gets a listener.
    view = finder.findRequiredView(source, R.id.get_verify_code_back, "field 'getVerifyCodeBack' and method 'back'");
    target.getVerifyCodeBack = finder.castView(view, R.id.get_verify_code_back, "field 'getVerifyCodeBack'");
    // DebouncingOnClickListener drops a click that follows another one too closely, so a double
    // tap on back, Next or resend reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.get_verify_code_next, "field 'getVerifyCodeNext' and method 'next'");
    target.getVerifyCodeNext = finder.castView(view, R.id.get_verify_code_next, "field 'getVerifyCodeNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    // The code input and the countdown text only get field assignments and no click listeners.
    target.etInputVerifyCode = finder.castView((View) finder.findRequiredView(source, R.id.et_input_verify_code, "field 'etInputVerifyCode'"), R.id.et_input_verify_code, "field 'etInputVerifyCode'");
    target.tvTimeRemaining = finder.castView((View) finder.findRequiredView(source, R.id.tv_time_remaining, "field 'tvTimeRemaining'"), R.id.tv_time_remaining, "field 'tvTimeRemaining'");
    view = finder.findRequiredView(source, R.id.ll_is_resend_request, "field 'llIsResendRequest' and method 'resend'");
    target.llIsResendRequest = finder.castView(view, R.id.ll_is_resend_request, "field 'llIsResendRequest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resend();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling all five fields lets callbacks that run after unbind find null views instead of
    // stale ones.
    target.getVerifyCodeBack = null;
    target.getVerifyCodeNext = null;
    target.etInputVerifyCode = null;
    target.tvTimeRemaining = null;
    target.llIsResendRequest = null;
  }
}
