/*
 * Shows the sensor control page and saves it as operate mode 1 once the user confirms a dialog.
 * onCreateView binds the save view and, for one activity type, swaps the second tip text. save
 * opens the confirmation dialog, and its positive button calls saveMode to store the mode and post
 * event 114.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.activity.DeviceSettingsActivity;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;

public class RCSensorFragment extends Fragment {

    @Bind(R.id.sensor_mode_save)
    TextView sensorModeSave;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View view = UiUtils.inflateView(R.layout.fragment_rc_sensor, container, false);
        ButterKnife.bind(this, view);
        // Casts the host activity, so the fragment throws a ClassCastException if it is attached
        // to any activity other than DeviceSettingsActivity.
        int activityType = ((DeviceSettingsActivity) getActivity()).getActivityType();
        // Only type 1 replaces the sensor_tips2 text; other types keep the text from the layout.
        if (activityType == 1) {
            TextView tips2 = (TextView) view.findViewById(R.id.sensor_tips2);
            tips2.setText(AppDialogs.getResources2().getString(R.string.sensor_tips2_hesper));
        }
        return view;
    }

    @OnClick(R.id.sensor_mode_save)
    public void save() {
        MaterialDialog dialog = AppDialogs.buildControlModeDialog(getActivity())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Mode 1 is fixed here, where the rocker screens save 2 or 3 through their
                        // pendingMode.
                        saveMode(1);
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Stores the mode through AppSettings first, then posts it as event 114 with the mode as data.
     */
    private void saveMode(int mode) {
        AppSettings.setOperateMode(MyApplication.getAppContext(), mode);
        EventBus.getDefault().post(new EventCenter<>(114, Integer.valueOf(mode)));
    }

    /**
     * Only unbinds views; this fragment never registers on the EventBus, so there is nothing to
     * unregister.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
