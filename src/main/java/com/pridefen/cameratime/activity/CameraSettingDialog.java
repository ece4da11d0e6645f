/*
 * An activity shown as a floating panel that sets camera options through tabbed fragments. A radio
 * group of three tabs (mode, parameters, settings) swaps a fragment into a container with no
 * animation. The show*Tab sub-pages slide a detail fragment in from the right and switch the title
 * area from the tab strip to a titled bar; the back button slides the last selected tab back in.
 * Fragments reach the camera through the CameraControlView methods, which forward to one
 * CameraSettings instance created in onCreate.
 */
package com.pridefen.cameratime.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.MyApplication;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.app.config.AppConfig;
import com.pridefen.cameratime.contract.CameraControlView;
import com.pridefen.cameratime.presenter.CameraSettings;
import com.pridefen.cameratime.fragment.cameracontrol.TabEVSettingFragment;
import com.pridefen.cameratime.fragment.cameracontrol.TabEisSettingFragment;
import com.pridefen.cameratime.fragment.cameracontrol.TabISOSettingFragment;
import com.pridefen.cameratime.fragment.cameracontrol.TabModeSettingFragment;
import com.pridefen.cameratime.fragment.cameracontrol.TabMultiPhotoSettingFragment;
import com.pridefen.cameratime.fragment.cameracontrol.TabParamSettingFragment;
import com.pridefen.cameratime.fragment.cameracontrol.TabSettingFragment;
import com.pridefen.cameratime.fragment.cameracontrol.TabVideoFpvFragment;
import com.pridefen.cameratime.fragment.cameracontrol.TabWhiteBalanceSettingFragment;
import com.pridefen.cameratime.utils.PreferenceUtils;
import com.pridefen.cameratime.utils.ToastUtils;

/**
 * 相机设置悬浮窗
 */
public class CameraSettingDialog extends Activity implements CameraControlView {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and set back to null by unbind in
     * onDestroy, so they are only valid between those two calls.
     */
    @Bind(R.id.rg_setting_tab)
    RadioGroup mRGSettingTab;

    /**
     * mTitleWhiteBalance is the titled bar with the back button and mTitleTabs is the tab strip;
     * updateTitle flips which one is visible.
     */
    @Bind(R.id.title_bar)
    View mTitleWhiteBalance;
    @Bind(R.id.title_fast_setting_tabs)
    View mTitleTabs;
    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.setting_paras)
    RadioButton mRbCameraSetting;

    /**
     * Created on first use and then reused by showMultiPhotoTab; the other sub-page fragments are
     * built new on each call.
     */
    private TabMultiPhotoSettingFragment multiPhotoFragment;
    private CameraSettings cameraController;
    private MyApplication app;
    /**
     * Stays -1 until the tab listener first fires, then holds 0, 1 or 2 for mode, parameters or
     * settings; showSelectedTab reads it to rebuild the tab.
     */
    private int selectedTab = -1;//当前选中的Tab

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_fast_setting);
        // bind must run before setupTabListener and initDefaultTab, because both use
        // mRGSettingTab.
        ButterKnife.bind(this);
        app = (MyApplication) getApplication();
        cameraController = new CameraSettings(this, 0,app);
        // The listener is attached before initDefaultTab checks the mode button, so that check
        // fires it, sets selectedTab to 0 and shows the mode fragment.
        setupTabListener();
        initDefaultTab();
        startCamera();
        stopCamera();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }


    /**
     * Leaves a sub-page: restores the tab strip and slides the last selected tab's fragment back
     * in from the left.
     */
    @OnClick(R.id.iv_back)
    public void iv_back(){
        showSelectedTab(getFragmentManager());
    }


    @Override
    protected void onPause() {
        // The flag is cleared on pause, not on destroy, so it is false whenever the panel is not
        // in the foreground.
        AppConfig.settingDialogShowing = false;
        super.onPause();
    }

    /**
     * Used for plain tab switches: a replace with no animation.
     */
    private void showFragment(FragmentManager fragmentManager, Fragment fragment) {
        FragmentTransaction mft = fragmentManager.beginTransaction();
        mft.replace(R.id.fast_setting_fragment_container, fragment);
        mft.commit();
    }


    /**
     * Commits the transaction it is given, so callers must set any animations on it before
     * calling.
     */
    private void replaceFragment(FragmentTransaction fragment, Fragment targetFragment) {
        fragment.replace(R.id.fast_setting_fragment_container, targetFragment);
        fragment.commit();
    }

    /**
     * Toggles the title area. When the tab strip is visible, it shows the titled bar with the
     * given text and hides the strip. Otherwise it restores the strip and ignores the title. This
     * is why showSelectedTab can pass null. Example: showIsoTab while tabs are visible shows the
     * ISO title bar, and back then brings the tabs back.
     */
    private void updateTitle(String title) {
        if (mTitleTabs.getVisibility() == View.VISIBLE) {
            mTitle.setText(title);
            mTitleWhiteBalance.setVisibility(View.VISIBLE);
            mTitleTabs.setVisibility(View.GONE);
        } else {
            mTitleWhiteBalance.setVisibility(View.GONE);
            mTitleTabs.setVisibility(View.VISIBLE);
        }

    }

    private void setupTabListener() {
        mRGSettingTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rgTitleBar, int selectId) {
                FragmentManager fragmentManager = getFragmentManager();
                // Any other id leaves selectedTab and the shown fragment unchanged.
                switch (selectId) {
                    case R.id.setting_mode:
                        selectedTab = 0;
                        showModeTab(fragmentManager);
                        break;
                    case R.id.setting_paras:
                        selectedTab = 1;
                        showParamTab(fragmentManager);
                        break;
                    case R.id.setting:
                        selectedTab = 2;
                        showSettingTab(fragmentManager);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * With right gravity, x offsets the window from the right edge, so the panel sits 200 pixels
     * in from that side.
     */
    private void setupWindowPosition() {
        getWindow().setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 200;
        getWindow().setAttributes(lp);
    }

    /**
     * A new fragment is built each time, so the tab starts fresh rather than keeping its earlier
     * state. If selectedTab is still -1, the transaction is begun but never committed.
     */
    private void showSelectedTab(FragmentManager manager) {
        updateTitle(null);
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right);
        if (selectedTab == 0) {
            replaceFragment(fragmentTransaction, new TabModeSettingFragment());
        } else if (selectedTab == 1) {
            replaceFragment(fragmentTransaction, new TabParamSettingFragment());
        } else if (selectedTab == 2) {
            replaceFragment(fragmentTransaction, new TabSettingFragment());
        }
    }

    /**
     * The window position is set before the default tab is checked, so the first fragment is shown
     * in the final placement.
     */
    private void initDefaultTab() {
        setupWindowPosition();
        mRGSettingTab.check(R.id.setting_mode);
    }

    private void showSettingTab(FragmentManager fragmentManager) {
        showFragment(fragmentManager, new TabSettingFragment());
    }

    private void showParamTab(FragmentManager fragmentManager) {
        showFragment(fragmentManager, new TabParamSettingFragment());
    }

    private void showModeTab(FragmentManager fragmentManager) {
        showFragment(fragmentManager, new TabModeSettingFragment());
    }

    /**
     * Fragments use this to reach the shared CameraSettings rather than building their own.
     */
    @Override
    public CameraSettings getController() {
        return cameraController;
    }

    /**
     * This and the other setter methods pass their argument unchanged to cameraController.
     */
    @Override
    public void setFloatParam(float f) {
        cameraController.setFloatParam(f);
    }

    @Override
    public void setIntParam(int nParam) {
        cameraController.setIntParam(nParam);
    }

    /**
     * Slides in from the right, the opposite of showSelectedTab's animation, so going forward and
     * going back move in opposite directions.
     */
    @Override
    public void showMultiPhotoTab(FragmentManager fragmentManager) {
        updateTitle(ToastUtils.getString(R.string.multi_photo));
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        if (multiPhotoFragment == null) {
            multiPhotoFragment = new TabMultiPhotoSettingFragment();
        }
        replaceFragment(fragmentTransaction, multiPhotoFragment);
    }

    @Override
    public void startCamera() {
        cameraController.startCamera();
    }

    @Override
    public void setFloatParamAlt(float f) {
        cameraController.setFloatParamAlt(f);
    }

    @Override
    public void setIntParamAlt(int nParam) {
        cameraController.setIntParamAlt(nParam);
    }

    @Override
    public void showWhiteBalanceTab(FragmentManager fragmentManager) {
        updateTitle(ToastUtils.getString(R.string.white_balance));
        FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
        fragmentTransaction2.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        replaceFragment(fragmentTransaction2, new TabWhiteBalanceSettingFragment());
    }

    @Override
    public void stopCamera() {
        cameraController.stopCamera();
    }

    @Override
    public void setIsoValue(int comboItemID) {
        cameraController.setIsoValue(comboItemID);
    }

    @Override
    public void showIsoTab(FragmentManager fragmentManager) {
        updateTitle(ToastUtils.getString(R.string.iso_setting));
        FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
        fragmentTransaction2.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        replaceFragment(fragmentTransaction2, new TabISOSettingFragment());
    }

    /**
     * The controller is closed before finish, so the camera connection is released before the
     * activity goes away.
     */
    @Override
    public void closeDialog() {
        cameraController.close();
        finish();
    }

    @Override
    public void saveMaxPhotoCount(int photoCount) {
        PreferenceUtils.put(this, "photopic", photoCount);
        cameraController.setPhotoCount(photoCount);
    }

    /**
     * EV, ISO, white balance, angle and FPV pages follow the same pattern: set the title, slide in
     * from the right, and replace with a new fragment.
     */
    @Override
    public void showEvTab(FragmentManager fragmentManager) {
        updateTitle(ToastUtils.getString(R.string.ev_setting));
        FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
        fragmentTransaction2.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        replaceFragment(fragmentTransaction2, new TabEVSettingFragment());
    }

    @Override
    public void resumeCamera() {
        cameraController.resumeCamera();
    }

    @Override
    public void showAngleTab(FragmentManager fragmentManager) {
        updateTitle(ToastUtils.getString(R.string.angle));
        FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
        fragmentTransaction2.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        replaceFragment(fragmentTransaction2, new TabEisSettingFragment());
    }

    @Override
    public void showFpvTab(FragmentManager fragmentManager) {
        updateTitle(ToastUtils.getString(R.string.fpv_switch_title));
        FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
        fragmentTransaction2.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        replaceFragment(fragmentTransaction2, new TabVideoFpvFragment());
    }

}
