/*
 * Connects the two images and two clickable rows of SettingsSignalSwitchFragment to their views by
 * resource ID. bind finds each view as required and casts it to the field's type.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class SettingsSignalSwitchFragment$$ViewBinder<T extends SettingsSignalSwitchFragment> implements ButterKnife.ViewBinder<T> {

    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

        target.iv_signal_low = finder.castView((View) finder.findRequiredView(source, R.id.iv_signal_low, "field 'iv_signal_low'"), R.id.iv_signal_low, "field 'iv_signal_low'"); target.rlSignalLow = finder.castView((View) finder.findRequiredView(source, R.id.rl_signal_low, "field 'rlSignalLow'"), R.id.rl_signal_low, "field 'rlSignalLow'"); target.iv_signal_high = finder.castView((View) finder.findRequiredView(source, R.id.iv_signal_high, "field 'iv_signal_high'"), R.id.iv_signal_high, "field 'iv_signal_high'"); target.rlSignalHigh = finder.castView((View) finder.findRequiredView(source, R.id.rl_signal_high, "field 'rlSignalHigh'"), R.id.rl_signal_high, "field 'rlSignalHigh'"); 
    }

    public void unbind(T target) {

        // Clears all four fields so no views stay referenced after the fragment's view is
        // destroyed.
        target.iv_signal_low = null; target.rlSignalLow = null; target.iv_signal_high = null; target.rlSignalHigh = null; 
    }
}
