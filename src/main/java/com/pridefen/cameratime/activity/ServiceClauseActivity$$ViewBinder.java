/*
 * Connects the service-terms screen's back image and WebView to the activity's fields. A click on
 * the back image calls back() through a debouncing listener. unbind sets both fields to null.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class ServiceClauseActivity$$ViewBinder<T extends ServiceClauseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_service_clause_back, "field 'ivServiceClauseBack' and method 'back'");
    target.ivServiceClauseBack = finder.castView(view, R.id.iv_service_clause_back, "field 'ivServiceClauseBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The WebView has no click handler; it is only stored for the activity to configure and load.
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override
  public void unbind(T target) {
    // Both fields that bind set are cleared.
    target.ivServiceClauseBack = null;
    target.webView = null;
  }
}
