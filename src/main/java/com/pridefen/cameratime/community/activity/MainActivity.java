/*
 * Runs the app's main screen: a bottom bar of three tabs swaps discovery, device, and personal or
 * login fragments inside one container. Each fragment is kept once created and hidden rather than
 * replaced. onCreate binds views, registers with EventBus and shows tab 0. A pooled thread handles
 * the login check, network routing, receiver registration and push setup. Bus events toggle an
 * update badge, start a delayed round of startup checks, or refresh the personal tab. onResume
 * refreshes that tab too, so it matches the current user status. In portrait, two back presses
 * within a second finish every tracked activity and end the process.
 */
package com.pridefen.cameratime.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.push.PushManager;
import com.pridefen.cameratime.common.receiver.NetStateReceiver;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.DroneUtils;
import com.pridefen.cameratime.common.utils.Md5Utils;
import com.pridefen.cameratime.common.utils.OsUpdateUtils;
import com.pridefen.cameratime.common.utils.UpdateManager;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.fragment.LoginFirstFragment;
import com.pridefen.cameratime.community.fragment.PersonalFragment;
import com.pridefen.cameratime.community.fragment.discovery.DeviceFragment;
import com.pridefen.cameratime.community.fragment.discovery.DiscoveryFragment;
import com.pridefen.cameratime.community.service.CommunityService;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.utility.core.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;
import me.lxw.dtl.util.MainHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends MyBaseActivity {
    private final String logTag = "++++" + getClass().getSimpleName();
    private FragmentManager fragmentManager;
    /**
     * Tab picked by the latest click; onTabClicked compares it with selectedTab to decide between
     * switching and re-click handling.
     */
    private int currentTab;
    private DiscoveryFragment discoveryFragment;
    private final String tagDiscovery = "tag_fragment_discovery";
    private DeviceFragment deviceFragment;
    private final String tagDevice = "tag_fragment_device";
    private PersonalFragment personalFragment;
    private final String tagPersonal = "tag_fragment_personal";
    private LoginFirstFragment loginFirstFragment;
    private final String tagLoginFirst = "tag_fragment_login_first";
    /**
     * User status seen the last time tab 2 was shown; showFragment drops the cached
     * PersonalFragment when the current status differs from it.
     */
    private int lastUserState = 0;
    /**
     * Static flag set true by the background task in onCreate and false in onDestroy, readable
     * without an instance.
     */
    public static boolean isAlive = false;
    /**
     * Stays -1 until the first click, because initViews shows tab 0 without setting it, so the
     * first tap on any tab, tab 0 included, runs showFragment.
     */
    private int selectedTab = -1;
    /**
     * Tab views in index order 0 discovery, 1 device, 2 mine, matching the type codes used by
     * showFragment and setTabSelected.
     */
    private List<View> tabViews = new ArrayList<View>();
    private ImageView updateRedDot;
    @Bind(R.id.iv_device)
    ImageView ivDevice;
    private NetStateReceiver netStateReceiver = null;
    /**
     * Time in milliseconds of the back press that last showed the exit toast, the start of the
     * one-second double-press window.
     */
    private long lastBackPressTime;


    /**
     * Event 113 toggles the update red dot, 118 schedules the delayed init unless
     * CameraState.isInAir is set, and 318 reloads tab 2. A null event is ignored.
     */
    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            int eventCode = eventCenter.getEventCode();
            Object obj = eventCenter.getData();
            switch (eventCode) {
                case 113:
                    // For this event the data must be a Boolean; the red dot is only touched once
                    // initViews has looked it up.
                    boolean isShowRedDot = (Boolean) obj;
                    if (isShowRedDot) {
                        if (updateRedDot != null) {
                            updateRedDot.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (updateRedDot != null) {
                            updateRedDot.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 118:
                    // While CameraState.isInAir is true the startup checks are skipped; otherwise
                    // onDelayedInit runs 200 ms later on the main handler.
                    if (!CameraState.isInAir) {
                        MainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onDelayedInit();
                            }
                        }, 200);
                    }
                    break;
                case 318:
                    ensureLoadViews();
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Pairs with the unregister in onDestroy, so bus events reach this activity for its whole
        // lifetime.
        EventBus.getDefault().register(this);
        // The work below runs on a pooled thread; only the logout and its toast are posted back to
        // the main thread, since they touch the UI.
        ThreadPoolManager.getInstance().executeCached(new Runnable() {

            @Override
            public void run() {
                // A logged-in session whose user id is "0" is treated as invalid and logged out.
                if (UserUtils.isLoggedIn() && "0".equals(UserUtils.getUserId())) {
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UserUtils.logout();
                            AppDialogs.showToastRes(R.string.str_login_out);
                        }
                    });
                }
                NetworkUtils.routeToPreferredNetwork(getApplicationContext());
                registerNetReceiver(MainActivity.this);
                // Adds this activity to the application list that exitApp later walks to finish
                // every screen.
                MyApplication.getActivities().add(MainActivity.this);// add activity into the stack
                // Seeds the baseline status that showFragment(2) compares against.
                lastUserState = UserUtils.getUserStatus();
                isAlive = true;
                initPush();
            }
        });
        // initViews runs at once on the main thread, so tab 0 appears without waiting for the
        // background task.
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Re-applies the preferred network route each time the window regains focus.
            NetworkUtils.routeToPreferredNetwork(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds tab 2 on every resume, so a user status change made while paused shows the
        // matching fragment.
        ensureLoadViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view bindings, the bus subscription and the network receiver set up during
        // creation.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        unregisterNetReceiver(this);
        ActivityStack.getInstance().removeActivity(this);
        isAlive = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An incoming intent with exit=true closes this activity; the extra defaults to false when
        // absent.
        if (intent != null) {
            boolean exit = intent.getBooleanExtra("exit", false);
            if (exit) {
                finish();
            }
        }
    }


    /**
     * Runs the deferred startup work after event 118: an update check, a one-time upload, the
     * total-time fetch, an OS version check and drone setup.
     */
    private void onDelayedInit() {
        //update check
        UpdateManager.getInstance().checkUpdate(this, 1);
        // CameraState.isSlowMotion acts as a once-only guard here: it is set before the upload, so
        // later calls skip the upload while it stays true.
        if (!CameraState.isSlowMotion) {
            CameraState.isSlowMotion = true;
            CommunityService.getInstance(this).upload(ApiEndpoints.dataUpdateUrl);
        }
        CommunityService.getInstance(this).fetchTotalTime();
        OsUpdateUtils.checkOsVersion(this);
        DroneUtils.init(this);
    }

    private void initViews() {
        updateRedDot = (ImageView) findViewById(R.id.update_red_dot);
        fragmentManager = this.getSupportFragmentManager();
        tabViews.add(findViewById(R.id.rl_discovery));//0
        tabViews.add(findViewById(R.id.rl_device));//1
        tabViews.add(findViewById(R.id.rl_mine));//2
        // Shows the discovery tab first without touching selectedTab.
        showFragment(0);
    }

    /**
     * Click handler for the three tabs: a new tab switches fragments, re-clicking tab 0 or 2 posts
     * event 306 with true, and re-clicking tab 1 only replays the icon animation.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_discovery://社区分类
                currentTab = 0;
                break;
            case R.id.rl_device://我的设备
                // The device icon animates on every tap of its tab, repeats included.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.device_icon_anim);
                animation.setInterpolator(new DecelerateInterpolator());
                ivDevice.startAnimation(animation);
                currentTab = 1;
                break;
            case R.id.rl_mine://我的
                currentTab = 2;
                break;
        }
        if (selectedTab != currentTab) {
            showFragment(currentTab);
            selectedTab = currentTab;
        } else {
            if (selectedTab == 0 || selectedTab == 2) {
                EventBus.getDefault().post(new EventCenter<Boolean>(
                        306, true));
            }
        }
    }

    /**
     * Only the personal tab is rebuilt, so a status change swaps between PersonalFragment and
     * LoginFirstFragment; other tabs are left alone.
     */
    public void ensureLoadViews() {
        if (selectedTab == 2) {
            showFragment(2);
        }
    }

    /**
     * Marks only the view at index type as selected; a type outside 0..2 clears every tab.
     */
    private void setTabSelected(int type) {
        for (int i = tabViews.size() - 1; i >= 0; i--) {
            if (i == type) {
                tabViews.get(i).setSelected(true);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * Swaps the visible fragment in one transaction: every existing fragment is hidden, then the
     * requested one is added on first use or its cached instance shown, so each tab keeps its
     * state between switches.
     */
    private void showFragment(int type) {
        //select
        setTabSelected(type);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (type) {
            case 0:
                if (discoveryFragment == null) {
                    discoveryFragment = new DiscoveryFragment();
                    transaction.add(R.id.fragment_container, discoveryFragment, tagDiscovery);
                } else {
                    transaction.show(discoveryFragment);
                }
                break;
            case 1:
                if (deviceFragment == null) {
                    deviceFragment = new DeviceFragment();
                    transaction.add(R.id.fragment_container, deviceFragment, tagDevice);
                } else {
                    transaction.show(deviceFragment);
                }
                break;
            case 2:
                // Status 1 gets the PersonalFragment; any other value gets the LoginFirstFragment.
                if (1 == UserUtils.getUserStatus()) {
                    // If the status changed since the last visit, for example from 0 to 1, the
                    // cached reference is dropped so a fresh PersonalFragment is added.
                    if (lastUserState != UserUtils.getUserStatus()) {
                        personalFragment = null;
                    }
                    if (personalFragment == null) {
                        personalFragment = new PersonalFragment();
                        transaction.add(R.id.fragment_container, personalFragment, tagPersonal);
                    } else {
                        transaction.show(personalFragment);
                    }
                    // Pairs with hideAllFragments, which clears the hint, so only the shown
                    // PersonalFragment reports itself visible to the user.
                    personalFragment.setUserVisibleHint(true);
                } else {
                    if (loginFirstFragment == null) {
                        loginFirstFragment = new LoginFirstFragment();
                        transaction.add(R.id.fragment_container, loginFirstFragment, tagLoginFirst);
                    } else {
                        transaction.show(loginFirstFragment);
                    }
                }
                // Recorded in both branches, so status going 1, then 0, then 1 again also yields a
                // new PersonalFragment on the third visit.
                lastUserState = UserUtils.getUserStatus();
                break;
        }
        // commit even if the activity state has already been saved
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides each fragment created so far; a null reference means that fragment was never added.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (discoveryFragment != null) {
            transaction.hide(discoveryFragment);
        }
        if (deviceFragment != null) {
            transaction.hide(deviceFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
            personalFragment.setUserVisibleHint(false);
        }
        if (loginFirstFragment != null) {
            transaction.hide(loginFirstFragment);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a back-key press is handled here; the back-key release and all other keys go to the
        // default dispatch.
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // In landscape a back press only rotates to portrait and is reported as consumed.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else {
                // Two presses within 1000 ms exit: a press at 5000 ms shows the toast, one at 5600
                // ms (600 apart) calls exitApp, while one at 6200 ms would show the toast again
                // and restart the window.
                if ((System.currentTimeMillis() - lastBackPressTime) > 1000L) {
                    AppDialogs.showToastRes(R.string.exit);
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    exitApp();
                }
                // The event never reaches super.dispatchKeyEvent, so the activity's default back
                // handling does not run for a portrait back press.
                result = false;
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * Does nothing when the tracked list is empty; otherwise it finishes each non-null activity,
     * and the finally block flushes analytics and ends the process even if finishing throws.
     */
    private void exitApp() {
        if (MyApplication.getActivities().size() > 0) {
            try {
                for (Activity activity : MyApplication.getActivities()) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AnalyticsUtils.flushData(MainActivity.this);
                System.exit(0);
            }
        }
    }

    private void initPush() {
        // Resets the launcher badge count to zero before setting up notifications.
        ShortcutBadger.applyCount(getApplicationContext(), 0);
        PushManager.getInstance().initNotification(this);

        // An alias is set only for a non-empty user id other than "0"; it is the MD5 of the id
        // joined with a fixed suffix, so the alias is a hash rather than the raw id.
        if (!"".equals(UserUtils.getUserId()) && !"0".equals(UserUtils.getUserId())) {
            String str = UserUtils.getUserId() + "YOUR_PUSH_SIGN_KEY";
            PushManager.getInstance().setAlias(getApplicationContext(), Md5Utils.md5OfString(str));
        }
    }

    /**
     * Listens for connectivity and Wi-Fi state broadcasts; the receiver is kept in
     * netStateReceiver so unregisterNetReceiver removes the same instance.
     */
    public void registerNetReceiver(Context context) {
        netStateReceiver = new NetStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        context.registerReceiver(netStateReceiver, intentFilter);
    }

    public void unregisterNetReceiver(Context context) {
        try {
            // Exceptions are only printed, so onDestroy keeps going if the receiver was never
            // registered, for example when the activity closes before the background task reaches
            // registration.
            context.unregisterReceiver(netStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
