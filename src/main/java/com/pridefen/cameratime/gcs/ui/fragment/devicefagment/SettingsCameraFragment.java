/*
 * Hosts three camera settings pages as child fragments in one FrameLayout and switches between
 * them with three radio buttons. setupViews wires the buttons to onClick, records them in tabViews
 * and opens page 0. onClick maps the clicked id to a tab index and calls showTab only when it
 * differs from lastTab. showTab marks the matching button, then in one transaction hides every
 * page created so far and adds or shows the chosen one, so each page is built once and then
 * reused.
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
import com.pridefen.cameratime.common.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

import me.lxw.dtl.util.UiUtils;

public class SettingsCameraFragment extends Fragment implements View.OnClickListener {
    @Bind(R.id.rb_camera_oritention)
    RadioButton rbCameraOritention;
    @Bind(R.id.rb_takephoto_viberator)
    RadioButton rbTakephotoViberator;
    @Bind(R.id.rb_app_mute)
    RadioButton rbAppMute;
    @Bind(R.id.settings_camera_fm_container)
    FrameLayout settingsCameraFmContainer;
    private View rootView;
    /**
     * Tags passed to add when each page fragment is first created.
     */
    private final String oritationTag = "tag_fragment_camera_oritation";
    private final String takePhotoVibrateTag = "tag_fragment_camera_take_photo_vibrate";
    private final String appMuteTag = "tag_fragment_camera_app_mute";
    private FragmentManager fragmentManager;
    /**
     * Page fragments stay null until their tab is first shown; that null is how showTab chooses
     * add over show and how hideAllFragments skips pages not yet created.
     */
    private CameraTakePhotoVibrateFragment takePhotoVibrateFragment;
    private CameraOritationFragment oritationFragment;
    private CameraAppMuteFragment appMuteFragment;

    /**
     * Tab index 0, 1 or 2 from the last handled click; lastTab is the tab last opened by a click,
     * and -1 means none yet.
     */
    private int selectedTab;
    private int lastTab = -1;
    /**
     * Holds the same buttons as the bound fields, in tab order, so index i is tab i for
     * updateTabSelection.
     */
    private List<View> tabViews = new ArrayList<View>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        rootView = UiUtils.inflateView(R.layout.fragment_settings_camera,container,false);
        // Binding must come before setupViews, which calls setOnClickListener on the bound fields.
        ButterKnife.bind(this,rootView);
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views through the ViewBinder; the page fragments and fragmentManager
        // stay referenced.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is reported under the class's simple name, opened here and closed by the
        // matching call in onPause.
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
    }


    private void setupViews(){
        rbCameraOritention.setOnClickListener(this);
        rbTakephotoViberator.setOnClickListener(this);
        rbAppMute.setOnClickListener(this);
        fragmentManager = getFragmentManager();
        tabViews.clear();
        tabViews.add(rootView.findViewById(R.id.rb_camera_oritention));
        tabViews.add(rootView.findViewById(R.id.rb_takephoto_viberator));
        tabViews.add(rootView.findViewById(R.id.rb_app_mute));
        // Shows the first page directly and resets lastTab, so a first click on any tab, tab 0
        // included, still reruns showTab.
        lastTab = -1;
        showTab(0);
    }

    private void updateTabSelection(int tabType) {
        // Selects only the entry at tabType and clears the rest, so showTab(2) leaves buttons 0
        // and 1 unselected; an index outside 0 to 2 clears all three.
        for (int i = tabViews.size() - 1; i >= 0; i--) {
            if (i == tabType)
                tabViews.get(i).setSelected(true);
            else
                tabViews.get(i).setSelected(false);
        }
    }

    private void showTab(int tabType) {
        updateTabSelection(tabType);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding every created page first keeps at most one visible; the chosen page, if it
        // already exists, is hidden and then shown in the same transaction, so it ends up visible.
        hideAllFragments(fragmentTransaction);
        switch (tabType) {
            case 0:
                rbCameraOritention.setChecked(true);
                if (oritationFragment == null) {
                    oritationFragment = new CameraOritationFragment();
                    fragmentTransaction.add(R.id.settings_camera_fm_container,
                            oritationFragment, oritationTag);
                } else {
                    fragmentTransaction.show(oritationFragment);
                }
                break;
            case 1:
                rbTakephotoViberator.setChecked(true);
                if (takePhotoVibrateFragment == null) {
                    takePhotoVibrateFragment = new CameraTakePhotoVibrateFragment();
                    fragmentTransaction.add(R.id.settings_camera_fm_container,
                            takePhotoVibrateFragment, takePhotoVibrateTag);
                } else {
                    fragmentTransaction.show(takePhotoVibrateFragment);
                }
                break;

            case 2:
                rbAppMute.setChecked(true);
                if (appMuteFragment == null) {
                    appMuteFragment = new CameraAppMuteFragment();
                    fragmentTransaction.add(R.id.settings_camera_fm_container,
                            appMuteFragment, appMuteTag);
                } else {
                    fragmentTransaction.show(appMuteFragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw if the host state was already saved, but the
        // transaction can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        if (oritationFragment != null)
            fragmentTransaction.hide(oritationFragment);
        if (takePhotoVibrateFragment != null)
            fragmentTransaction.hide(takePhotoVibrateFragment);
        if (appMuteFragment != null)
            fragmentTransaction.hide(appMuteFragment);
    }

    @Override
    public void onClick(View view) {
        // An id other than the three buttons leaves selectedTab at its previous value, so the
        // check below compares against the old tab.
        switch (view.getId()) {
            case R.id.rb_camera_oritention:
                selectedTab = 0;
                break;
            case R.id.rb_takephoto_viberator:
                selectedTab = 1;
                break;
            case R.id.rb_app_mute:
                selectedTab = 2;
                break;
        }
        if (lastTab != selectedTab) {
            showTab(selectedTab);
            lastTab = selectedTab;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs setupViews again whenever the fragment becomes visible, which rebuilds tabViews
        // and falls back to the first page.
        if (!hidden)setupViews();
        super.onHiddenChanged(hidden);
    }
}
