/*
 * Hosts two child pages in one container, SettingsSignalSwitchFragment at index 0 and
 * SettingsModifyWifiFragment at index 1, and switches between them from two radio tabs or from the
 * status event on the EventBus. showFragment is the single path for every switch: it marks the
 * tab, hides whichever pages exist, then adds the chosen page on first use or shows it again. The
 * status event reads bit 4 of the reported byte. Only when that bit changes, it moves to page 1
 * for 0 or page 0 for 1, greying the signal tab for 0. onClick checks the same bit together with
 * CameraState.isDroneConnected to refuse the signal tab.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.community.bean.EventCenter;

import java.util.ArrayList;
import java.util.List;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsSettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Tags given to the two child pages when they are added to the container.
     */
    private final String signalSwitchTag = "tag_fragment_settings_signal_switch";
    private final String modifyWifiTag = "tag_fragment_settings_modify_wifi";

    @Bind(R.id.rb_signal_switch)
    RadioButton rbSignalSwitch;
    @Bind(R.id.rb_modify_wifi)
    RadioButton rbModifyWifi;
    @Bind(R.id.settings_setting_fm_container)
    LinearLayout settingsSettingFmContainer;

    private FragmentManager fragmentManager;

    /**
     * Index recorded as shown. It stays -1 after the first page shown by setupViews, so the first
     * click on either tab passes the check in onClick.
     */
    private int currentIndex = -1;
    private int selectedIndex;
    /**
     * Tab views in index order: 0 is the signal tab and 1 is the Wi-Fi tab, matching the cases in
     * showFragment.
     */
    private List<View> tabViews = new ArrayList<>();
    private SettingsModifyWifiFragment modifyWifiFragment;
    private SettingsSignalSwitchFragment signalSwitchFragment;
    /**
     * signalState holds the latest bit 4 of the status byte, 0 or 1. lastSignalState starts at -1,
     * so the first status event always differs and picks a page.
     */
    private int signalState;
    private int lastSignalState = -1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter event) {
        int eventCode = event.getEventCode();
        Object data = event.getData();
        switch (eventCode) {
            case 126://状态反馈
                // Bit 4 is taken by shift and mask; for example 0x10 gives 1 and 0x2F gives 0.
                byte sysStatus2408 = (byte) data;
                signalState = (sysStatus2408 >> 4) & 1;
                // Acting only on a change keeps repeated identical reports from switching away
                // from a tab the user picked.
                if (lastSignalState != signalState) {
                    lastSignalState = signalState;
                    //判断信号强弱
                    if (signalState == 0) {
                        showFragment(1);
                        // currentIndex is set after the page switch, so a later click on the same
                        // tab does nothing in onClick.
                        currentIndex = 1;
                        rbSignalSwitch.setTextColor(Color.GRAY);
                    } else {
                        rbSignalSwitch.setTextColor(Color.WHITE);
                        showFragment(0);
                        currentIndex = 0;
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //多语言适配
        LocaleUtils.applyLanguage(getActivity());
        View view = UiUtils.inflateView(R.layout.fragment_settings_setting, container, false);
        // Binding comes first because setupViews and the status handler both use the bound tabs.
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the tab fields are null, so status events must stop reaching this
        // instance.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(SettingsSettingFragment.this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(SettingsSettingFragment.this.getClass().getSimpleName());
    }

    private void setupViews(View view) {
        rbSignalSwitch.setOnClickListener(this);
        rbModifyWifi.setOnClickListener(this);
        // The pages go through the FragmentManager this fragment itself belongs to.
        fragmentManager = getFragmentManager();
        tabViews.add(view.findViewById(R.id.rb_signal_switch));
        tabViews.add(view.findViewById(R.id.rb_modify_wifi));
        // When CameraState.isDroneConnected is set no tab is shown yet; the status event picks one
        // later.
        if (!CameraState.isDroneConnected) {
            showFragment(0);
        }
    }

    /**
     * Selects only the tab at index and clears the other. An index outside 0..1 clears both.
     */
    private void updateTabSelection(int index) {
        for (int i = tabViews.size() - 1; i >= 0; i--) {
            if (i == index) {
                tabViews.get(i).setSelected(true);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * 显示页面
     */
    private void showFragment(int index) {
        updateTabSelection(index);

        int position = index;
        // One transaction hides both pages and adds or shows the chosen one, so the switch lands
        // in a single commit. Any index other than 0 or 1 only hides.
        FragmentTransaction firstTransaction = fragmentManager.beginTransaction();
        hideFragments(firstTransaction);
        switch (position) {
            case 0:
                rbSignalSwitch.setChecked(true);
                // Each page is created once and then reused; later visits only show it, so it
                // keeps its state.
                if (signalSwitchFragment == null) {
                    signalSwitchFragment = new SettingsSignalSwitchFragment();
                    firstTransaction.add(R.id.settings_setting_fm_container, signalSwitchFragment, signalSwitchTag);
                } else {
                    firstTransaction.show(signalSwitchFragment);
                }
                break;
            case 1:
                rbModifyWifi.setChecked(true);
                if (modifyWifiFragment == null) {
                    modifyWifiFragment = new SettingsModifyWifiFragment();
                    firstTransaction.add(R.id.settings_setting_fm_container, modifyWifiFragment, modifyWifiTag);
                } else {
                    firstTransaction.show(modifyWifiFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even when a status event arrives
        // after the host's state was saved. The cost is that such a change may be missing after a
        // restore.
        firstTransaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有页面
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (signalSwitchFragment != null) {
            transaction.hide(signalSwitchFragment);
        }
        if (modifyWifiFragment != null) {
            transaction.hide(modifyWifiFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_signal_switch:
                selectedIndex = 0;
                break;
            case R.id.rb_modify_wifi:
                selectedIndex = 1;
                break;
        }
        // Clicking the tab already recorded as current does nothing.
        if (currentIndex != selectedIndex) {
            // The signal tab is refused while isDroneConnected is set and the signal bit is 0;
            // currentIndex is not updated, so clicking it again shows the toast again.
            if(CameraState.isDroneConnected && signalState==0&& selectedIndex==0){
                //只有在连接无人机、有图传、切换到信号开关的情况下
                AppDialogs.showToastRes(R.string.Setting_NotSupport5_8GHz);
                // Showing page 1 checks the Wi-Fi tab again, undoing the check the click put on
                // the signal tab.
                showFragment(1);
            }else {
                showFragment(selectedIndex);
                currentIndex = selectedIndex;
            }
        }
    }
}
