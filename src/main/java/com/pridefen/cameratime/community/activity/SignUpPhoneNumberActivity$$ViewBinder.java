/*
 * Generated binding for SignUpPhoneNumberActivity. bind looks up five required views by id and
 * casts each into the activity field of the same role. It wires four of them (next, back, agree
 * icon and service clause) to click methods. unbind nulls all five fields again. The quoted
 * strings only describe the field and method in the error ButterKnife raises when a required view
 * is missing.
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

public class SignUpPhoneNumberActivity$$ViewBinder<T extends SignUpPhoneNumberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A view with both a field and a click method is looked up once; the same reference is cast
    // into the field and then given the listener.
    view = finder.findRequiredView(source, R.id.enter_phone_num_next, "field 'enterPhoneNumNext' and method 'gotoGetVerificatonCode'");
    target.enterPhoneNumNext = finder.castView(view, R.id.enter_phone_num_next, "field 'enterPhoneNumNext'");
    // DebouncingOnClickListener drops clicks that come in before the previous one has been
    // handled, so a double tap on next starts one check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.gotoGetVerificatonCode();
      }
    });
    view = finder.findRequiredView(source, R.id.enter_phone_num_back, "field 'enterPhoneNumBack' and method 'back'");
    target.enterPhoneNumBack = finder.castView(view, R.id.enter_phone_num_back, "field 'enterPhoneNumBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.back();
      }
    });
    // The phone number input has no click handler, so it gets a field only.
    view = finder.findRequiredView(source, R.id.et_get_phone_num, "field 'etGetPhoneNum'");
    target.etGetPhoneNum = finder.castView(view, R.id.et_get_phone_num, "field 'etGetPhoneNum'");
    view = finder.findRequiredView(source, R.id.iv_is_agree_register_protocol, "field 'ivIsAgreeRegisterProtocol' and method 'switchIsAgreeRegisterProtocol'");
    target.ivIsAgreeRegisterProtocol = finder.castView(view, R.id.iv_is_agree_register_protocol, "field 'ivIsAgreeRegisterProtocol'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.switchIsAgreeRegisterProtocol();
      }
    });
    view = finder.findRequiredView(source, R.id.service_clause, "field 'tvServiceClause' and method 'gotoServiceClause'");
    target.tvServiceClause = finder.castView(view, R.id.service_clause, "field 'tvServiceClause'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.gotoServiceClause();
      }
    });
  }

  @Override public void unbind(final T target) {
    target.enterPhoneNumNext = null;
    target.enterPhoneNumBack = null;
    target.etGetPhoneNum = null;
    target.ivIsAgreeRegisterProtocol = null;
    target.tvServiceClause = null;
  }
}
