/*
 * Hosts three tabs (FTP upgrade, OTA upgrade and storage) and shows the chosen tab's child
 * fragment in settings_more_fm_container. The tab index comes from the "otherWhichFragment"
 * argument, falls back to 0, and each switch goes through showTab, which marks the tab as selected
 * and replaces the container's content. Leaving the FTP or OTA tab first asks that child whether
 * to intercept. If the child takes over, it calls back onExit to finish the switch. Red dots show
 * from a stored preference (OS) and on start or event 143 (FTP).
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.utils.DroneUtils;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.fragment.ftpupgrade.MoreFTPUpradeFragment;
import com.pridefen.cameratime.gcs.ui.fragment.otaupgrade.MoreOTAUpradeFragment;

import java.util.ArrayList;
import java.util.List;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 固件升级
 */

public class SettingsMoreFragment extends Fragment implements View.OnClickListener {


    @Bind(R.id.rb_ota_upgrade)
    TextView rbOtaUpgrade;
    @Bind(R.id.rb_ftp_upgrade)
    TextView rbFtpUpgrade;
    @Bind(R.id.rb_storage_rest)
    TextView rbStorageRest;
    @Bind(R.id.settings_more_fm_container)
    FrameLayout settingsMoreFmContainer;
    @Bind(R.id.iv_os_dot)
    ImageView ivOsDot;
    @Bind(R.id.iv_ftp_dot)
    ImageView ivFtpDot;


    private MoreOTAUpradeFragment otaFragment;
    private MoreFTPUpradeFragment ftpFragment;
    private MoreStorageFragment storageFragment;
    private FragmentManager fragmentManager;

    private final String ftpTag = "tag_fragment_ftp_uprade";
    private final String otaTag = "tag_fragment_ota_uprade";
    private final String storageTag = "tag_fragment_storage";
    /**
     * currentIndex is -1 until the first showTab. clickedIndex is a field so that exit callbacks
     * running later switch to the most recently clicked tab.
     */
    private int currentIndex = -1,clickedIndex;
    private int initialIndex = -1;

    /**
     * The list order is the tab index: 0 FTP, 1 OTA, 2 storage. This order must match the cases in
     * showTab and onClick.
     */
    private List<View> tabViews = new ArrayList<View>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            switch (eventCenter.getEventCode()) {
                case 143:
                    // The null check skips the dot once unbind has cleared the field, for an event
                    // that arrives after the view is gone.
                    if (ivFtpDot != null) {
                        DroneUtils.showRedDot(ivFtpDot);
                    }
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View view = UiUtils.inflateView(R.layout.fragment_settings_more, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(this.getClass().getSimpleName());
    }

    private void initViews(View view) {
        // The stored value is cast to Boolean, and the default is false. When it is false, the dot
        // is INVISIBLE, so it keeps its layout space.
        boolean isShowRedDot = (Boolean) PrefsStore.getValue(getActivity(), "isShowOSRedDot", false);
        ivOsDot.setVisibility(isShowRedDot ? View.VISIBLE : View.INVISIBLE);
        DroneUtils.showRedDot(ivFtpDot);

        rbFtpUpgrade.setOnClickListener(this);
        rbOtaUpgrade.setOnClickListener(this);
        rbStorageRest.setOnClickListener(this);

        // getFragmentManager is the manager this fragment itself belongs to, not a child manager,
        // so the tab fragments sit beside this one in that manager.
        fragmentManager = getFragmentManager();
        tabViews.add(rbFtpUpgrade);
        tabViews.add(rbOtaUpgrade);
        tabViews.add(rbStorageRest);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument or -1 opens tab 0. Any other value goes straight to showTab. For
            // example, 5 sets currentIndex to 5, selects no tab and adds no child.
            initialIndex = bundle.getInt("otherWhichFragment", -1);
        }
        if (initialIndex != -1) {
            showTab(initialIndex);
        } else {
            showTab(0);
        }
    }

    private void updateTabSelection(int tabIndex) {
        // Exactly one tab is selected when tabIndex is 0 to 2; for any other index, all three are
        // deselected.
        for (int i = tabViews.size() - 1; i >= 0; i--) {
            if (i == tabIndex) {
                tabViews.get(i).setSelected(true);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * currentIndex is set before the transaction, so a click during the switch compares against
     * the new tab.
     */
    private void showTab(int index) {
        currentIndex = index;
        updateTabSelection(index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (index) {
            case 0:
                // Each call creates a new child, and replace removes whatever the container holds,
                // so returning to a tab starts it over and the old reference is overwritten.
                ftpFragment = new MoreFTPUpradeFragment();
                transaction.replace(R.id.settings_more_fm_container, ftpFragment, ftpTag);
                break;
            case 1:
                otaFragment = new MoreOTAUpradeFragment();
                transaction.replace(R.id.settings_more_fm_container, otaFragment, otaTag);
                break;
            case 2:
                storageFragment = new MoreStorageFragment();
                transaction.replace(R.id.settings_more_fm_container, storageFragment, storageTag);
                break;
            default:
                break;
        }

        LogUtils.logError("SettingsMoreFragment", "SettingsMoreFragment");

        // commitAllowingStateLoss commits even after the activity has saved its state, but that
        // transaction can then be lost if the state is restored.
        transaction.commitAllowingStateLoss();

    }

    private void hideAllFragments(FragmentTransaction transaction) {
        if (ftpFragment != null)
            transaction.hide(ftpFragment);
        if (otaFragment != null)
            transaction.hide(otaFragment);
        if (storageFragment != null)
            transaction.hide(storageFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_ftp_upgrade://进行固件升级
                clickedIndex = 0;
                break;
            case R.id.rb_ota_upgrade:
                clickedIndex = 1;
                break;
            case R.id.rb_storage_rest:
                clickedIndex = 2;
                break;
        }
        // A click on the tab that is already shown does nothing.
        if (currentIndex != clickedIndex) {
            if (currentIndex == 1 && otaFragment != null) {
                // handleBackPressed returns true when the OTA child takes over leaving, in which
                // case the switch waits for onExit; false switches at once.
                boolean isHandle = otaFragment.handleBackPressed(2, new MoreOTAUpradeFragment.ExitListener() {
                    @Override
                    public void onExit() {
                        showTab(clickedIndex);
                    }
                });
                if (!isHandle) {
                    showTab(clickedIndex);
                }
            } else if (currentIndex == 0 && ftpFragment != null) {
                // The FTP child uses the same contract through onBackPressed: true defers the
                // switch to onExit, and false means switch now.
                boolean isHandle = ftpFragment.onBackPressed(2, new MoreFTPUpradeFragment.ExitCallback() {
                    @Override
                    public void onExit() {
                        showTab(clickedIndex);
                    }
                });
                if (!isHandle) {
                    showTab(clickedIndex);
                }
            }  else {
                // The storage tab, or an FTP/OTA tab whose child is null, is left without asking.
                showTab(clickedIndex);
            }
        }
    }


    /**
     * Returns -1 before any tab has been shown.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns the most recently created OTA child, or null if that tab was never opened.
     */
    public MoreOTAUpradeFragment getOtaFragment() {
        return otaFragment;
    }

    public MoreFTPUpradeFragment getFtpFragment() {
        return ftpFragment;
    }
}
