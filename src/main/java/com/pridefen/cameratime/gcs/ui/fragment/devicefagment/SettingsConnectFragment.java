/*
 * Settings tab for the device link. Three rows open Wi-Fi editing or the Wi-Fi list through the
 * host `DeviceSettingsActivity`, and a spinner chooses between two signal modes. A spinner choice
 * goes through `onSignalSelected`, which checks the drone link and the recording state. A confirm
 * dialog then saves the mode under "signal_value" and sends the band switch through
 * `app.uavParaManager`. EventBus events bring back the switch result, which on failure flips the
 * stored mode, and a state byte whose bit 4 marks the spinner as selected. `signalValue` tracks
 * the stored mode on each of these paths.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.PreferenceUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;
import com.pridefen.cameratime.gcs.ui.activity.DeviceSettingsActivity;
import com.pridefen.cameratime.gcs.ui.adapter.StringSpinnerAdapter;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsConnectFragment extends Fragment implements View.OnClickListener {

    @Bind(R.id.setting_rc_wifi)
    public RelativeLayout mLayoutSettingRCWifi;

    @Bind(R.id.setting_drone_wifi)
    public RelativeLayout mLayoutSettingDroneWifi;

    @Bind(R.id.setting_connect_rc_wifi)
    public RelativeLayout mLayoutConnectRCWifi;

    @Bind(R.id.layout_singnal_change)
    public RelativeLayout mLayoutSettingSingnal;

    @Bind(R.id.spinner_singnal_changed)
    public Spinner mSpinnerSingnal;

    private MyApplication app;

    private DeviceSettingsActivity settingsActivity;

    /**
     * The signal mode held in memory, normally 1 or 2. It is loaded from the "signal_value"
     * preference in `restoreSignalSelection`, and it matches spinner position `signalValue - 1`.
     */
    private int signalValue;
    /**
     * Bit 4 of the latest state byte. `lastSignalBit` starts at -1 so that the first state event
     * always counts as a change and is applied.
     */
    private int signalBit;
    private int lastSignalBit = -1;


    /**
     * Runs on the main thread, so it can touch views directly. Event 44 must carry a `ResultModel`
     * and event 126 a `Byte`, which is unboxed at the cast; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        int eventCode = eventCenter.getEventCode();
        Object eventData = eventCenter.getData();
        switch (eventCode) {
            case 44:
                onSetWifiHzResult((ResultModel) eventData);
                break;
            case 126:
                byte gimbalState = (byte) eventData;
                updateSignalState(gimbalState);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View view = UiUtils.inflateView(R.layout.fragment_settings_connect, container, false);
        ButterKnife.bind(this, view);
        // Views are bound before the fragment registers on EventBus, so no handler can run against
        // an unbound field. The host is then cast to `DeviceSettingsActivity`, so any other host
        // activity fails at that cast.
        EventBus.getDefault().register(this);
        settingsActivity = (DeviceSettingsActivity) getActivity();
        app = (MyApplication) settingsActivity.getApplication();
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // This pairs with the register call in `onCreateView`, so a recreated view does not
        // register the same instance twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(this.getClass().getSimpleName());
        // Tells the host activity on every resume that this tab is showing.
        settingsActivity.onTabChanged();
    }


    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(this.getClass().getSimpleName());
    }


    private void initViews()
    {
        mLayoutSettingDroneWifi.setOnClickListener(this);
        mLayoutSettingRCWifi.setOnClickListener(this);
        mLayoutConnectRCWifi.setOnClickListener(this);
        // The spinner rows come from the singnal string array. Position 0 stands for mode 1 and
        // position 1 for mode 2.
        final StringSpinnerAdapter adapter = new StringSpinnerAdapter(getActivity(),
          AppDialogs.getResources2().getStringArray(R.array.singnal));
        mSpinnerSingnal.setAdapter(adapter);
        // Position 0 is set before the listener is attached. `restoreSignalSelection` then moves
        // it to the stored mode.
        mSpinnerSingnal.setSelection(0);
        mSpinnerSingnal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The choice is handled first, then the adapter is told which row to highlight.
                // When the handler puts the spinner back with `setSelection`, this listener fires
                // again with the restored position.
                onSignalSelected(position);
                adapter.setSelectedPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        restoreSignalSelection();
    }

    private void restoreSignalSelection()
    {
        // Reads the stored mode with a default of 1. A stored value other than 1 or 2 leaves
        // `signalValue` at that value and the spinner at position 0.
        signalValue = (Integer) PrefsStore.getValue(getActivity(), "signal_value", 1);
        switch (signalValue)
        {
            case 1:
                mSpinnerSingnal.setSelection(0);
                break;
            case 2:
                mSpinnerSingnal.setSelection(1);
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Both Wi-Fi rows open the same edit screen with the same first argument. They differ only
        // in the title string.
        switch (v.getId())
        {
            case R.id.setting_drone_wifi:
                settingsActivity.showModifyWifi(3, R.string.setting_modify_drone_wifi);
                break;
            case R.id.setting_rc_wifi:
                settingsActivity.showModifyWifi(3, R.string.setting_modify_rc_wifi);
                break;
            case R.id.setting_connect_rc_wifi:
                settingsActivity.showWifiListFragment();
                break;
        }
    }

    /**
     * Handles spinner choice `i`, where 0 means mode 1 and 1 means mode 2. A choice equal to
     * `signalValue` does nothing. With no drone link, the spinner goes back to the current mode.
     * While recording, it goes back first, and the switch dialog appears only after the interrupt
     * prompt is confirmed.
     */
    public void onSignalSelected(int i)
    {
        switch (i)
        {
            case 0:
                // Example: `signalValue` is 2 and there is no drone link. Picking position 0 shows
                // the toast from `isUavConnected` and resets to position 1. The re-fired callback
                // for position 1 sees `signalValue` 2 and stops.
                if (signalValue != 1 && isUavConnected())
                {
                    // While isVideoRecording is set, the user first confirms interrupting the video,
                    // then sees the switch dialog.
                    if (CameraState.isVideoRecording)
                    {
                        // The spinner is reset before the prompt, so if the prompt is not
                        // confirmed it already shows the current mode.
                        mSpinnerSingnal.setSelection(1);
                        AppDialogs.showTwoButtonDialog(getActivity(), R.string.ornotinterruptvideo, R.string.Sure, R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showSwitchToSignalOneDialog();
                            }
                        });
                    }
                    else
                        showSwitchToSignalOneDialog();
                }
                else if (signalValue != 1)
                    mSpinnerSingnal.setSelection(1);
                break;
            case 1:
                if (signalValue != 2 && isUavConnected())
                {
                    if (CameraState.isVideoRecording)
                    {
                        mSpinnerSingnal.setSelection(0);
                        AppDialogs.showTwoButtonDialog(getActivity(), R.string.ornotinterruptvideo_signal, R.string.Sure, R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showSwitchToSignalTwoDialog();
                            }
                        });
                    }
                    else
                        showSwitchToSignalTwoDialog();
                }
                else if (signalValue != 2)
                    mSpinnerSingnal.setSelection(0);
                break;
        }
    }

    /**
     * Confirmation dialog for mode 2, closable only by its buttons. Confirm commits `signalValue`,
     * the spinner, the preference and the `userforceswicth2g` flag (false), sends
     * `sendWifiDelay(1)`, and clears `CameraState.isVideoRecording`. Cancel returns the spinner to
     * position 0.
     */
    private void showSwitchToSignalTwoDialog()
    {
        new MaterialDialogBuilderL(getActivity())
          .cancelable(false)
          .content(R.string.signal_swicth_note)
          .positiveText(R.string.Sure)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
              {
                  signalValue = 2;
                  mSpinnerSingnal.setSelection(1);
                  // signalValue is refreshed here, so later onSignalSelected checks compare
                  // against the confirmed choice.
                  PrefsStore.saveValue(getActivity(), "signal_value", 2);
                  PreferenceUtils.saveValue(getActivity(), "userforceswicth2g", false);
                  app.uavParaManager.sendWifiDelay((byte) 1); // E0/C8 band switch, reply = event 44
                  // Cleared on every confirm, whether or not a recording was running.
                  CameraState.isVideoRecording = false;
              }
          }).negativeText(R.string.Cancel)
          .onNegative(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                  mSpinnerSingnal.setSelection(0);
              }
          }).show();
    }

    /**
     * Confirmation dialog for mode 1, mirroring the mode 2 dialog. Here the flag is set to true,
     * `sendGimbalSpeed(0, 2)` goes out before `sendWifiDelay(0)`, and cancel returns the spinner
     * to position 1.
     */
    private void showSwitchToSignalOneDialog()
    {
        new MaterialDialogBuilderL(getActivity())
          .cancelable(false)
          .content(R.string.signal_swicth_hznote)
          .positiveText(R.string.Sure)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
              {
                  app.uavParaManager.sendGimbalSpeed((byte) 0, (byte) 2); // E1/05 camera base param 0 (preview resolution) = 2 (320x240)
                  // `signalValue` becomes 1 before `setSelection(0)`. If the listener then fires
                  // for position 0, the check `signalValue != 1` is false and no second dialog
                  // opens.
                  signalValue = 1;
                  mSpinnerSingnal.setSelection(0);
                  PrefsStore.saveValue(getActivity(), "signal_value", 1);
                  PreferenceUtils.saveValue(getActivity(), "userforceswicth2g", true);
                  app.uavParaManager.sendWifiDelay((byte) 0); // E0/C8 band switch, reply = event 44
                  CameraState.isVideoRecording = false;
              }
          }).negativeText(R.string.Cancel)
          .onNegative(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                  mSpinnerSingnal.setSelection(1);
              }
          }).show();
    }

    private boolean isUavConnected()
    {
        // Returns true only while CameraState.isDroneConnected is set. Otherwise it shows the "connect
        // UAV" toast and returns false.
        if (!CameraState.isDroneConnected)
        {
            AppDialogs.showToastRes(R.string.please_connect_uav);
            return false;
        }
        return true;
    }

    private void updateSignalState(byte gimbalState)
    {
        // bit 4 of the state byte
        signalBit = gimbalState >> 4 & 1;
        // Example: state 0x13 gives `0x13 >> 4` = 1, and `& 1` gives 1, so the spinner view is
        // marked selected. State 0x23 gives 2 & 1 = 0. The shift binds before the mask, and sign
        // extension of a negative byte leaves bit 4 as it was. Only the view's selected state
        // changes, and only when the bit differs from the last one seen. The chosen item is
        // untouched.
        if (lastSignalBit != signalBit)
        {
            lastSignalBit = signalBit;
            if (signalBit == 0)
            {
                mSpinnerSingnal.setSelected(false);
            }
            else
            {
                mSpinnerSingnal.setSelected(true);
            }
        }
    }

    /*设置WiFi频率结果*/
    private void onSetWifiHzResult(ResultModel result)
    {
        // The dialogs save the new mode before the device replies, so a failure flips the
        // preference back. A stored 1 becomes 2 at spinner position 1, and any other value becomes
        // 1 at position 0. The flip reads the preference, not `signalValue`.
        if (result.result)
        {
            AppDialogs.showToastRes(R.string.setting_wifi_hz_ok);
        }
        else
        {
            AppDialogs.showToastRes(R.string.setting_wifi_hz_erro);
            if (((Integer) PrefsStore.getValue(getActivity(), "signal_value", 1)).intValue() == 1)
            {
                PrefsStore.saveValue(getActivity(), "signal_value", 2);
                signalValue = 2;
                mSpinnerSingnal.setSelection(1);
            }
            else
            {
                PrefsStore.saveValue(getActivity(), "signal_value", 1);
                signalValue = 1;
                mSpinnerSingnal.setSelection(0);
            }
        }
    }
}
