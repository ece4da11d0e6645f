/*
 * Binds the About screen's views to AboutActivity fields and wires five of them to click handlers
 * on that activity; unbind clears the same eleven fields. ButterKnife.bind(this) in
 * AboutActivity.onCreate calls bind with the activity as both target and source, and
 * ButterKnife.unbind in onDestroy calls unbind. Each lookup throws if the layout lacks the id or
 * the view has the wrong type, so the layout and these fields must change together.
 */
package com.pridefen.cameratime.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for each clickable view, so the same found instance both fills the field and
    // receives the listener.
    View view;
    // The description string only feeds the exception message thrown when the id is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.about_back, "field 'aboutBack' and method 'back2CameraActivity'");
    target.aboutBack = finder.castView(view, R.id.about_back, "field 'aboutBack'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap runs back2CameraActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back2CameraActivity();
      }
    });
    // aboutMain has no click handler, so it is found and cast in one expression.
    target.aboutMain = finder.castView(finder.findRequiredView(source, R.id.about_main, "field 'aboutMain'"), R.id.about_main, "field 'aboutMain'");
    view = finder.findRequiredView(source, R.id.pridefen_phone_num, "field 'pridefenPhoneNum' and method 'gotoCallUp'");
    target.pridefenPhoneNum = finder.castView(view, R.id.pridefen_phone_num, "field 'pridefenPhoneNum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoCallUp();
      }
    });
    view = finder.findRequiredView(source, R.id.zetotech_web, "field 'zetotechWeb' and method 'gotoZerotecWeb'");
    target.zetotechWeb = finder.castView(view, R.id.zetotech_web, "field 'zetotechWeb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoZerotecWeb();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_app_update, "field 'rlAppUpdate' and method 'gotoUPdateApp'");
    target.rlAppUpdate = finder.castView(view, R.id.rl_app_update, "field 'rlAppUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoUPdateApp();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_goto_service_clause, "field 'tvGotoServiceClause' and method 'gotoServiceClause'");
    target.tvGotoServiceClause = finder.castView(view, R.id.tv_goto_service_clause, "field 'tvGotoServiceClause'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoServiceClause();
      }
    });
    // The remaining five views are display-only and get no listener.
    target.gujianVersion = finder.castView(finder.findRequiredView(source, R.id.gujianVersion, "field 'gujianVersion'"), R.id.gujianVersion, "field 'gujianVersion'");
    target.tvVersionTime = finder.castView(finder.findRequiredView(source, R.id.tv_version_time, "field 'tvVersionTime'"), R.id.tv_version_time, "field 'tvVersionTime'");
    target.aboutUpdateRedDot = finder.castView(finder.findRequiredView(source, R.id.about_update_red_dot, "field 'aboutUpdateRedDot'"), R.id.about_update_red_dot, "field 'aboutUpdateRedDot'");
    target.ivAppUpdate = finder.castView(finder.findRequiredView(source, R.id.iv_app_update, "field 'ivAppUpdate'"), R.id.iv_app_update, "field 'ivAppUpdate'");
    target.tvOtaVersion = finder.castView(finder.findRequiredView(source, R.id.tv_ota_version, "field 'tvOtaVersion'"), R.id.tv_ota_version, "field 'tvOtaVersion'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field drops the references to the layout's views; a field left out here would
    // keep its view after the activity is destroyed.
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
  }
}
