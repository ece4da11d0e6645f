/*
 * Shows one of three remote-controller pages (sensor, rocker, safety rocker) in
 * settings_rc_fm_container, picking the first tab from the stored operate mode: 1, 2 and 3 map to
 * tabs 0, 1 and 2. Each child page is created and added on its first visit and then only hidden or
 * shown, so it keeps its state across switches. Clicking a tab calls showTab and then records
 * currentIndex. When the fragment is shown again after being hidden, initViews reruns and
 * reapplies the tab for the stored mode. onResume also notifies the host DeviceSettingsActivity.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.gcs.ui.activity.DeviceSettingsActivity;

import java.util.ArrayList;
import java.util.List;

import me.lxw.dtl.util.UiUtils;

public class SettingsRCFragment extends Fragment implements View.OnClickListener {

    @Bind(R.id.rb_rc_sensor)
    public RadioButton rbRcSensor;
    @Bind(R.id.rb_rc_rocker)
    public RadioButton rbRcRocker;
    @Bind(R.id.rb_rc_safety_rocker)
    public RadioButton rbRcSafetyRocker;
    @Bind(R.id.settings_rc_fm_container)
    public FrameLayout settingsRcFmContainer;

    private FragmentManager fragmentManager;
    /**
     * These are null until their tab is first shown; after that, the same instance is reused for
     * the fragment's lifetime.
     */
    private RCSensorFragment sensorFragment;
    private RCRockerFragment rockerFragment;
    private RCSafetyRockerFragment safetyRockerFragment;

    private final String sensorTag = "tag_fragment_rc_sensor";
    private final String rockerTag = "tag_fragment_rc_rocker";
    private final String safetyRockerTag = "tag_fragment_rc_safety_rocker";
    /**
     * showTab does not update currentIndex; only onClick does. So after initViews it stays -1, and
     * a first click on the already-shown tab still runs showTab once.
     */
    private int currentIndex = -1,clickedIndex;
    /**
     * Kept because initViews looks up the tab views from it, and initViews runs again from
     * onHiddenChanged.
     */
    private View rootView;

    private List<View> tabViews = new ArrayList<View>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        rootView = UiUtils.inflateView(R.layout.fragment_settings_rc, container, false);
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(this.getClass().getSimpleName());
        ((DeviceSettingsActivity)getActivity()).onTabChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(this.getClass().getSimpleName());
    }

    private void initViews() {
        rbRcSensor.setOnClickListener(this);
        rbRcRocker.setOnClickListener(this);
        rbRcSafetyRocker.setOnClickListener(this);

        fragmentManager = getFragmentManager();

        // Clearing keeps the list at exactly three entries in index order when initViews runs
        // again.
        tabViews.clear();
        tabViews.add(rootView.findViewById(R.id.rb_rc_sensor));
        tabViews.add(rootView.findViewById(R.id.rb_rc_rocker));
        tabViews.add(rootView.findViewById(R.id.rb_rc_safety_rocker));

        // A stored mode other than 1, 2 or 3 shows no tab and leaves the container as it was.
        int flyControlMode = AppSettings.getOperateMode(MyApplication.getAppContext());
        LogUtils.logError("SettingsRCFragment","flyControlMode="+flyControlMode);
        if (flyControlMode == 1) {
            showTab(0);
        } else if (flyControlMode == 2) {
            showTab(1);
        } else if (flyControlMode == 3) {
            showTab(2);
        }
    }

    private void updateTabSelection(int tabIndex) {
        for (int i = tabViews.size() - 1; i >= 0; i--) {
            if (i == tabIndex) {
                tabViews.get(i).setSelected(true);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }
    }

    private void showTab(int index) {
        updateTabSelection(index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every existing child first leaves only the selected one visible.
        hideAllFragments(transaction);
        switch (index) {
            case 0:
                // The radio button is checked here too, so a tab chosen from the stored mode
                // appears checked as well as selected.
                rbRcSensor.setChecked(true);
                if (sensorFragment == null) {
                    sensorFragment = new RCSensorFragment();
                    transaction.add(R.id.settings_rc_fm_container, sensorFragment, sensorTag);
                } else {
                    transaction.show(sensorFragment);
                }
                break;
            case 1:
                rbRcRocker.setChecked(true);
                if (rockerFragment == null) {
                    rockerFragment = new RCRockerFragment();
                    transaction.add(R.id.settings_rc_fm_container, rockerFragment, rockerTag);

                } else {
                    transaction.show(rockerFragment);
                }
                break;
            case 2:
                rbRcSafetyRocker.setChecked(true);
                if (safetyRockerFragment == null) {
                    safetyRockerFragment = new RCSafetyRockerFragment();
                    transaction.add(R.id.settings_rc_fm_container, safetyRockerFragment, safetyRockerTag);
                } else {
                    transaction.show(safetyRockerFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss still commits after state is saved, at the risk of this change
        // being dropped on restore.
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        if (sensorFragment != null)
            transaction.hide(sensorFragment);
        if (rockerFragment != null)
            transaction.hide(rockerFragment);
        if (safetyRockerFragment != null)
            transaction.hide(safetyRockerFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_rc_sensor:
                clickedIndex = 0;
                break;
            case R.id.rb_rc_rocker:
                clickedIndex = 1;
                break;
            case R.id.rb_rc_safety_rocker:
                clickedIndex = 2;
                break;
        }
        if (currentIndex != clickedIndex) {
            showTab(clickedIndex);
            // currentIndex is recorded after the switch, so clicking the same tab again does
            // nothing.
            currentIndex = clickedIndex;
        }
    }

    /**
     * Re-running initViews rebuilds tabViews and resets listeners, then reapplies the stored
     * mode's tab.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Resetting currentIndex to -1 makes the next click on any tab run showTab, even on the
        // tab reapplied from the stored mode.
        if (!hidden) {
            currentIndex = -1;
            initViews();
        }
        super.onHiddenChanged(hidden);
    }
}
