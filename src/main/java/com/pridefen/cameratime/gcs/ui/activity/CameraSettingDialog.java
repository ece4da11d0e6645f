/*
 * An activity shown as a right-aligned settings panel for the camera. A radio group of three tabs
 * (mode, parameters, EIS) swaps the matching fragment into a single container. Public
 * show...Setting methods let those fragments slide in sub-pages such as ISO or white balance,
 * switching the header from the tab row to a titled bar. The back button undoes this by toggling
 * the header again and reinstating the current tab's fragment. Values chosen on the pages reach
 * the camera through the setter methods, each a one-line forward to the CameraController built in
 * onCreate.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.gcs.ui.callback.Tagged;
import com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabDelayPhotoFragment;
import com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabEVSettingFragment;
import com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabEisSettingFragment;
import com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabISOSettingFragment;
import com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabModeSettingFragment;
import com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabMultiPhotoSettingFragment;
import com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabParamSettingFragment;
import com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabVideoFpvFragment;
import com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabWhiteBalanceSettingFragment;
import com.pridefen.cameratime.gcs.ui.presenter.CameraController;

public class CameraSettingDialog extends Activity implements Tagged {

    private MyApplication application;
    private CameraController presenter;
    @Bind(R.id.rg_setting_tab)
    RadioGroup mRGSettingTab;
    @Bind(R.id.title_bar)
    View mTitleWhiteBalance;
    @Bind(R.id.title_fast_setting_tabs)
    View mTitleTabs;
    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.setting_paras)
    RadioButton mRbCameraSetting;
    @Bind(R.id.setting)
    RadioButton mEisSetting;
    /**
     * Selected tab: 0 is mode, 1 is parameters, 2 is EIS. It stays -1 until the tab listener sees
     * a check, and while it is -1 returnToTabs commits no fragment.
     */
    private int currentTab = -1;
    /**
     * Kept after first use, so the multi-photo page reuses one fragment instance. The other
     * sub-pages are created anew on every call.
     */
    private TabMultiPhotoSettingFragment multiPhotoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_fast_setting);
        // Binding has to come before initTabListener and initViews, which use the bound views;
        // onDestroy undoes it.
        ButterKnife.bind(this);
        application = (MyApplication) getApplication();
        // The presenter must exist before startPreview and stopPreview run, since both call into
        // it.
        presenter = new CameraController(this, 0, application);
        // The listener is installed before initViews checks the mode tab, so that check can pass
        // through it, set currentTab to 0 and show the mode fragment.
        initTabListener();
        initViews();
        // These two calls ask the presenter for the camera's detail parameters and then its base
        // parameters; neither starts or stops anything here.
        startPreview();
        stopPreview();
    }

    /**
     * Returns the same object as getCameraParams.
     */
    public CameraController getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animation resources turns off the closing transition.
        overridePendingTransition(0, 0);
    }

    private void initTabListener() {
        mRGSettingTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager fm = getFragmentManager();
                switch (checkedId) {
                    case R.id.setting_mode:
                        currentTab = 0;
                        showModeSetting(fm);
                        break;
                    case R.id.setting_paras:
                        currentTab = 1;
                        showParamSetting(fm);
                        break;
                    case R.id.setting:
                        currentTab = 2;
                        showEisSetting(fm);
                        break;
                }
            }
        });
    }

    /**
     * With RIGHT gravity, x is an offset from the right edge, so the window sits 280 pixels in
     * from that edge.
     */
    private void setWindowPosition() {
        Window win = getWindow();
        win.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 280;
        win.setAttributes(params);
    }

    private void initViews() {
        //如果是人脸识别打开，让eis界面失效不可点击
        if (CameraState.isFaceRecognition) {
            mEisSetting.setEnabled(false);
            mEisSetting.setTextColor(Color.GRAY);
        }
        setWindowPosition();
        mRGSettingTab.check(R.id.setting_mode);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause each time the panel leaves the foreground.
        CameraState.isFaceDetect = false;//关闭人脸对焦
        super.onPause();
    }

    /**
     * @needFunctions 设置界面标题回退
     */
    @OnClick(R.id.iv_back)
    public void iv_back() {
        returnToTabs(getFragmentManager());
    }

    /**
     * Toggles the title back and shows the fragment of the current tab again.
     */
    private void returnToTabs(FragmentManager fm) {
        // A null title is enough here: coming from the titled bar, updateTitle only swaps
        // visibilities, and the tab row reappears.
        updateTitle((String) null);
        FragmentTransaction tr = fm.beginTransaction();
        // Slides left to right, the reverse of the animation each sub-page opens with.
        tr.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right);
        // Each tab, EIS included, shows its own fragment again in place of the sub-page.
        if (currentTab == 0) {
            commitFragment(tr, new TabModeSettingFragment());
        } else if (currentTab == 1) {
            commitFragment(tr, new TabParamSettingFragment());
        } else if (currentTab == 2) {
            commitFragment(tr, new TabEisSettingFragment());
        }
    }

    /**
     * @needFunctions 显示eis设置界面
     */
    private void showEisSetting(FragmentManager fm) {
        replaceFragment(fm, new TabEisSettingFragment());
    }

    /**
     * @needFunctions 显示参数设置界面
     */
    private void showParamSetting(FragmentManager fm) {
        replaceFragment(fm, new TabParamSettingFragment());
    }

    /**
     * @needFunctions 显示模式设置界面
     */
    private void showModeSetting(FragmentManager fm) {
        replaceFragment(fm, new TabModeSettingFragment());
    }

    /**
     * A plain replace with no animation, used when switching between tabs.
     */
    private void replaceFragment(FragmentManager fm, Fragment eisSettingFragment) {
        FragmentTransaction tr = fm.beginTransaction();
        tr.replace(R.id.fast_setting_fragment_container, eisSettingFragment);
        tr.commit();
    }

    /**
     * Commits a transaction the caller has already begun and given its animations, so the caller
     * must not commit it again.
     */
    private void commitFragment(FragmentTransaction tr, Fragment eisSettingFragment) {
        tr.replace(R.id.fast_setting_fragment_container, eisSettingFragment);
        tr.commit();
    }

    /** The camera parameters (white balance ...) as the presenter holds them. */
    public CameraController getCameraParams() {
        return presenter;
    }

    /**
     * Each setter forwards its value unchanged to one presenter call. The mapping follows the
     * presenter methods: for example, the EV value goes to setImageStabilization and the shoot
     * mode to setFpvMode.
     */
    public void setEisAngle(float height) {
        presenter.setDetailParam1(height);
    }

    public void setIsoValue(int height) {
        presenter.setDetailParam2(height);
    }

    public void setWhiteBalance(int height) {
        presenter.setDetailParam0(height);
    }

    public void setEvValue(float height) {
        presenter.setImageStabilization(height);
    }

    public void setShootMode(int height) {
        presenter.setFpvMode(height);
    }

    public void startPreview() {
        presenter.queryDetailParam();
    }

    public void stopPreview() {
        presenter.queryBaseParam();
    }

    /**
     * Turns on auto white balance through the presenter, then closes the panel.
     */
    public void confirmAndExit() {
        presenter.enableAutoWhiteBalanceMode();
        finish();
    }

    /**
     * Its only effect is the presenter's enableGridMode call.
     */
    public void resetSettings() {
        presenter.enableGridMode();

    }

    /**
     * @needFunctions 拍照模式设置，
     */
    public void savePhotoMode(int mode) {
        // Stored under "photopic" in preferences before being sent to the camera, so the chosen
        // mode outlives the panel.
        PrefsStore.saveValue(this, "photopic", mode);
        presenter.setDetailParam3(mode);
    }


    //--------------------------------------Title Update---------------------------------------

    private void updateTitle(String title) {
        // Worked case: with tabs showing, showIsoSetting sets the text to the ISO string, shows
        // the bar and hides the tabs. The next call (the back press) hides the bar, shows the tabs
        // and ignores its title argument. Opening and going back must therefore alternate, because
        // two show calls in a row bring the tab row back.
        if (mTitleTabs.getVisibility() == View.VISIBLE) {
            mTitle.setText(title);
            mTitleWhiteBalance.setVisibility(View.VISIBLE);
            mTitleTabs.setVisibility(View.GONE);
        } else {
            mTitleWhiteBalance.setVisibility(View.GONE);
            mTitleTabs.setVisibility(View.VISIBLE);
        }
    }

//-----------------------------------TAB FRAGMENTS------------------------------------------

    /**
     * @needFunctions 显示多拍设置界面
     */
    public void showMultiPhotoSetting(FragmentManager fm) {
        // The title comes from AppDialogs.getString2 and is set before the header is toggled.
        updateTitle(AppDialogs.getString2(R.string.multi_photo));
        FragmentTransaction tr = fm.beginTransaction();
        // Every sub-page enters from the right and pushes the current page out to the left.
        tr.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        if (multiPhotoFragment == null) {
            multiPhotoFragment = new TabMultiPhotoSettingFragment();
        }
        commitFragment(tr, multiPhotoFragment);
    }

    public void showWhiteBalanceSetting(FragmentManager fm) {
        updateTitle(AppDialogs.getString2(R.string.white_balance));
        FragmentTransaction tr = fm.beginTransaction();
        tr.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        commitFragment(tr, new TabWhiteBalanceSettingFragment());
    }

    public void showIsoSetting(FragmentManager fm) {
        updateTitle(AppDialogs.getString2(R.string.iso_setting));
        FragmentTransaction tr = fm.beginTransaction();
        tr.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        commitFragment(tr, new TabISOSettingFragment());
    }

    public void showEvSetting(FragmentManager fm) {
        updateTitle(AppDialogs.getString2(R.string.ev_setting));
        FragmentTransaction tr = fm.beginTransaction();
        tr.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        commitFragment(tr, new TabEVSettingFragment());
    }

    /**
     * @needFunctions 显示eis俯仰角设置界面
     */
    public void showAngleSetting(FragmentManager fm) {
        // Shows the same fragment type as the EIS tab, but as a titled sub-page with the slide
        // animation.
        updateTitle(AppDialogs.getString2(R.string.angle));
        FragmentTransaction tr = fm.beginTransaction();
        tr.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        commitFragment(tr, new TabEisSettingFragment());
    }


    /**
     * @needFunctions 显示FPV设置界面
     */
    public void showFpvSetting(FragmentManager fm) {
        updateTitle(AppDialogs.getString2(R.string.fpv_switch_title));
        FragmentTransaction tr = fm.beginTransaction();
        tr.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        commitFragment(tr, new TabVideoFpvFragment());
    }

    /**
     * @needFunctions 显示延时拍照界面
     */
    public void showDelayPhotoSetting(FragmentManager fm) {
        updateTitle(AppDialogs.getString2(R.string.delayphoto));
        FragmentTransaction tr = fm.beginTransaction();
        tr.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
        commitFragment(tr, new TabDelayPhotoFragment());
    }
}
