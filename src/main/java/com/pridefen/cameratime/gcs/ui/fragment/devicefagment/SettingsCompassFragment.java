/*
 * Runs the compass calibration screen: a button starts calibration on the connected aircraft, and
 * calibration state events update the button, the hint text and the animation. onEventMainThread
 * receives state bytes from EventBus and passes only changed values to updateCalibrationState. In
 * startFixMagnetic, the first press shows a note dialog and a later press sends the calibrate
 * command, which dialogShown tracks. Button enabling also follows CameraState.isInAir when the
 * view is built and each time the fragment is shown.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.Theme;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.widgets.GifView;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsCompassFragment extends Fragment {
    @Bind(R.id.imageView)
    GifView imageView;
    @Bind(R.id.magnetic_info)
    TextView magneticInfo;
    @Bind(R.id.start_fix_magnetic)
    TextView startFixMagnetic;
    private MyApplication app;
    private GifView compassGifView;
    /**
     * Starts at -1 so the first state event always counts as a change; values of 0 or below let a
     * button press proceed.
     */
    private int lastCalibrationState = -1;
    private byte calibrationState;
    /**
     * Becomes true once the note dialog has been shown, so the next press sends the calibrate
     * command instead; only onHiddenChanged clears it, after a successful run.
     */
    private boolean dialogShown;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            int eventCode = eventCenter.getEventCode();
            Object data = eventCenter.getData();
            switch (eventCode) {
                // compass calibration state changed
                case 42:
                    // For code 42, data must be a Byte; a repeated state such as 3 then 3 is
                    // dropped by the check below, while 3 then 4 swaps the animation.
                    calibrationState = (Byte) data;
                    if (calibrationState != lastCalibrationState) {
                        lastCalibrationState = calibrationState;
                        updateCalibrationState(lastCalibrationState);
                    }
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View layout = UiUtils.inflateView(R.layout.magnetic_field_calibration_new, container, false);
        ButterKnife.bind(this, layout);
        // Registered after binding because the handler writes to the bound views; onDestroyView
        // unregisters it.
        EventBus.getDefault().register(this);
        app = (MyApplication) (getActivity().getApplication());
        // Looks up the same imageView id again; setGifResource and updateCalibrationState animate
        // through this reference.
        compassGifView = (GifView) layout.findViewById(R.id.imageView);
        setGifResource(R.drawable.c_horizontal);
        if (CameraState.isInAir) {
            startFixMagnetic.setEnabled(false);
            startFixMagnetic.setTextColor(Color.GRAY);
        } else {
            startFixMagnetic.setEnabled(true);
            startFixMagnetic.setTextColor(Color.WHITE);
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
    }

    private void setGifResource(int drawableId) {
        compassGifView.setMovieResource(drawableId);
    }

    @OnClick(R.id.start_fix_magnetic)
    public void startFixMagnetic() {
        if (!CameraState.isDroneConnected) {
            AppDialogs.showToastRes(R.string.please_connect_uav);
        } else {
            // Reported on every press once the isDroneConnected check passes, including the press that
            // only shows the note dialog.
            AnalyticsUtils.reportEventForDevice("65calibratecompass", CameraState.productCode);
            // Example: with no state event yet (-1), the first press shows the note and the second
            // sends the calibrate command and disables the button; once a state from 1 to 4 has
            // arrived, presses only report the event.
            if (lastCalibrationState <= 0) {
                if (!dialogShown) {
                    showCalibrationNoteDialog();
                    dialogShown = true;
                } else {
                    app.uavParaManager.sendCalibrate();
                    startFixMagnetic.setEnabled(false);
                }
            }
        }
    }

    private void showCalibrationNoteDialog() {
        // Not cancelable, so it closes only through the positive button, and closing it does not
        // start calibration.
        new MaterialDialogBuilderL(getActivity())
                .cancelable(false)
                .positiveText(R.string.IKnown)
                .theme(Theme.DARK)
                .customView(R.layout.activity_showmagneticnote, true).build().show();
    }

    public void updateCalibrationState(int state) {
        // State 1 reports completion and leaves the button disabled, 2 re-enables it for another
        // try, and 3 and 4 switch to the horizontal or vertical animation and hints; any other
        // value changes nothing.
        switch (state) {
            case 1:
                AnalyticsUtils.reportEventForDevice("66calibratecompassover", CameraState.productCode);
                startFixMagnetic.setText(AppDialogs.getString2(R.string.compass_succ));
                break;
            case 2:
                startFixMagnetic.setEnabled(true);
                startFixMagnetic.setText(AppDialogs.getString2(R.string.compass_failed));
                break;
            case 3:
                compassGifView.setMovieResource(R.drawable.c_horizontal);
                magneticInfo.setText(AppDialogs.getString2(R.string.compass_info));
                startFixMagnetic.setText(AppDialogs.getString2(R.string.compass_h));
                break;
            case 4:
                compassGifView.setMovieResource(R.drawable.c_vertical);
                magneticInfo.setText(AppDialogs.getString2(R.string.compass_info_v));
                startFixMagnetic.setText(AppDialogs.getString2(R.string.compass_v));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Unregistering stops state events from reaching a handler whose views unbind has just
        // nulled.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // In the air the button is disabled and greyed; on the ground only the text colour is
            // set back to white here.
            if (CameraState.isInAir) {
                startFixMagnetic.setEnabled(false);
                startFixMagnetic.setTextColor(Color.GRAY);
            } else {
                startFixMagnetic.setTextColor(Color.WHITE);
            }
            // After a successful run (state 1), the button is re-enabled with the Start label and
            // dialogShown is cleared.
            if (calibrationState == 1) {
                dialogShown = false;
                startFixMagnetic.setEnabled(true);
                startFixMagnetic.setText(AppDialogs.getString2(R.string.Start));
            }
        }
        super.onHiddenChanged(hidden);
    }
}
