/*
 * Lets the user choose between two signal bands, shown as two rows whose image levels mark the
 * current one, and sends the choice through app.uavParaManager. The current band is stored in
 * preferences under signal_value (1 or 2, default 1) and mirrored in the signalValue field;
 * updateSignalImages reads the stored value back into the images. A tap first checks the
 * connection flag and ignores the band already set. It may then ask whether to interrupt
 * recording. It finally shows a note dialog, whose confirm saves the new value and sends the
 * switch. Event 44 reports the result, and on failure the stored value is flipped back and the
 * images redrawn.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.PreferenceUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsSignalSwitchFragment extends Fragment implements View.OnClickListener {
    @Bind(R.id.iv_signal_low)
    ImageView iv_signal_low;
    @Bind(R.id.rl_signal_low)
    RelativeLayout rlSignalLow;
    @Bind(R.id.iv_signal_high)
    ImageView iv_signal_high;
    @Bind(R.id.rl_signal_high)
    RelativeLayout rlSignalHigh;

    /**
     * Set in initViews; its uavParaManager sends the band and camera commands from the confirm
     * callbacks.
     */
    private MyApplication app;
    private MaterialDialog noteDialog;
    private MaterialDialog hzNoteDialog;
    /**
     * Cached band, 1 or 2. updateSignalImages refreshes it from preferences, and the confirm
     * callbacks set it directly; onClick compares taps against it.
     */
    private int signalValue;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter event) {
        int eventCode = event.getEventCode();
        Object data = event.getData();
        switch (eventCode) {
            case 126://状态反馈
                byte sysStatus2408 = (byte) data;
                int signalState = (sysStatus2408 >> 4) & 1;
                //判断信号强弱
                if (signalState == 0) {
                }
                break;
            case 44://切换频率2.4G、5.8G
                // The confirm callback already saved the new band before this reply arrived, so a
                // failure must revert it. For example, after confirming band 2, preferences hold
                // 2, the failure writes 1 back, and the images return to the band-1 look.
                ResultModel result = (ResultModel) data;
                if (result.result) {
                    AppDialogs.showToastRes(R.string.setting_wifi_hz_ok);
                } else {
                    AppDialogs.showToastRes(R.string.setting_wifi_hz_erro);
                    // This local shadows the field; updateSignalImages below refreshes the field
                    // from the reverted value.
                    int signalValue = (int) PrefsStore.getValue(getActivity(), "signal_value", 1);
                    if (signalValue==1){
                        // Flips 1 to 2 and any other value to 1.
                        PrefsStore.saveValue(getActivity(), "signal_value", 2);
                    }else {
                        PrefsStore.saveValue(getActivity(), "signal_value", 1);
                    }
                    updateSignalImages();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //多语言适配
        LocaleUtils.applyLanguage(getActivity());
        View view = UiUtils.inflateView(R.layout.activity_singnal_new, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        initViews();
        return view;
    }

    private void initViews() {
        // The cast requires the host application to be MyApplication.
        app = (MyApplication) getActivity().getApplication();
        rlSignalLow.setOnClickListener(this);
        rlSignalHigh.setOnClickListener(this);
        updateSignalImages();
    }

    private void updateSignalImages() {
        // A stored value other than 1 or 2 leaves both images as they were.
        signalValue = (int) PrefsStore.getValue(getActivity(), "signal_value", 1);
        switch (signalValue) {
            case 1:
                // Level 1 marks the selected row and level 2 the other; the confirm callbacks set
                // the same pairs.
                iv_signal_low.setImageLevel(1);
                iv_signal_high.setImageLevel(2);
                break;
            case 2:
                iv_signal_low.setImageLevel(2);
                iv_signal_high.setImageLevel(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_signal_low://2.4g
                // Order of checks: when not connected, a toast is shown; when the band is already
                // set, nothing happens.
                if (checkUavConnected()) {
                    // The check uses the cached value kept by updateSignalImages and the dialogs
                    // below.
                    if (signalValue != 1) {
                        // While isVideoRecording is set, the user confirms an extra warning before the
                        // band note dialog appears.
                        if (CameraState.isVideoRecording) {
                            AppDialogs.showTwoButtonDialog(getActivity(), R.string.ornotinterruptvideo, R.string.Sure, R.string.Cancel,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showHzNoteDialog();
                                        }
                                    });
                        } else {
                            showHzNoteDialog();
                        }
                    }
                }
                break;
            case R.id.rl_signal_high://5.8g
                if (checkUavConnected()) {
                    if (signalValue != 2) {
                        // Same flow as the low row, with its own recording-warning text and the
                        // band-2 note dialog.
                        if (CameraState.isVideoRecording) {
                            AppDialogs.showTwoButtonDialog(getActivity(), R.string.ornotinterruptvideo_signal, R.string.Sure, R.string.Cancel,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showSignalNoteDialog();
                                        }
                                    });
                        } else {
                            showSignalNoteDialog();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 提示弹框
     */
    private void showSignalNoteDialog() {
        // cancelable(false) leaves only the buttons to close it. Cancel changes neither the band
        // nor the preferences.
        noteDialog = new MaterialDialogBuilderL(getActivity()).cancelable(false).content(R.string.signal_swicth_note)
                .positiveText(R.string.Sure).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Images and stored value change before the reply to sendWifiDelay. If
                        // event 44 reports failure, the handler reverts them.
                        iv_signal_low.setImageLevel(2);
                        iv_signal_high.setImageLevel(1);
                        PrefsStore.saveValue(getActivity(), "signal_value", 2);
                        signalValue = 2;
                        // The flag is false after choosing band 2 and true after choosing band 1
                        // in showHzNoteDialog.
                        PreferenceUtils.saveValue(getActivity(), "userforceswicth2g", false);
                        app.uavParaManager.sendWifiDelay((byte) 1); // E0/C8 band switch, reply = event 44
                        // Clears the shared recording flag, so later taps skip the interrupt
                        // warning until something sets it again.
                        CameraState.isVideoRecording = false;
                    }
                }).negativeText(R.string.Cancel).show();
    }

    /**
     * 注意更换频率提示框
     */
    private void showHzNoteDialog() {
        // Same dialog pattern as showSignalNoteDialog, but it switches to band 1.
        hzNoteDialog = new MaterialDialogBuilderL(getActivity()).cancelable(false).content(R.string.signal_swicth_hznote)
                .positiveText(R.string.Sure).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The camera command goes out before the band switch command.
                        app.uavParaManager.sendGimbalSpeed((byte) 0, (byte) 2); // E1/05 camera base param 0 (preview resolution) = 2 (320x240)
                        iv_signal_low.setImageLevel(1);
                        iv_signal_high.setImageLevel(2);
                        PrefsStore.saveValue(getActivity(), "signal_value", 1);
                        signalValue = 1;
                        PreferenceUtils.saveValue(getActivity(), "userforceswicth2g", true);
                        app.uavParaManager.sendWifiDelay((byte) 0); // E0/C8 band switch, reply = event 44
                        CameraState.isVideoRecording = false;
                    }
                }).negativeText(R.string.Cancel).show();
    }

    /**
     * Counts as connected only while CameraState.isDroneConnected is true; otherwise it shows a toast
     * and returns false.
     */
    private boolean checkUavConnected() {
        boolean uavConnected = true;
        if (!CameraState.isDroneConnected) {
            AppDialogs.showToastRes(R.string.please_connect_uav);
            uavConnected = false;
        }
        return uavConnected;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once unregistered, an event 44 reply that arrives after the view is gone changes neither
        // preferences nor images.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }
}
