/*
 * Butter Knife view binder for the white balance settings fragment. bind looks up the radio group
 * and its eight radio buttons by resource id inside the source view, and stores each one, cast to
 * its type, in the matching package-private field of the target. unbind sets the same nine fields
 * back to null. The fragment's own code reads these fields, so it may use them only between a bind
 * and the next unbind.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

/**
 * 白平衡设置
 */
public class TabWhiteBalanceSettingFragment$$ViewBinder<T extends com.pridefen.cameratime.fragment.cameracontrol.TabWhiteBalanceSettingFragment>
		implements ButterKnife.ViewBinder<T> {
	/**
	 * Each lookup goes through findRequiredView, so a missing view fails the whole bind and the
	 * quoted field description identifies which field failed. castView uses the same id and
	 * description if the view is not of the declared type.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, T target, Object source) {
		target.mRgWhiteBalance =
				(RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.rg_white_balance, "field 'mRgWhiteBalance'"),
						R.id.rg_white_balance, "field 'mRgWhiteBalance'");
		target.rbWhiteBalanceAuto =
				(RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rb_white_balance_auto, "field 'rbWhiteBalanceAuto'"),
						R.id.rb_white_balance_auto, "field 'rbWhiteBalanceAuto'");
		target.rbWhiteBalanceIncandescent =
				(RadioButton) finder.castView(
						(View) finder.findRequiredView(source, R.id.rb_white_balance_incandescent, "field 'rbWhiteBalanceIncandescent'"),
						R.id.rb_white_balance_incandescent, "field 'rbWhiteBalanceIncandescent'");
		target.rbWhiteBalanceFluorescent =
				(RadioButton) finder.castView(
						(View) finder.findRequiredView(source, R.id.rb_white_balance_fluorescent, "field 'rbWhiteBalanceFluorescent'"),
						R.id.rb_white_balance_fluorescent, "field 'rbWhiteBalanceFluorescent'");
		target.rbWhiteBalanceWarmFluorescent =
				(RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rb_white_balance_warm_fluorescent,
								"field 'rbWhiteBalanceWarmFluorescent'"),
						R.id.rb_white_balance_warm_fluorescent, "field 'rbWhiteBalanceWarmFluorescent'");
		target.rbWhiteBalanceDaylight =
				(RadioButton) finder.castView(
						(View) finder.findRequiredView(source, R.id.rb_white_balance_daylight, "field 'rbWhiteBalanceDaylight'"),
						R.id.rb_white_balance_daylight, "field 'rbWhiteBalanceDaylight'");
		target.rbWhiteBalanceCloudy =
				(RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rb_white_balance_cloudy, "field 'rbWhiteBalanceCloudy'"),
						R.id.rb_white_balance_cloudy, "field 'rbWhiteBalanceCloudy'");
		target.rbWhiteBalanceTwilight =
				(RadioButton) finder.castView(
						(View) finder.findRequiredView(source, R.id.rb_white_balance_twilight, "field 'rbWhiteBalanceTwilight'"),
						R.id.rb_white_balance_twilight, "field 'rbWhiteBalanceTwilight'");
		target.rbWhiteBalanceShade =
				(RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.rb_white_balance_shade, "field 'rbWhiteBalanceShade'"),
						R.id.rb_white_balance_shade, "field 'rbWhiteBalanceShade'");
	}

	/**
	 * Clears every field bound above, one for one. A field added to bind must also be cleared
	 * here, or the fragment keeps a reference to a destroyed view.
	 */
	@Override
	public void unbind(T target) {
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
