/*
 * Shows and edits the drone's flight parameters: height, distance, return height, speed choice and
 * navigation light, plus a label for the remote control mode. setupViews copies the stored values
 * from AppSettings into the views and wires the listeners. Touching any of the three number fields
 * saves backups of all three texts. Pressing Done on a field validates it: accepted values are
 * written to AppSettings and sent, and rejected ones are replaced by the backup. Each accepted
 * change ends in sendDroneParams, which reads all five values back from AppSettings and sends them
 * together through app.uavParaManager. onCreateView must bind the views and set activity and app
 * before setupViews runs, because the listeners it installs use them.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.gcs.ui.activity.DeviceSettingsActivity;
import com.pridefen.cameratime.gcs.ui.adapter.StringSpinnerAdapter;

import java.util.HashMap;

import me.lxw.dtl.util.UiUtils;

public class SettingsDroneFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener {


    /**
     * The ViewBinder assigns these view fields in onCreateView and sets them to null in
     * onDestroyView.
     */
    @Bind(R.id.seting_et_back_height)
    public EditText mEditBackHeight;

    @Bind(R.id.setting_et_hight)
    public EditText mEditHight;

    @Bind({R.id.spinner_speed})
    public Spinner mSpinnerSpeed;

    @Bind(R.id.setting_et_distance)
    public EditText mEditDistance;

    @Bind(R.id.setting_nav_light)
    public ImageView mImageLight;

    @Bind(R.id.hunter_layout)
    public LinearLayout mLayoutHunter;


    @Bind(R.id.setting_rc_mode)
    public RelativeLayout mLayoutSettingRcMode;


    @Bind(R.id.tv_rc_mode)
    public TextView tv_rc_mode;


    /**
     * These are inclusive bounds passed to isInRange by validateHeight and validateBackHeight. A
     * value of 0 is also accepted even though it lies outside them.
     */
    private final int minHeight = 20;
    private final int maxHeight = 120;

    private final int minBackHeight = 20;
    private final int maxBackHeight = 120;

    /**
     * These are inclusive distance bounds for validateDistance. For example, 500 is accepted, 501
     * is rejected, and 0 is accepted.
     */
    private final int minDistance = 20;
    private final int maxDistance = 500;

    /**
     * Set in onCreateView by casting the host. Any other host activity type throws
     * ClassCastException there.
     */
    private DeviceSettingsActivity activity;
    private MyApplication app;

    /**
     * Field texts captured on every ACTION_DOWN in onTouch. A validator restores one of them when
     * it rejects the input, or when height or back height is left empty.
     */
    private String heightBackup;
    private String distanceBackup;
    private String backHeightBackup;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View view = UiUtils.inflateView(R.layout.fragment_settings_drone, container, false);
        // Binding must happen before setupViews, which dereferences every bound field.
        ButterKnife.bind(this, view);
        activity = (DeviceSettingsActivity) getActivity();
        // app must be set before any listener can call sendDroneParams, which uses
        // app.uavParaManager.
        app = (MyApplication) activity.getApplication();
        setupViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
        // Tells the host activity on every resume, not only the first one.
        activity.onTabChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show. Mode 1, 2 and 3 each select a label string; any other value
        // leaves the previous text unchanged.
        int operatemode = AppSettings.getOperateMode(MyApplication.getAppContext());
        if (operatemode == 1) {
            tv_rc_mode.setText(getResources().getString(R.string.fly_control_sensor));
        } else if (operatemode == 2) {
            tv_rc_mode.setText(getResources().getString(R.string.rocker_fly));
        } else if (operatemode == 3) {
            tv_rc_mode.setText(getResources().getString(R.string.safety_rocker_fly));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
    }

    private void setupViews() {
        mEditHight.setText(String.valueOf(AppSettings.getHeight()));
        mEditDistance.setText(String.valueOf(AppSettings.getDistance()));
        mEditBackHeight.setText(String.valueOf(AppSettings.getBackHeight()));
        // A stored light value of 0 shows drawable level 2; any other stored value shows level 1.
        // onClick switches between these two levels.
        mImageLight.setImageLevel(AppSettings.getNavLight() == 0 ? 2 : 1);
        // All three fields share one touch listener and one editor listener. Touch takes the
        // backups, and the editor listener validates when Done is pressed.
        mEditHight.setOnTouchListener(this);
        mEditDistance.setOnTouchListener(this);
        mEditBackHeight.setOnTouchListener(this);
        mEditHight.setOnEditorActionListener(this);
        mEditDistance.setOnEditorActionListener(this);
        mEditBackHeight.setOnEditorActionListener(this);
        mImageLight.setOnClickListener(this);
        mLayoutSettingRcMode.setOnClickListener(this);
        // Setting the Done action makes the keyboard key deliver IME_ACTION_DONE to
        // onEditorAction, which ignores every other action id.
        mEditHight.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditDistance.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditBackHeight.setImeOptions(EditorInfo.IME_ACTION_DONE);
        //  速度
        final StringSpinnerAdapter adapter = new StringSpinnerAdapter(getActivity(),
                AppDialogs.getResources2().getStringArray(R.array.speed));
        mSpinnerSpeed.setAdapter(adapter);

        // Restores the stored index. Once the spinner lays out, it may report this initial
        // selection to the listener, which would send the stored values again.
        mSpinnerSpeed.setSelection(AppSettings.getSpeed());
        mSpinnerSpeed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                // The position is stored as a speed index. Analytics reports the matching speed
                // values 4, 6 and 12, the same mapping sendDroneParams uses. A position above 2
                // stores nothing but still triggers a send.
                switch (position) {
                    case 0:
                        AppSettings.setSpeed(0);
                        HashMap<String, String> map69setspeed = new HashMap<>();
                        map69setspeed.put("speed", "4");
                        AnalyticsUtils.reportEventWithParams("69setspeed", map69setspeed);
                        break;
                    case 1:
                        AppSettings.setSpeed(1);
                        HashMap<String, String> map691setspeed = new HashMap<>();
                        map691setspeed.put("speed", "6");
                        AnalyticsUtils.reportEventWithParams("69setspeed", map691setspeed);
                        break;
                    case 2:
                        AppSettings.setSpeed(2);
                        HashMap<String, String> map692setspeed = new HashMap<>();
                        map692setspeed.put("speed", "12");
                        AnalyticsUtils.reportEventWithParams("69setspeed", map692setspeed);
                        break;
                }

                // Sends all five parameters, not only the speed.
                sendDroneParams();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LogUtils.logDebug("setting", "settingsDroneFragment.onCreateVeiw");
        // Uses the same mode-to-label mapping as onHiddenChanged, so the label is right at
        // creation as well as after hide and show changes.
        int operatemode = AppSettings.getOperateMode(MyApplication.getAppContext());
        if (operatemode == 1) {
            tv_rc_mode.setText(getResources().getString(R.string.fly_control_sensor));
        } else if (operatemode == 2) {
            tv_rc_mode.setText(getResources().getString(R.string.rocker_fly));
        } else if (operatemode == 3) {
            tv_rc_mode.setText(getResources().getString(R.string.safety_rocker_fly));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_et_hight:
                heightBackup = mEditHight.getText().toString();
                return;
            case R.id.setting_nav_light:
                LogUtils.logDebug("setting", "mImageLight.getDrawable().getLevel() = " + mImageLight.getDrawable().getLevel());
                // Level 0 or 1 is taken to mean the light is on or unset, so the tap turns it off:
                // level 2 and stored value 0. Otherwise the tap turns it on: level 1 and stored
                // value 43.
                if (mImageLight.getDrawable().getLevel() == 1 || mImageLight.getDrawable().getLevel() == 0) {
                    HashMap<String, String> map71courselight = new HashMap<>();
                    map71courselight.put("courselight", "关");
                    AnalyticsUtils.reportEventWithParams("71courselight", map71courselight);
                    mImageLight.setImageLevel(2);
                    AppSettings.setNavLight(0);
                } else {
                    HashMap<String, String> map712courselight = new HashMap<>();
                    map712courselight.put("courselight", "开");
                    AnalyticsUtils.reportEventWithParams("71courselight", map712courselight);
                    mImageLight.setImageLevel(1);
                    AppSettings.setNavLight(43);
                }
                // Runs after AppSettings is updated, because sendDroneParams reads the new light
                // value from there.
                sendDroneParams();
                return;
            case R.id.setting_rc_mode:
                ((DeviceSettingsActivity) getActivity()).showRcModeFragment();
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Whichever field is touched, all three backups are refreshed. Returning false lets the
        // EditText still handle the touch itself, for focus and cursor placement.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            heightBackup = mEditHight.getText().toString();
            distanceBackup = mEditDistance.getText().toString();
            backHeightBackup = mEditBackHeight.getText().toString();
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the Done action is handled. Returning false leaves the action unconsumed, so the
        // editor's default Done handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            switch (textView.getId()) {
                case R.id.setting_et_distance:
                    // The validators' boolean results are not used here.
                    if (validateDistance()) {
                    }
                    break;

                case R.id.setting_et_hight:
                    if (validateHeight()) {
                    }
                    break;
                case R.id.seting_et_back_height:
                    if (validateBackHeight()) ;
                    break;
            }
        }
        return false;
    }

    private boolean validateHeight() {
        // When the field is empty, the backup is put back and the method returns true. Nothing is
        // stored, sent or reported in that case.
        if (mEditHight.getText() == null || mEditHight.getText().toString().length() == 0) {
            mEditHight.setText(heightBackup);
            return true;
        }

        // The text is parsed as int. Text that is not a valid int is treated as out of range.
        int height = parseInput(mEditHight.getText().toString());
        // Examples: "150" is outside 20 to 120, so the backup text returns. "0" is accepted and
        // stored. "abc" parses to -1 and is rejected.
        if (!isInRange(height, minHeight, maxHeight)) {
            mEditHight.setText(heightBackup);
            LogUtils.logDebug("setting", "mStringHeight = " + heightBackup);
        } else {
            // Rewriting the field with the parsed value normalizes the text, so "045" becomes
            // "45".
            mEditHight.setText(String.valueOf(height));
            AppSettings.setHeight(height);
            sendDroneParams();
        }
        // Reports the field's final text, whether the input was accepted or replaced by the
        // backup.
        HashMap<String, String> map67setheight = new HashMap<>();
        map67setheight.put("height", mEditHight.getText().toString());
        AnalyticsUtils.reportEventWithParams("67setheight", map67setheight);

        // Both non-empty paths return false, accepted or not.
        return false;
    }

    private boolean validateBackHeight() {
        if (mEditBackHeight.getText() == null || mEditBackHeight.getText().toString().length() == 0) {
            mEditBackHeight.setText(backHeightBackup);
            return true;
        }

        int height = parseInput(mEditBackHeight.getText().toString());
        // Return height is checked against minHeight and maxHeight, so it also has to be between
        // 20 and 120, or be 0.
        if (!isInRange(height, minHeight, maxHeight)) {
            mEditBackHeight.setText(backHeightBackup);
        } else {
            mEditBackHeight.setText(String.valueOf(height));
            AppSettings.setBackHeight(height);
            sendDroneParams();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("height", mEditBackHeight.getText().toString());
        AnalyticsUtils.reportEventWithParams("70setbackheight", map);

        return false;
    }

    private boolean validateDistance() {
        if (mEditDistance.getText() == null || mEditDistance.getText().toString().length() == 0) {
            // An empty distance becomes "0" rather than the backup. It is not stored or sent, and
            // the method returns before reporting analytics.
            mEditDistance.setText(String.valueOf(0));
            return true;
        }
        int distance = parseInput(mEditDistance.getText().toString());
        // For example, "600" restores distanceBackup, while "500" is stored and sent.
        if (!isInRange(distance, minDistance, maxDistance)) {
            mEditDistance.setText(distanceBackup);
        } else {
            mEditDistance.setText(String.valueOf(distance));
            AppSettings.setDistance(distance);
            sendDroneParams();
        }

        HashMap<String, String> map68setdistance = new HashMap<>();
        map68setdistance.put("distance", mEditDistance.getText().toString());
        AnalyticsUtils.reportEventWithParams("68setdistance", map68setdistance);

        return false;
    }

    /**
     * Because && binds tighter than ||, this reads as (min to max inclusive) or zero. So
     * isInRange(0, 20, 120) is true and isInRange(19, 20, 120) is false.
     */
    private boolean isInRange(int num, int min, int max) {
        if (num >= min && num <= max || (num == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Returns -1 for non-numeric text or text beyond int range, such as "99999999999". Every
     * minimum here is 20, so -1 is always rejected. parseInt accepts a leading sign, which means a
     * typed "-1" is rejected the same way.
     */
    private int parseInput(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Turns the stored speed index into m/s: 0 gives 4, 1 gives 6, and any other index gives 12.
     * Callers must store their new value in AppSettings first, because every parameter is read
     * from there.
     */
    private void sendDroneParams() {
        int speedms;
        if (AppSettings.getSpeed() == 0) {
            speedms = 4;
        } else if (AppSettings.getSpeed() == 1) {
            speedms = 6;
        } else {
            speedms = 12;
        }
        LogUtils.logDebug("sendCmd", "height = " + AppSettings.getHeight() + " distance = " + AppSettings.getDistance() + " speed = " + speedms + " backHeight = " + AppSettings.getBackHeight() + " navLight = " + AppSettings.getNavLight());
        // Arguments are passed in this order: height, distance, speed in m/s, return height,
        // navigation light value.
        app.uavParaManager.sendGimbalTrim(AppSettings.getHeight(), AppSettings.getDistance(), speedms, AppSettings.getBackHeight(), AppSettings.getNavLight());
    }
}
