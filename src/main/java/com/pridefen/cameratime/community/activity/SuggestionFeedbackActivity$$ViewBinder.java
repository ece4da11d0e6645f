/*
 * Wires SuggestionFeedbackActivity's layout for ButterKnife: bind casts the content field, the
 * back icon and the submit text into their fields. It makes the back icon call back and the submit
 * text call submitSuggestion through DebouncingOnClickListener. unbind nulls the three fields when
 * the activity's onDestroy calls ButterKnife.unbind.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class SuggestionFeedbackActivity$$ViewBinder<T extends SuggestionFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The content input is only assigned; the activity reads its text when submit is tapped.
    target.etSuggestionContent = finder.castView((View) finder.findRequiredView(source, R.id.et_suggestion_content, "field 'etSuggestionContent'"), R.id.et_suggestion_content, "field 'etSuggestionContent'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_submit_suggestion, "field 'tvSubmitSuggestion' and method 'submitSuggestion'");
    target.tvSubmitSuggestion = finder.castView(view, R.id.tv_submit_suggestion, "field 'tvSubmitSuggestion'");
    // The debounce means a quick double tap on submit reaches submitSuggestion once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitSuggestion();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.etSuggestionContent = null;
    target.ivBack = null;
    target.tvSubmitSuggestion = null;
  }
}
