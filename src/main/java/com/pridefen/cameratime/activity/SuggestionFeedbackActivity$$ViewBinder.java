/*
 * Connects the feedback screen's views to its fields and its clicks to its methods. The content
 * input, the back icon and the submit label are looked up by id as required views and cast into
 * the activity fields. The back icon calls back() and the submit label calls submitSuggestion()
 * through debouncing listeners, which ignore repeat clicks in quick succession. unbind clears the
 * three fields but leaves the listeners set.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class SuggestionFeedbackActivity$$ViewBinder<T extends SuggestionFeedbackActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_suggestion_content, "field 'etSuggestionContent'");
    target.etSuggestionContent = finder.castView(view, R.id.et_suggestion_content, "field 'etSuggestionContent'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_submit_suggestion, "field 'tvSubmitSuggestion' and method 'submitSuggestion'");
    target.tvSubmitSuggestion = finder.castView(view, R.id.tv_submit_suggestion, "field 'tvSubmitSuggestion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.submitSuggestion();
      }
    });
  }

  @Override public void unbind(T target) {
    target.etSuggestionContent = null;
    target.ivBack = null;
    target.tvSubmitSuggestion = null;
  }
}
