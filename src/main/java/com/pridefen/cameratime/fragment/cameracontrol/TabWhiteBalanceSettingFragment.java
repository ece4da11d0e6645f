/*
 * Fragment that shows one radio button per white balance option and passes the user's pick to the
 * hosting settings activity. onCreateView inflates and binds the views and attaches the listeners.
 * It then checks the button whose child index equals the controller's current white balance value.
 * A user tap reports that same child index through setIntParamAlt, and the button's click listener
 * finishes the activity, so the stored values and the button order in the layout must match.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.activity.CameraSettingDialog;
import com.pridefen.cameratime.utils.LogUtils;

public class TabWhiteBalanceSettingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
	@Bind(R.id.rg_white_balance)
	RadioGroup mRgWhiteBalance;
	@Bind(R.id.rb_white_balance_auto)
	RadioButton rbWhiteBalanceAuto;
	@Bind(R.id.rb_white_balance_incandescent)
	RadioButton rbWhiteBalanceIncandescent;
	@Bind(R.id.rb_white_balance_fluorescent)
	RadioButton rbWhiteBalanceFluorescent;
	@Bind(R.id.rb_white_balance_warm_fluorescent)
	RadioButton rbWhiteBalanceWarmFluorescent;
	@Bind(R.id.rb_white_balance_daylight)
	RadioButton rbWhiteBalanceDaylight;
	@Bind(R.id.rb_white_balance_cloudy)
	RadioButton rbWhiteBalanceCloudy;
	@Bind(R.id.rb_white_balance_twilight)
	RadioButton rbWhiteBalanceTwilight;
	@Bind(R.id.rb_white_balance_shade)
	RadioButton rbWhiteBalanceShade;

	private CameraSettingDialog dialog;

	private void bindListeners() {
		mRgWhiteBalance.setOnCheckedChangeListener(this);
		for (int i = 0; i < mRgWhiteBalance.getChildCount(); i++) {
			mRgWhiteBalance.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.finish();
				}
			});
		}
	}

	/**
	 * A value outside 0 to child count minus one gets null from getChildAt, so no button is
	 * checked. A child that is not a RadioButton would fail the cast.
	 */
	private void checkButton(int which) {
		RadioButton rb = (RadioButton) mRgWhiteBalance.getChildAt(which);
		if (rb != null) {
			rb.setChecked(true);
		}
	}

	private void initSelection() {
		// Assumes the host activity is a CameraSettingDialog. The stored reference is what the
		// click and change listeners use later.
		dialog = (CameraSettingDialog) getActivity();
		checkButton(dialog.getController().getWhiteBalance());
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		for (int id = 0; id < radioGroup.getChildCount(); id ++) {
			// Only a pressed child counts, so the programmatic setChecked made by checkButton
			// during setup is not sent back to the activity as a change.
			boolean pressed = radioGroup.getChildAt(id).isPressed();
			if (i == radioGroup.getChildAt(id).getId() && pressed) {
				LogUtils.log("白平衡参数 "+id);
				dialog.setIntParamAlt(id);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_white_balance_setting, null);
		ButterKnife.bind(this, rootView);
		bindListeners();
		initSelection();
		return rootView;
	}

	@Override
	public void onDestroy() {
		ButterKnife.unbind(this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}
}
