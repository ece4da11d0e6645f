/*
 * Full-screen settings screen that places a stabilisation settings fragment, chosen from the
 * launching intent, into its container view. onCreate sets the layout, builds the presenter with
 * this activity as its context provider, binds the views and then shows the fragment. updateAlpha
 * forwards a value from the UI to that presenter. Pausing clears the shared face-detect flag, and
 * the back key is swallowed.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.callback.ContextProvider;
import com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.RoundVideoEisSettingFragment;
import com.pridefen.cameratime.gcs.ui.fragment.cameracontrol.TabTenVideoEisSettingFragment;
import com.pridefen.cameratime.gcs.ui.presenter.MoreFunctionPresenter;

public class MoreFunParaActivity extends BaseActivity implements ContextProvider {
    @Bind(R.id.activity_title)
    RelativeLayout activityTitle;
    @Bind(R.id.more_setting_fragment_container)
    FrameLayout moreSettingFragmentContainer;
    @Bind(R.id.camera_setting_full_container)
    RelativeLayout cameraSettingFullContainer;
    private MoreFunctionPresenter presenter;
    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {
    }

    @Override
    public Context getContext() {
        // Gives the presenter this activity through the ContextProvider interface.
        return MoreFunParaActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_more_para);
        presenter = new MoreFunctionPresenter(MoreFunParaActivity.this);
        // Must come after setContentView, because binding looks the views up in the layout that
        // was just set.
        ButterKnife.bind(this);
        showInitialFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void showInitialFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        // An intent with no extras shows the ten-second video fragment. With extras, the round
        // video fragment is shown only when pageFlag equals "360Video".
        if (getIntent() != null && getIntent().getExtras() != null) {
            if ("360Video".equals(getIntent().getExtras().getString("pageFlag"))) {//360视频模式下的防抖
                switchFragment(fragmentManager, new RoundVideoEisSettingFragment());
            }
        } else switchFragment(fragmentManager, new TabTenVideoEisSettingFragment());//十秒视频防抖
    }


    private void switchFragment(FragmentManager fragmentManager, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is already in the container before adding the new one.
        // commit schedules the change rather than running it at once.
        transaction.replace(R.id.more_setting_fragment_container, fragment);
        transaction.commit();
    }

    /**
     * 更新设置数值
     */
    public void updateAlpha(float videoangle) {
        // Passes the value to the presenter unchanged, so 90.0f becomes the angle given to
        // setVideoAngle.
        presenter.setVideoAngle(videoangle);
    }


    @Override
    protected void onPause() {
        // Cleared before the superclass pause, so the shared CameraState flag is off once this
        // screen leaves the foreground.
        CameraState.isFaceDetect = false;
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key so it does not close this screen. All other
            // keys get the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
