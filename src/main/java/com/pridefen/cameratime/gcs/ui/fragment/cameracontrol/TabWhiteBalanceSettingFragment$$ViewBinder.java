/*
 * Connects the white balance fragment to its inflated layout: bind looks up the radio group and
 * eight radio buttons by resource id and stores each one in the matching field, and unbind clears
 * those fields again. The fragment calls bind before it touches any of these fields, and calls
 * unbind when its view is torn down.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.view.View;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TabWhiteBalanceSettingFragment$$ViewBinder<T extends TabWhiteBalanceSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView throws if the id is not present in the layout, and castView throws if the
    // view cannot be cast to the field's type; the quoted field name appears in those error
    // messages so the failing binding can be found.
    target.mRgWhiteBalance = finder.castView((View) finder.findRequiredView(source, R.id.rg_white_balance, "field 'mRgWhiteBalance'"), R.id.rg_white_balance, "field 'mRgWhiteBalance'");
    target.rbWhiteBalanceAuto = finder.castView((View) finder.findRequiredView(source, R.id.rb_white_balance_auto, "field 'rbWhiteBalanceAuto'"), R.id.rb_white_balance_auto, "field 'rbWhiteBalanceAuto'");
    target.rbWhiteBalanceIncandescent = finder.castView((View) finder.findRequiredView(source, R.id.rb_white_balance_incandescent, "field 'rbWhiteBalanceIncandescent'"), R.id.rb_white_balance_incandescent, "field 'rbWhiteBalanceIncandescent'");
    target.rbWhiteBalanceFluorescent = finder.castView((View) finder.findRequiredView(source, R.id.rb_white_balance_fluorescent, "field 'rbWhiteBalanceFluorescent'"), R.id.rb_white_balance_fluorescent, "field 'rbWhiteBalanceFluorescent'");
    target.rbWhiteBalanceWarmFluorescent = finder.castView((View) finder.findRequiredView(source, R.id.rb_white_balance_warm_fluorescent, "field 'rbWhiteBalanceWarmFluorescent'"), R.id.rb_white_balance_warm_fluorescent, "field 'rbWhiteBalanceWarmFluorescent'");
    target.rbWhiteBalanceDaylight = finder.castView((View) finder.findRequiredView(source, R.id.rb_white_balance_daylight, "field 'rbWhiteBalanceDaylight'"), R.id.rb_white_balance_daylight, "field 'rbWhiteBalanceDaylight'");
    target.rbWhiteBalanceCloudy = finder.castView((View) finder.findRequiredView(source, R.id.rb_white_balance_cloudy, "field 'rbWhiteBalanceCloudy'"), R.id.rb_white_balance_cloudy, "field 'rbWhiteBalanceCloudy'");
    target.rbWhiteBalanceTwilight = finder.castView((View) finder.findRequiredView(source, R.id.rb_white_balance_twilight, "field 'rbWhiteBalanceTwilight'"), R.id.rb_white_balance_twilight, "field 'rbWhiteBalanceTwilight'");
    target.rbWhiteBalanceShade = finder.castView((View) finder.findRequiredView(source, R.id.rb_white_balance_shade, "field 'rbWhiteBalanceShade'"), R.id.rb_white_balance_shade, "field 'rbWhiteBalanceShade'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field lets the old view tree be released while the fragment object lives on;
    // after this the fields stay null until the next bind.
    target.mRgWhiteBalance = null;
    target.rbWhiteBalanceAuto = null;
    target.rbWhiteBalanceIncandescent = null;
    target.rbWhiteBalanceFluorescent = null;
    target.rbWhiteBalanceWarmFluorescent = null;
    target.rbWhiteBalanceDaylight = null;
    target.rbWhiteBalanceCloudy = null;
    target.rbWhiteBalanceTwilight = null;
    target.rbWhiteBalanceShade = null;
  }
}
