/*
 * Wires SplashActivity's layout for ButterKnife: bind casts four required views into the ad image,
 * skip text, background image and ad container fields. The ad image and the skip text each get a
 * DebouncingOnClickListener that calls setNivAdpic or setTvJumpAd on the target. unbind nulls all
 * four fields, and SplashActivity's onDestroy triggers it through ButterKnife.unbind.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.niv_adpic, "field 'nivAdpic' and method 'setNivAdpic'");
    target.nivAdpic = finder.castView(view, R.id.niv_adpic, "field 'nivAdpic'");
    // Tapping the ad image goes to setNivAdpic, which hands the click to the presenter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNivAdpic();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_jump_ad, "field 'tvJumpAd' and method 'setTvJumpAd'");
    target.tvJumpAd = finder.castView(view, R.id.tv_jump_ad, "field 'tvJumpAd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTvJumpAd();
      }
    });
    // The background image and the ad container get only field assignments; the activity switches
    // between them by visibility.
    target.imgSplashBg = finder.castView((View) finder.findRequiredView(source, R.id.img_splash_bg, "field 'imgSplashBg'"), R.id.img_splash_bg, "field 'imgSplashBg'");
    target.llSplashAd = finder.castView((View) finder.findRequiredView(source, R.id.ll_splash_ad, "field 'llSplashAd'"), R.id.ll_splash_ad, "field 'llSplashAd'");
  }

  @Override
  public void unbind(T target) {
    target.nivAdpic = null;
    target.tvJumpAd = null;
    target.imgSplashBg = null;
    target.llSplashAd = null;
  }
}
