/*
 * Connects RetrievePwdAccountActivity's annotated fields to its layout and routes taps to its
 * methods. bind looks up each required view in source and casts it into the matching target field.
 * It gives the back arrow, the next button and the image-code picture debounced click listeners
 * that call back, next and getRandomCode. unbind nulls the same five fields.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class RetrievePwdAccountActivity$$ViewBinder<T extends RetrievePwdAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is absent, so every id bound here
    // must exist in the layout.
    view = finder.findRequiredView(source, R.id.retrive_pwd_account_back, "field 'retrivePwdAccountBack' and method 'back'");
    target.retrivePwdAccountBack = finder.castView(view, R.id.retrive_pwd_account_back, "field 'retrivePwdAccountBack'");
    // DebouncingOnClickListener drops extra taps that arrive in quick succession, so one double
    // tap triggers back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.et_retrive_pwd_get_phone, "field 'etRetrivePwdGetPhone'");
    target.etRetrivePwdGetPhone = finder.castView(view, R.id.et_retrive_pwd_get_phone, "field 'etRetrivePwdGetPhone'");
    // The same view is used for the field and the next click handler, so the listener lands on the
    // button stored in retrievePwdPhoneNext.
    view = finder.findRequiredView(source, R.id.retrieve_pwd_phone_next, "field 'retrievePwdPhoneNext' and method 'next'");
    target.retrievePwdPhoneNext = finder.castView(view, R.id.retrieve_pwd_phone_next, "field 'retrievePwdPhoneNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, R.id.et_get_random_code, "field 'etGetRandomCode'");
    target.etGetRandomCode = finder.castView(view, R.id.et_get_random_code, "field 'etGetRandomCode'");
    // Tapping the code image redraws it through getRandomCode.
    view = finder.findRequiredView(source, R.id.iv_random_code, "field 'ivRandomCode' and method 'getRandomCode'");
    target.ivRandomCode = finder.castView(view, R.id.iv_random_code, "field 'ivRandomCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.getRandomCode();
      }
    });
  }

  /**
   * Clears only the view references; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.retrivePwdAccountBack = null;
    target.etRetrivePwdGetPhone = null;
    target.retrievePwdPhoneNext = null;
    target.etGetRandomCode = null;
    target.ivRandomCode = null;
  }
}
