/*
 * Connects the splash activity's background image view to its layout: bind looks up the required
 * view by id, casts it and stores it in the activity field, and unbind clears that field again.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_splash_bg, "field 'img_splash_bg'");
    target.img_splash_bg = finder.castView(view, R.id.img_splash_bg, "field 'img_splash_bg'");
  }

  @Override public void unbind(T target) {
    target.img_splash_bg = null;
  }
}
