/*
 * Lets the user pick one of two rocker layouts and save that choice after a confirmation dialog.
 * loadSavedMode reads the stored rocker mode into currentMode and highlights the matching frame,
 * and tapping a frame changes only the highlight and currentMode. Confirming stores pendingMode as
 * the operate mode and currentMode as the rocker mode, then posts events 114 and 130 for other
 * subscribers; cancelling stores nothing.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.community.bean.EventCenter;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;

public class RCRockerFragment extends Fragment {
    @Bind(R.id.iv_roker_american_sel)
    ImageView ivRokerAmericanSel;
    @Bind(R.id.fl_roker_amerivan)
    FrameLayout flRokerAmerivan;
    @Bind(R.id.iv_roker_japanese_sel)
    ImageView ivRokerJapaneseSel;
    @Bind(R.id.fl_roker_japan)
    FrameLayout flRokerJapan;
    /**
     * Selected rocker layout: 0 for the American frame, 1 for the Japanese frame. It starts from
     * AppSettings.getRockerMode and is written back only when the dialog is confirmed.
     */
    private int currentMode;
    /**
     * Operate mode this screen saves; loadSavedMode always sets it to 2.
     */
    private int pendingMode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View view = UiUtils.inflateView(R.layout.fragment_rc_rocker, container, false);
        ButterKnife.bind(this, view);
        initSelection();
        return view;
    }

    private void initSelection() {
        loadSavedMode();
    }

    private void loadSavedMode() {
        currentMode = AppSettings.getRockerMode();
        pendingMode = 2;
        // A stored value other than 0 or 1 leaves both frames as the layout draws them, and save
        // stores that value back unchanged unless a frame is tapped first.
        if (currentMode == 0) {
            selectAmerican();
        } else if (currentMode == 1) {
            selectJapanese();
        }
    }

    /**
     * The chosen frame gets a blue stroke and a visible selection image, and the other frame a
     * white stroke and a hidden image; selectJapanese is the mirror case.
     */
    private void selectAmerican() {
        flRokerAmerivan.setBackground(AppDialogs.getAppContext().getResources().getDrawable(R.drawable.blue_stroke_no_cornor));
        ivRokerAmericanSel.setVisibility(View.VISIBLE);
        flRokerJapan.setBackground(AppDialogs.getAppContext().getResources().getDrawable(R.drawable.white_stroke_no_cornor));
        ivRokerJapaneseSel.setVisibility(View.GONE);
    }

    private void selectJapanese() {
        flRokerAmerivan.setBackground(AppDialogs.getAppContext().getResources().getDrawable(R.drawable.white_stroke_no_cornor));
        ivRokerAmericanSel.setVisibility(View.GONE);
        flRokerJapan.setBackground(AppDialogs.getAppContext().getResources().getDrawable(R.drawable.blue_stroke_no_cornor));
        ivRokerJapaneseSel.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.fl_roker_amerivan)
    public void handleLeftThrottle() {
        selectAmerican();
        currentMode = 0;
    }

    @OnClick(R.id.fl_roker_japan)
    public void handlerRightThrottle() {
        selectJapanese();
        currentMode = 1;
    }

    @OnClick(R.id.rocker_mode_save)
    public void save() {
        MaterialDialog dialog = AppDialogs.buildControlModeDialog(getActivity())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The shared tab marker is already set to 116 when the events below are
                        // posted.
                        CameraState.currentTab = 116;
                        // Posts event 114 with mode 2 first; event 130 follows only after the
                        // rocker mode has been stored.
                        saveMode(pendingMode);
                        AppSettings.setRockerMode(currentMode);
                        EventBus.getDefault().post(new EventCenter<>(130, Integer.valueOf(currentMode)));
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void saveMode(int mode) {
        AppSettings.setOperateMode(MyApplication.getAppContext(), mode);
        EventBus.getDefault().post(new EventCenter<>(114, Integer.valueOf(mode)));
    }

    /**
     * Only unbinds views; this fragment posts events but never registers, so there is nothing to
     * unregister.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
