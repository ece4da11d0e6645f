/*
 * Hosts the device settings screen: five tabs (compass, drone, camera, connect, more) plus extra
 * Wi‑Fi and remote-control pages. All of them are swapped in one container: each
 * FragmentTransaction hides every known fragment, then adds or shows one. Each page fragment is
 * created on first use and kept in a field, so later visits only show it. currentIndex holds the
 * tab on screen and selectedIndex the requested one; tab clicks, the back arrow and exit all check
 * for a running FTP or OTA upgrade page in the More tab before switching or finishing. Bus events
 * and CameraState flags enable, disable or dim tabs, and subclasses supply onTabChanged and
 * getActivityType.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.DroneUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.fragment.devicefagment.SettingsCameraFragment;
import com.pridefen.cameratime.gcs.ui.fragment.devicefagment.SettingsCompassFragment;
import com.pridefen.cameratime.gcs.ui.fragment.devicefagment.SettingsConnectFragment;
import com.pridefen.cameratime.gcs.ui.fragment.devicefagment.SettingsConnectWifiFragment;
import com.pridefen.cameratime.gcs.ui.fragment.devicefagment.SettingsDroneFragment;
import com.pridefen.cameratime.gcs.ui.fragment.devicefagment.SettingsInputPWFragment;
import com.pridefen.cameratime.gcs.ui.fragment.devicefagment.SettingsModifyWifiFragment;
import com.pridefen.cameratime.gcs.ui.fragment.devicefagment.SettingsMoreFragment;
import com.pridefen.cameratime.gcs.ui.fragment.devicefagment.SettingsRCFragment;
import com.pridefen.cameratime.gcs.ui.fragment.devicefagment.SettingsWifiListFragment;
import com.pridefen.cameratime.gcs.ui.fragment.ftpupgrade.MoreFTPUpradeFragment;
import com.pridefen.cameratime.gcs.ui.fragment.otaupgrade.MoreOTAUpradeFragment;

import java.util.ArrayList;
import java.util.List;

import me.lxw.dtl.util.UiUtils;

public abstract class DeviceSettingsActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.fm_container)
    FrameLayout fmContainer;
    @Bind(R.id.device_setting_fragment_title)
    TextView deviceSettingFragmentTitle;
    @Bind(R.id.device_setting_exit)
    ImageView deviceSettingExit;
    @Bind(R.id.iv_other_dot)
    ImageView ivOtherDot;
    @Bind(R.id.rb_settings_new_compass)
    RelativeLayout rbSettingsNewCompass;
    @Bind(R.id.rb_settings_new_camera)
    RelativeLayout rbSettingsNewCamera;
    @Bind(R.id.rb_settings_new_connect)
    RelativeLayout rbSettingsNewConnect;
    @Bind(R.id.rb_settings_new_drone)
    RelativeLayout rbSettingsNewDrone;
    @Bind(R.id.rb_settings_new_more)
    RelativeLayout rbSettingsNewMore;
    @Bind(R.id.iv_new_compass)
    ImageView ivNewCompass;
    @Bind(R.id.iv_new_rc)
    ImageView ivNewConnect;
    @Bind(R.id.iv_new_more)
    ImageView ivNewMore;
    @Bind(R.id.iv_settings)
    ImageView ivSettings;
    @Bind(R.id.iv_back)
    ImageView mIvBack;


    /**
     * Last camera state byte received with event 42. It starts at -1, so the first differing state
     * is applied, and repeats of the same state are ignored.
     */
    private int lastState = -1;


    private FragmentManager fragmentManager;
    public SettingsCompassFragment compassFragment;
    public SettingsCameraFragment cameraFragment;
    public SettingsConnectFragment connectFragment;
    public SettingsDroneFragment droneFragment;
    public SettingsMoreFragment moreFragment;
    public SettingsModifyWifiFragment modifyWifiFragment;
    public SettingsRCFragment rcModeFragment;
    public SettingsWifiListFragment wifiListFragment;
    public SettingsInputPWFragment inputPwFragment;
    public SettingsConnectWifiFragment connectWifiFragment;

    /**
     * Tags under which pages are added to the fragment manager. The connect page is added under
     * rcTag and the drone page under settingTag.
     */
    private final String compassTag = "tag_fragment_settings_compass";
    private final String cameraTag = "tag_fragment_settings_camera";
    private final String rcTag = "tag_fragment_settings_rc";
    private final String settingTag = "tag_fragment_settings_setting";
    private final String moreTag = "tag_fragment_settings_more";
    private final String wifiTag = "tag_fragment_settings_wifi";
    private final String rcModeTag = "tag_fragment_settings_rc_mode";
    private final String wifiListTag = "tag_fragment_settings_wifi_list";
    private final String inputPwTag = "tag_fragment_settings_input_pw";


    /**
     * Tab to switch to on a click or back press. Besides tab indexes 0 to 4 it can hold 5, which
     * comes only from the back arrow's tag and means the Wi‑Fi list.
     */
    private int selectedIndex;
    /**
     * Tab currently shown, or -1 until the first showFragment. It is compared with selectedIndex,
     * so tapping the open tab again does nothing.
     */
    private int currentIndex = -1;
    /**
     * Page index passed in the starting intent for the More tab. It is handed to
     * SettingsMoreFragment as an argument the first time that fragment is created, then reset to
     * -1 so it applies only once.
     */
    private int otherFragmentIndex = -1;

    /**
     * Tab views in index order: compass 0, drone 1, camera 2, connect 3, more 4. updateSelectedTab
     * relies on this order. These are the same views as the bound fields.
     */
    private List<View> tabViews = new ArrayList<>();

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Event 42 carries a camera state as a boxed Byte; any other data type fails the cast. A state
     * above 2 disables all five tabs and 0 to 2 enables them. For example, states 3, 3, 1 disable
     * once, skip the repeat, then enable. Event 143 refreshes the other dot.
     */
    @Override
    protected void onEventReceived(EventCenter eventCenter) {
        int code = eventCenter.getEventCode();
        Object data = eventCenter.getData();
        switch (code) {
            case 42:
                byte camCrrState = (byte) data;
                if (camCrrState != lastState) {
                    lastState = camCrrState;
                    // Enabling here turns all five tabs back on, including ones updateNewDots
                    // disabled, but leaves the dots' alpha unchanged.
                    if (camCrrState > 2) {
                        setTabsEnabled(false);
                    } else {
                        setTabsEnabled(true);
                    }
                }
                break;
            case 143:
                updateOtherDot();
                break;
        }
    }

    /**
     * Changes only the enabled flag of the tab containers; backgrounds, selection and dot alpha
     * stay as they are.
     */
    private void setTabsEnabled(boolean isEnabled) {
        rbSettingsNewCompass.setEnabled(isEnabled);
        rbSettingsNewCamera.setEnabled(isEnabled);
        rbSettingsNewConnect.setEnabled(isEnabled);
        rbSettingsNewDrone.setEnabled(isEnabled);
        rbSettingsNewMore.setEnabled(isEnabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Drops the saved fragment state before super.onCreate, so the fragment manager does not
        // recreate old pages. The fragment fields start as null after recreation, so restored
        // pages would otherwise sit in the container beside newly added ones.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
            savedInstanceState.putParcelable("android:fragments", null);
        }
        super.onCreate(savedInstanceState);
        View view = UiUtils.inflateView(R.layout.activity_device_settings, null);
        setContentView(view);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this);
        initView();
        // Hook for subclasses; it runs after the views are bound and the first tab is shown. Empty
        // here.
        onCreateExtra(savedInstanceState);
    }

    public void onCreateExtra(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the runtime subclass name, so each concrete settings activity is
        // tracked separately.
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
        AnalyticsUtils.onResumeTracking(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
        AnalyticsUtils.onPauseTracking(this);
    }

    /**
     * Called at the end of every showFragment, once the transaction is committed; committing
     * schedules the transaction rather than running it at once.
     */
    public abstract void onTabChanged();


    @OnClick(R.id.device_setting_exit)
    public void exit() {
        handleExit();
    }

    /**
     * Handles only the first back key event, routing it through handleExit like the exit button.
     * Repeated back events and every other key return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            handleExit();
            return true;
        }
        return false;
    }

    /**
     * Registers this activity as the click listener for the five tabs and the back arrow, collects
     * tabViews, then shows the first page. That page is the intent's deviceWhichFragment index if
     * one is given. Otherwise it is compass (0) when the drone is connected and on the ground, and
     * camera (2) in every other case; for example, connected but in the air gives camera.
     */
    private void initView() {
        // 0x05 frame: the drone answers with its mode byte (event 42), which enables or locks the tabs
        MyApplication.getInstance().uavParaManager.sendLedToggle();
        updateOtherDot();
        rbSettingsNewCompass.setOnClickListener(this);
        rbSettingsNewCamera.setOnClickListener(this);
        rbSettingsNewConnect.setOnClickListener(this);
        rbSettingsNewDrone.setOnClickListener(this);
        rbSettingsNewMore.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        // Must be set before the showFragment calls below, which begin their transactions on it.
        fragmentManager = getFragmentManager();
        tabViews.add(findViewById(R.id.rb_settings_new_compass));
        tabViews.add(findViewById(R.id.rb_settings_new_drone));
        tabViews.add(findViewById(R.id.rb_settings_new_camera));
        tabViews.add(findViewById(R.id.rb_settings_new_connect));
        tabViews.add(findViewById(R.id.rb_settings_new_more));
        //其他界面切换过来的页面索引
        Intent intent = getIntent();
        int deviceSelectedFragment = intent.getIntExtra("deviceWhichFragment", -1);
        // Kept for the More tab; it takes effect only if the More fragment is created while the
        // value is still set.
        otherFragmentIndex = intent.getIntExtra("otherWhichFragment", -1);
        if (deviceSelectedFragment == -1) {
            if (CameraState.isDroneConnected && !CameraState.isInAir) {
                showFragment(0, false);
            } else {
                showFragment(2, false);
            }
        } else {
            showFragment(deviceSelectedFragment, false);
        }
        updateNewDots();
    }

    /**
     * Marks only the view at selectIndex as selected and clears all the others. An index outside 0
     * to 4, such as 5, leaves every tab unselected.
     */
    private void updateSelectedTab(int selectIndex) {
        LogUtils.logDebug("selectIndex", "selectIndex = " + selectIndex);
        for (int n = tabViews.size() - 1; n >= 0; n--) {
            LogUtils.logDebug("selectIndex", "n = " + n);
            if (n == selectIndex) {
                tabViews.get(n).setSelected(true);
            } else {
                tabViews.get(n).setSelected(false);
            }
        }
    }

    /**
     * Shows tab index 0 to 4 in the container. It hides all pages, highlights the tab, sets the
     * title, then adds the fragment on first visit or shows the kept instance. It then refreshes
     * disabled tabs, commits and notifies subclasses. With isUpgrading true, a kept More fragment
     * is removed and nulled, so the next visit to More builds a new one. Any other index only
     * hides pages.
     */
    private void showFragment(int index, boolean isUpgrading) {
        // Both indexes move to the new tab, so a later click on it counts as a repeat and is
        // ignored.
        currentIndex = index;
        selectedIndex = index;
        updateSelectedTab(selectedIndex);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideAllFragments(fragmentTransaction);
        if (moreFragment != null) {
            if (isUpgrading) {
                fragmentTransaction.remove(moreFragment);
                moreFragment = null;
            }
        }
        switch (index) {
            case 0:
                highlightCompassTab();
                deviceSettingFragmentTitle.setText(AppDialogs.getString2(R.string.compass_modify));
                if (compassFragment == null) {
                    compassFragment = new SettingsCompassFragment();
                    fragmentTransaction.add(R.id.fm_container, compassFragment, compassTag);
                } else {
                    fragmentTransaction.show(compassFragment);
                }
                break;
            case 2:
                highlightCameraTab();
                deviceSettingFragmentTitle.setText(AppDialogs.getString2(R.string.take_photos_control));
                if (cameraFragment == null) {
                    cameraFragment = new SettingsCameraFragment();
                    fragmentTransaction.add(R.id.fm_container, cameraFragment, cameraTag);
                } else {
                    fragmentTransaction.show(cameraFragment);
                }
                break;
            case 3:
                highlightConnectTab();
                deviceSettingFragmentTitle.setText(AppDialogs.getString2(R.string.conn_setting));
                if (connectFragment == null) {
                    connectFragment = new SettingsConnectFragment();
                    fragmentTransaction.add(R.id.fm_container, connectFragment, rcTag);
                } else {
                    fragmentTransaction.show(connectFragment);
                }
                break;
            case 1:
                highlightDroneTab();
                deviceSettingFragmentTitle.setText(AppDialogs.getString2(R.string.setting_fly_control));
                if (droneFragment == null) {
                    droneFragment = new SettingsDroneFragment();
                    fragmentTransaction.add(R.id.fm_container, droneFragment, settingTag);
                } else {
                    fragmentTransaction.show(droneFragment);
                }
                break;
            case 4:
                highlightMoreTab();
                deviceSettingFragmentTitle.setText(AppDialogs.getString2(R.string.others));
                if (moreFragment == null) {
                    moreFragment = new SettingsMoreFragment();
                    // Arguments must be set before the fragment is added. The intent's page index
                    // is attached here on creation and then cleared, so later instances start on
                    // their default page.
                    if (otherFragmentIndex != -1) {
                        Bundle args = new Bundle();
                        args.putInt("otherWhichFragment", otherFragmentIndex);
                        moreFragment.setArguments(args);
                        otherFragmentIndex = -1;
                    }
                    fragmentTransaction.add(R.id.fm_container, moreFragment, moreTag);
                } else {
                    fragmentTransaction.show(moreFragment);
                }
                break;
            default:
                break;
        }
        //tab栏的状态
        updateNewDots();
        // commitAllowingStateLoss lets a switch that arrives after state saving, such as an
        // upgrade callback, still go through; the cost is that the change is missing from the
        // saved state.
        fragmentTransaction.commitAllowingStateLoss();
        onTabChanged();
    }

    /**
     * Hides every page that has been created, tabs and sub-pages alike, so only the page added or
     * shown afterwards is visible. A new page field must be hidden here too.
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        if (compassFragment != null) {
            fragmentTransaction.hide(compassFragment);
        }
        if (cameraFragment != null) {
            fragmentTransaction.hide(cameraFragment);
        }
        if (rcModeFragment != null) {
            fragmentTransaction.hide(rcModeFragment);
        }
        if (droneFragment != null) {
            fragmentTransaction.hide(droneFragment);
        }
        if (moreFragment != null) {
            fragmentTransaction.hide(moreFragment);
        }
        if (modifyWifiFragment != null) {
            fragmentTransaction.hide(modifyWifiFragment);
        }
        if (connectFragment != null) {
            fragmentTransaction.hide(connectFragment);
        }
        if (wifiListFragment != null) {
            fragmentTransaction.hide(wifiListFragment);
        }
        if (inputPwFragment != null) {
            fragmentTransaction.hide(inputPwFragment);
        }
        if (connectWifiFragment != null) {
            fragmentTransaction.hide(connectWifiFragment);
        }
    }


    /**
     * After unbind the bound fields are null, so events handled later must not touch them.
     * tabViews is cleared so the list no longer holds the views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        tabViews.clear();
    }


    /**
     * Maps the clicked view to a tab index; for the back arrow it uses the index stored in the
     * title's tag by the last show method. A click on the open tab is ignored unless it is the
     * back arrow. Otherwise a pending upgrade page may take over, index 5 opens the Wi‑Fi list,
     * and any other index switches tabs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_settings_new_compass:
                selectedIndex = 0;
                break;
            case R.id.rb_settings_new_drone:
                selectedIndex = 1;
                break;
            case R.id.rb_settings_new_camera:
                selectedIndex = 2;
                break;
            case R.id.rb_settings_new_connect:
                selectedIndex = 3;
                break;
            case R.id.rb_settings_new_more:
                selectedIndex = 4;
                break;
            case R.id.iv_back:
                mIvBack.setVisibility(View.GONE);
                // A tag that was never set fails to unbox here. For example, from the
                // input-password page the tag is 5, so back opens the Wi‑Fi list; that page's tag
                // is 3, so back again returns to the connect tab.
                selectedIndex = (int) deviceSettingFragmentTitle.getTag();
                break;
            default:
                break;
        }
        if (currentIndex != selectedIndex || v.getId() == R.id.iv_back) {
            if (checkUpgradePending())
                return;
            if (!tryShowWifiList()) {
                showFragment(selectedIndex, false);
            }
        }
    }

    /**
     * Index 5 is never a tab. It is the tag of the connect-Wi‑Fi and input-password pages, so back
     * from them returns to the Wi‑Fi list instead of calling showFragment.
     */
    private boolean tryShowWifiList() {
        if (selectedIndex == 5) {
            showWifiListFragment();
            return true;
        }
        return false;
    }

    /**
     * Returns true when the More tab shows its FTP (sub-page 0) or OTA (sub-page 1) upgrade page
     * and that page has taken over the switch; false lets onClick switch normally. The upgrade
     * page gets code 2 here, where handleExit passes 1, plus a callback that switches with
     * isUpgrading true, which removes the More fragment. The callback reads selectedIndex when it
     * fires, not when the click happened.
     */
    private boolean checkUpgradePending() {
        if (currentIndex == 4) {
            if (moreFragment == null)
                return false;
            if (moreFragment.getCurrentIndex() == 0 && moreFragment.getFtpFragment() != null) {
                boolean can = moreFragment.getFtpFragment().onBackPressed(2, new MoreFTPUpradeFragment.ExitCallback() {
                    @Override
                    public void onExit() {
                        showFragment(selectedIndex, true);
                    }
                });
                // When the page returns false, the switch happens at once and the More fragment is
                // kept.
                if (!can) {
                    showFragment(selectedIndex, false);
                }
                return true;
            } else if (moreFragment.getCurrentIndex() == 1 && moreFragment.getOtaFragment() != null) {
                boolean can = moreFragment.getOtaFragment().handleBackPressed(2, new MoreOTAUpradeFragment.ExitListener() {
                    @Override
                    public void onExit() {
                        showFragment(selectedIndex, true);
                    }
                });
                // Like the FTP branch: the OTA page confirms later via the callback, or, if
                // handleBackPressed returns false, the tab switches at once.
                if (!can) {
                    showFragment(selectedIndex, false);
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Closes the screen through ActivityStack unless the More tab shows an FTP or OTA upgrade
     * page. In that case the page gets code 1 and a callback that calls finish(), and nothing else
     * happens here. Wi‑Fi and RC sub-pages leave currentIndex unchanged, so exit from them follows
     * the rule of the tab they were opened from.
     */
    private void handleExit() {
        if (currentIndex == 0 ||
                currentIndex == 1 ||
                currentIndex == 2 ||
                currentIndex == 3) {


        } else if (currentIndex == 4) {
            if (moreFragment == null) {

            } else if (moreFragment.getCurrentIndex() == 0 && moreFragment.getFtpFragment() != null) {
                moreFragment.getFtpFragment().onBackPressed(1, new MoreFTPUpradeFragment.ExitCallback() {
                    @Override
                    public void onExit() {
                        finish();
                    }
                });
                return;
            } else if (moreFragment.getCurrentIndex() == 1 && moreFragment.getOtaFragment() != null) {
                moreFragment.getOtaFragment().handleBackPressed(1, new MoreOTAUpradeFragment.ExitListener() {
                    @Override
                    public void onExit() {
                        finish();
                    }
                });
                return;
            }
        }
        ActivityStack.getInstance().finishTopActivity();
    }

    private void highlightCompassTab() {
        setTabBackgrounds(getSelectedBackground(),
                getNormalBackground(),
                getNormalBackground(),
                getNormalBackground(),
                getNormalBackground());
    }

    private void highlightCameraTab() {
        setTabBackgrounds(getNormalBackground(),
                getSelectedBackground(),
                getNormalBackground(),
                getNormalBackground(),
                getNormalBackground());
    }

    private void highlightConnectTab() {
        setTabBackgrounds(getNormalBackground(),
                getNormalBackground(),
                getSelectedBackground(),
                getNormalBackground(),
                getNormalBackground());
    }

    private void highlightDroneTab() {
        setTabBackgrounds(getNormalBackground(),
                getNormalBackground(),
                getNormalBackground(),
                getSelectedBackground(),
                getNormalBackground());
    }

    private void highlightMoreTab() {
        setTabBackgrounds(getNormalBackground(),
                getNormalBackground(),
                getNormalBackground(),
                getNormalBackground(),
                getSelectedBackground());
    }

    public abstract int getActivityType();

    /**
     * Takes tabs in the order compass, camera, connect, drone, more, which differs from the index
     * order. Each highlight method puts the selected background in its own tab's slot of this
     * order.
     */
    private void setTabBackgrounds(Drawable compass, Drawable camera, Drawable connect, Drawable drone, Drawable more) {
        rbSettingsNewCompass.setBackground(compass);
        rbSettingsNewCamera.setBackground(camera);
        rbSettingsNewConnect.setBackground(connect);
        rbSettingsNewDrone.setBackground(drone);
        rbSettingsNewMore.setBackground(more);
    }

    /**
     * Resources.getDrawable returns a new Drawable on every call, so each tab gets its own object
     * even though all of them load the same resource.
     */
    private Drawable getSelectedBackground() {
        return AppDialogs.getAppContext().getResources().getDrawable(R.drawable.rect_blue_bg);
    }

    private Drawable getNormalBackground() {
        return AppDialogs.getAppContext().getResources().getDrawable(R.drawable.rect_transparent_bg);
    }

    /**
     * Dimmed means half opacity; the dot stays visible either way.
     */
    private void setDotDimmed(ImageView dot, boolean isDotDimmed) {
        if (isDotDimmed) {
            dot.setAlpha(0.5f);
        } else {
            dot.setAlpha(1f);
        }
    }

    /**
     * Only ever disables tabs and dims their dots; it never re-enables them. Recording disables
     * connect and more, being in the air disables compass, connect and more, and no drone disables
     * compass, drone and connect. For example, a disconnected drone while recording leaves only
     * camera enabled. The camera tab is never disabled here.
     */
    private void updateNewDots() {
        if (CameraState.isVideoRecording) {
            rbSettingsNewConnect.setEnabled(false);
            setDotDimmed(ivNewConnect, true);
            rbSettingsNewMore.setEnabled(false);
            setDotDimmed(ivNewMore, true);
        }
        if (CameraState.isInAir) {
            rbSettingsNewCompass.setEnabled(false);
            setDotDimmed(ivNewCompass, true);
            rbSettingsNewConnect.setEnabled(false);
            setDotDimmed(ivNewConnect, true);
            rbSettingsNewMore.setEnabled(false);
            setDotDimmed(ivNewMore, true);
        }
        if (!CameraState.isDroneConnected) {
            rbSettingsNewCompass.setEnabled(false);
            setDotDimmed(ivNewCompass, true);
            rbSettingsNewDrone.setEnabled(false);
            // The drone tab's dot is ivSettings.
            setDotDimmed(ivSettings, true);
            rbSettingsNewConnect.setEnabled(false);
            setDotDimmed(ivNewConnect, true);
        }
    }

    /**
     * Shows the dot when DroneUtils reports it should be shown or the stored isShowOSRedDot flag
     * is true; it is hidden only when both are false. The stored value must be a Boolean for the
     * cast. The null check covers an event that arrives after unbind has cleared the field.
     */
    private void updateOtherDot() {
        boolean hasDevice = DroneUtils.shouldShowRedDot();
        //true - red, false - transparent
        boolean hasOS = (boolean) PrefsStore.getValue(this, "isShowOSRedDot", false);
        if (ivOtherDot != null) {
            if (!hasDevice&&!hasOS) {
                ivOtherDot.setVisibility(View.GONE);
            } else {
                ivOtherDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the modify-Wi‑Fi page over the current tab without changing currentIndex or the
     * highlight. from is the tab index the back arrow returns to, and backTagString is the string
     * resource id used for the title.
     */
    public void showModifyWifi(int from, int backTagString) {
        mIvBack.setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideAllFragments(fragmentTransaction);
        deviceSettingFragmentTitle.setText(AppDialogs.getString2(backTagString));
        deviceSettingFragmentTitle.setTag(from);
        if (modifyWifiFragment == null) {
            modifyWifiFragment = new SettingsModifyWifiFragment();
            fragmentTransaction.add(R.id.fm_container, modifyWifiFragment, wifiTag);
        } else {
            fragmentTransaction.show(modifyWifiFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Back from the remote-control mode page returns to tab 1, the drone tab.
     */
    public void showRcModeFragment() {
        mIvBack.setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideAllFragments(fragmentTransaction);
        deviceSettingFragmentTitle.setText(AppDialogs.getString2(R.string.fly_control_mode));
        deviceSettingFragmentTitle.setTag(1);
        if (rcModeFragment == null) {
            rcModeFragment = new SettingsRCFragment();
            fragmentTransaction.add(R.id.fm_container, rcModeFragment, rcModeTag);
        } else {
            fragmentTransaction.show(rcModeFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Its tag 3 sends the back arrow to the connect tab.
     */
    public void showWifiListFragment() {
        mIvBack.setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideAllFragments(fragmentTransaction);
        deviceSettingFragmentTitle.setText(AppDialogs.getString2(R.string.setting_connect_rc_wifi));
        deviceSettingFragmentTitle.setTag(3);
        if (wifiListFragment == null) {
            wifiListFragment = new SettingsWifiListFragment();
            fragmentTransaction.add(R.id.fm_container, wifiListFragment, wifiListTag);
        } else {
            fragmentTransaction.show(wifiListFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Tag 5 makes the back arrow return to the Wi‑Fi list through tryShowWifiList. This page is
     * added under the same tag string as the input-password page.
     */
    public void showConnectWifiFragment() {
        mIvBack.setVisibility(View.VISIBLE);
        deviceSettingFragmentTitle.setText(AppDialogs.getString2(R.string.Setting_wifi_other2));
        deviceSettingFragmentTitle.setTag(5);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideAllFragments(fragmentTransaction);
        if (connectWifiFragment == null) {
            connectWifiFragment = new SettingsConnectWifiFragment();
            fragmentTransaction.add(R.id.fm_container, connectWifiFragment, inputPwTag);
        } else {
            fragmentTransaction.show(connectWifiFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showInputPwFragment(String title, String deviceId) {
        mIvBack.setVisibility(View.VISIBLE);
        deviceSettingFragmentTitle.setText(title);
        deviceSettingFragmentTitle.setTag(5);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideAllFragments(fragmentTransaction);
        if (inputPwFragment == null) {
            inputPwFragment = new SettingsInputPWFragment();
            fragmentTransaction.add(R.id.fm_container, inputPwFragment, inputPwTag);
        } else {
            fragmentTransaction.show(inputPwFragment);
        }
        // The device id is set on the instance before the commit runs, including on first
        // creation, when the fragment is not yet attached.
        inputPwFragment.setDeviceId(deviceId);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Null views are ignored. Enabled means full opacity; disabled means half opacity and no
     * input.
     */
    public void setViewEnabledAlpha(View view, boolean enable) {
        if (view == null) {
            return;
        }
        if (enable) {
            applyAlphaAndEnabled(view, 1.0f, true);
        } else {
            applyAlphaAndEnabled(view, 0.5f, false);
        }
    }

    /**
     * For a RelativeLayout the alpha goes to its direct children, not to the layout, and both the
     * children and the layout get the enabled flag; deeper descendants are untouched. Any other
     * view gets alpha and enabled on itself.
     */
    private void applyAlphaAndEnabled(View view, float alpha, boolean enabled) {
        if (view instanceof RelativeLayout) {
            int childCount = ((RelativeLayout) view).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = ((RelativeLayout) view).getChildAt(i);
                childView.setAlpha(alpha);
                childView.setEnabled(enabled);
            }
        } else {
            view.setAlpha(alpha);
        }
        view.setEnabled(enabled);
    }


    /**
     * Uses GONE rather than INVISIBLE, so a hidden view frees its layout space; a null view is
     * ignored.
     */
    public void setViewVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
