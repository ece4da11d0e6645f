/*
 * Connects AboutActivity's views to its fields and click handlers. bind looks up each view by id
 * in source through the Finder and casts it into the matching package-visible field of target. For
 * eight of the views it also attaches a listener that forwards the click to a no-argument method
 * on target. unbind later clears all thirteen fields. bind needs a view tree that already holds
 * these ids, and unbind assumes bind has run.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

/**
 * The bound type is AboutActivity or any subclass, so one binder serves both. It writes the
 * target's fields directly, so they must stay visible from this package.
 */
public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in the order below. findRequiredView fails with the given description as soon as
   * an id is missing, so a layout lacking one of these ids stops binding partway, with the earlier
   * fields already assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for every lookup. Each listener must be attached right after its
    // own lookup, before the next findRequiredView call replaces the reference.
    view = finder.findRequiredView(source, R.id.about_back, "field 'aboutBack' and method 'back2CameraActivity'");
    target.aboutBack = finder.castView(view, R.id.about_back, "field 'aboutBack'");
    // A DebouncingOnClickListener suppresses rapid repeat clicks. The anonymous class captures
    // target, which is why the parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back2CameraActivity();
      }
    });
    // This view, like the gujianVersion, red-dot, ivAppUpdate and OTA-version views, is only
    // assigned and gets no listener.
    view = finder.findRequiredView(source, R.id.about_main, "field 'aboutMain'");
    target.aboutMain = finder.castView(view, R.id.about_main, "field 'aboutMain'");
    view = finder.findRequiredView(source, R.id.pridefen_phone_num, "field 'pridefenPhoneNum' and method 'gotoCallUp'");
    target.pridefenPhoneNum = finder.castView(view, R.id.pridefen_phone_num, "field 'pridefenPhoneNum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.gotoCallUp();
      }
    });
    view = finder.findRequiredView(source, R.id.zetotech_web, "field 'zetotechWeb' and method 'gotoZerotecWeb'");
    target.zetotechWeb = finder.castView(view, R.id.zetotech_web, "field 'zetotechWeb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.gotoZerotecWeb();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_app_update, "field 'rlAppUpdate' and method 'gotoUPdateApp'");
    target.rlAppUpdate = finder.castView(view, R.id.rl_app_update, "field 'rlAppUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.gotoUPdateApp();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_goto_service_clause, "field 'tvGotoServiceClause' and method 'gotoServiceClause'");
    target.tvGotoServiceClause = finder.castView(view, R.id.tv_goto_service_clause, "field 'tvGotoServiceClause'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.gotoServiceClause();
      }
    });
    view = finder.findRequiredView(source, R.id.gujianVersion, "field 'gujianVersion'");
    target.gujianVersion = finder.castView(view, R.id.gujianVersion, "field 'gujianVersion'");
    // The version text view doubles as a tap target. Its click drives the hidden tap sequence in
    // AboutActivity and does not set any text.
    view = finder.findRequiredView(source, R.id.tv_version_time, "field 'tvVersionTime' and method 'setTvVersionTime'");
    target.tvVersionTime = finder.castView(view, R.id.tv_version_time, "field 'tvVersionTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.setTvVersionTime();
      }
    });
    view = finder.findRequiredView(source, R.id.about_update_red_dot, "field 'aboutUpdateRedDot'");
    target.aboutUpdateRedDot = finder.castView(view, R.id.about_update_red_dot, "field 'aboutUpdateRedDot'");
    view = finder.findRequiredView(source, R.id.iv_app_update, "field 'ivAppUpdate'");
    target.ivAppUpdate = finder.castView(view, R.id.iv_app_update, "field 'ivAppUpdate'");
    view = finder.findRequiredView(source, R.id.tv_ota_version, "field 'tvOtaVersion'");
    target.tvOtaVersion = finder.castView(view, R.id.tv_ota_version, "field 'tvOtaVersion'");
    // The field and the handler share the name tvAboutTitle. Java keeps fields and methods apart,
    // so target.tvAboutTitle() calls the method.
    view = finder.findRequiredView(source, R.id.tv_about_title, "field 'tvAboutTitle' and method 'tvAboutTitle'");
    target.tvAboutTitle = finder.castView(view, R.id.tv_about_title, "field 'tvAboutTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.tvAboutTitle();
      }
    });
    view = finder.findRequiredView(source, R.id.ibt_app_icon, "field 'ibtAppIcon' and method 'onClickIcon'");
    target.ibtAppIcon = finder.castView(view, R.id.ibt_app_icon, "field 'ibtAppIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickIcon();
      }
    });
  }

  /**
   * Only the field references are cleared here. The listeners attached in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.aboutBack = null;
    target.aboutMain = null;
    target.pridefenPhoneNum = null;
    target.zetotechWeb = null;
    target.rlAppUpdate = null;
    target.tvGotoServiceClause = null;
    target.gujianVersion = null;
    target.tvVersionTime = null;
    target.aboutUpdateRedDot = null;
    target.ivAppUpdate = null;
    target.tvOtaVersion = null;
    target.tvAboutTitle = null;
    target.ibtAppIcon = null;
  }
}
