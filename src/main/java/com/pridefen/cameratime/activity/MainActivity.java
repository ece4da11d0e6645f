/*
 * Runs the app's main screen: three bottom tabs whose content fragments are stacked in one
 * container and shown or hidden instead of replaced. A tab click goes through onTabClicked, which
 * calls switchFragment; that hides every fragment already made, then creates or shows the one for
 * the chosen index and updates the tab highlights. Tab 2 shows either PersonalFragment or
 * LoginFirstFragment, chosen from UserUtils.getLoginState() each time it is shown; onResume redoes
 * that choice through reselectPersonalTab. EventBus events update the update red dot or start the
 * update check. Pressing back twice within a second finishes every activity in MyApplication's
 * list and exits the process.
 */
package com.pridefen.cameratime.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.pridefen.cameratime.MyApplication;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config.AppConfig;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.fragment.DevicesFragment;
import com.pridefen.cameratime.fragment.DiscoveryFragment;
import com.pridefen.cameratime.fragment.LoginFirstFragment;
import com.pridefen.cameratime.fragment.PersonalFragment;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.manager.ActivityObserver;
import com.pridefen.cameratime.manager.AnalyticsManager;
import com.pridefen.cameratime.manager.UpdateChecker;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.RedDotUtils;
import com.pridefen.cameratime.utils.ServerDialogHelper;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.UserUtils;
import com.pridefen.corelibrary.analytics.AnalyticsAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends MyBaseActivity {
    /**
     * Filled by initViews in tab-index order (0 discovery, 1 device, 2 mine), so a position here
     * is the index used by switchFragment and updateTabSelection.
     */
    private List<View> tabViews = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long lastBackPressTime;
    private PersonalFragment personalFragment;
    private LoginFirstFragment loginFirstFragment;
    private DiscoveryFragment discoveryFragment;
    private DevicesFragment devicesFragment;
    private final String discoveryTag = "tag_fragment_discovery";
    private final String deviceTag = "tag_fragment_device";
    private final String personalTag = "tag_fragment_personal";
    private final String loginFirstTag = "tag_fragment_login_first";
    /**
     * Tab asked for by the latest click; keeps its old value when the device tab is clicked.
     */
    private int pendingTab;
    /**
     * Tab index last switched to by a click; -1 until the first click, even though initViews has
     * already shown tab 0.
     */
    private int currentTab = -1;
    private ImageView updateRedDot;
    /**
     * Login state seen when tab 2 was last shown (or at onCreate); switchFragment compares against
     * it to tell PersonalFragment the state changed.
     */
    private int loginState = 0;


    private void updateTabSelection(int index) {
        // Only the entry equal to index is selected; an index outside 0..2 leaves every tab
        // deselected.
        for (int i = tabViews.size() - 1; i >= 0; i--) {
            if (i == index) {
                tabViews.get(i).setSelected(true);

            } else {
                tabViews.get(i).setSelected(false);
            }

        }
    }

    private void initViews(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        tabViews.add(findViewById(R.id.rl_discovery));
        tabViews.add(findViewById(R.id.ll_device));
        tabViews.add(findViewById(R.id.rl_mine));

        switchFragment(0);

    }

    // 将所有的Fragment都置为隐藏状态。
    private void hideFragments(FragmentTransaction transaction) {
        if (discoveryFragment != null) {
            transaction.hide(discoveryFragment);
        }
        if (devicesFragment != null) {
            transaction.hide(devicesFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
            // Paired with setUserVisibleHint(true) when tab 2 is shown, so PersonalFragment's hint
            // follows its hidden/shown state.
            personalFragment.setUserVisibleHint(false);
        }

        if (loginFirstFragment != null) {
            transaction.hide(loginFirstFragment);
        }
    }

    /**
     * The parameter shadows the field of the same name, so this never updates the currentTab
     * field; onTabClicked does that after calling it. Each fragment is created and added with its
     * tag on first use, then only shown afterwards.
     */
    private void switchFragment(int currentTab) {
        updateTabSelection(currentTab);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (currentTab) {


            case 0:
                if (discoveryFragment == null) {
                    discoveryFragment = new DiscoveryFragment();
                    transaction.add(R.id.fragment_container, discoveryFragment, discoveryTag);
                } else {
                    transaction.show(discoveryFragment);
                }
                break;
            case 1:
                if (devicesFragment == null) {
                    devicesFragment = new DevicesFragment();
                    transaction.add(R.id.fragment_container, devicesFragment, deviceTag);
                } else {
                    transaction.show(devicesFragment);
                }
                break;
            case 2:
                // With a state of 1 the personal page is used, otherwise the login-first page;
                // both can end up added to the container, and hideFragments hides whichever
                // exists.
                if (UserUtils.getLoginState() == 1) {
                    if (personalFragment == null) {
                        personalFragment = new PersonalFragment();
                        transaction.add(R.id.fragment_container, personalFragment, personalTag);
                    } else {
                        transaction.show(personalFragment);
                    }
                    // Example: loginState was 0 at onCreate, the user logs in elsewhere, and on
                    // return this sees 1, so PersonalFragment gets onFlyResult(11, null) before
                    // being shown.
                    if (loginState != UserUtils.getLoginState()) {
                        personalFragment.onFlyResult(11, null);
                    }
                    personalFragment.setUserVisibleHint(true);
                } else {
                    if (loginFirstFragment == null) {
                        loginFirstFragment = new LoginFirstFragment();
                        transaction.add(R.id.fragment_container, loginFirstFragment, loginFirstTag);
                    } else {
                        transaction.show(loginFirstFragment);
                    }
                }
                loginState = UserUtils.getLoginState();
                break;
            default:
                break;
        }


        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
        // instance state has been saved, since this also runs from onResume and event callbacks.
        transaction.commitAllowingStateLoss();
    }


    /**
     * App更新检测
     */
    private void checkForUpdate() {
        // The red-dot check runs on every call, while the update request below runs at most once
        // per process because the static flag is set before it.
        RedDotUtils.getInstance().checkRedDot(this, 1);
        if (!AppConfig.isUpdateChecked) {
            AppConfig.isUpdateChecked = true;

            UpdateChecker.getInstance(this)
                    .checkUpdate("https://api.droneapp.example/data/updata");
        }

        new ServerDialogHelper(this, false);
    }

    private void exitApp() {
        // Finishes each activity still listed, then reports the kill to analytics and calls
        // System.exit in finally, so the process ends even if finishing throws.
        if (MyApplication.getActivityList().size() > 0) {
            try {
                for (Activity activity : MyApplication.getActivityList()) {
                    if (null != activity) {
                        activity.finish();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                AnalyticsManager.onKillProcess(this);
                System.exit(0);
            }
        }
    }

    public void reselectPersonalTab() {
        if (currentTab == 2) {
            switchFragment(2);
        }
    }

    /**
     * Back key events are consumed by returning true; all other keys go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Example: a press at t shows the toast and stores t; a second press at t+600 ms
                // (not over 1000) exits, while one at t+1500 ms only shows the toast again and
                // restarts the window.
                if (System.currentTimeMillis() - lastBackPressTime > 1000) {
                    ToastUtils.show(R.string.exit);
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    exitApp();
                    LogUtils.debug("exitApp", "" + (System.currentTimeMillis() - lastBackPressTime));
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before initViews so events posted while the first fragment starts are
        // received; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ActivityObserver.getInstance().register(this);
        // Added to the list exitApp walks, so this activity is finished on a double back press.
        MyApplication.getActivityList().add(this);
        initViews(savedInstanceState);

        updateRedDot = (ImageView) findViewById(R.id.update_red_dot);
        // Read before the expiry check below, so a logout there makes the next switch to tab 2 see
        // a change.
        loginState = UserUtils.getLoginState();
        //登录过期处理
        if (UserUtils.isLoggedIn() && "0".equals(UserUtils.getTokenState())) {
            UserUtils.logout();
            ToastUtils.show(R.string.str_login_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ActivityObserver.getInstance().unregister(this);
        ActivityManager2.getInstance().removeActivity(this);
    }

    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        if (null == eventCenter) {
            return;
        }
        int eventCode = eventCenter.getEventCode();
        Object data = eventCenter.getData();
        switch (eventCode) {
            case 113:
                // Data for code 113 must be a Boolean; null or another type fails on unboxing or
                // cast.
                boolean isUpdate = (boolean) data;
                if (updateRedDot != null) {
                    if (isUpdate) {
                        updateRedDot.setVisibility(View.VISIBLE);
                    } else {
                        updateRedDot.setVisibility(View.GONE);
                    }
                }
                break;

            case 118:
                if (!AppConfig.skipUpdateCheck) {
                    checkForUpdate();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            AnalyticsAgent.onResume(getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Re-runs the tab 2 choice on each resume, so a login or logout done in another activity
        // is shown on return.
        reselectPersonalTab();
    }

    /**
     * 切换Tab时相应底部Tab的切换
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_discovery:
                pendingTab = 0;
                break;
            case R.id.rl_mine:
                pendingTab = 2;
                break;
            case R.id.ll_device:

                // Opens a separate activity rather than a tab; pendingTab is untouched, so the
                // check below acts on the previously chosen tab.
                startActivity(new Intent(this, DevicesActivity.class));


                break;


        }
        if (currentTab != pendingTab) {
            switchFragment(pendingTab);
            currentTab = pendingTab;
        } else {
            // Clicking the tab that is already current posts event 306 instead of switching.
            EventBus.getDefault().post(new EventCenter<>(306, true));
        }
    }
}
