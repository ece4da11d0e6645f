/*
 * Connects the three view fields of SettingsSettingFragment to their views by resource ID and
 * clears them again afterwards.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class SettingsSettingFragment$$ViewBinder<T extends SettingsSettingFragment> implements ButterKnife.ViewBinder<T> {

    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

        // Each lookup goes through findRequiredView, so a layout that lacks any of these IDs fails
        // here. castView then converts the found view to the field's declared type.
        target.rbSignalSwitch = finder.castView((View) finder.findRequiredView(source, R.id.rb_signal_switch, "field 'rbSignalSwitch'"), R.id.rb_signal_switch, "field 'rbSignalSwitch'"); target.rbModifyWifi = finder.castView((View) finder.findRequiredView(source, R.id.rb_modify_wifi, "field 'rbModifyWifi'"), R.id.rb_modify_wifi, "field 'rbModifyWifi'"); target.settingsSettingFmContainer = finder.castView((View) finder.findRequiredView(source, R.id.settings_setting_fm_container, "field 'settingsSettingFmContainer'"), R.id.settings_setting_fm_container, "field 'settingsSettingFmContainer'"); 
    }

    public void unbind(T target) {

        // Sets the same three fields back to null, so the fragment holds no views once its own
        // view is gone.
        target.rbSignalSwitch = null; target.rbModifyWifi = null; target.settingsSettingFmContainer = null; 
    }
}
