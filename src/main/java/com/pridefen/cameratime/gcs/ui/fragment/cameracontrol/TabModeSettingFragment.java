/*
 * Offers single shot, multi-shot and delayed shot as three tappable rows; their clicks are wired
 * by the generated binder from the @OnClick methods. On view creation it shows
 * CameraState.timerDelay as an image level and highlights one label by
 * CameraState.isAutoWhiteBalance. Single shot reports an analytics event, confirms and exits
 * through the CameraSettingDialog, and posts event 82 with byte 1. The other two rows open further
 * settings through the dialog with this fragment's FragmentManager.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.activity.CameraSettingDialog;
import com.pridefen.cameratime.gcs.ui.presenter.CameraController;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：拍照模式设置
 */
public class TabModeSettingFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    @Bind(R.id.single_photo)
    LinearLayout singlePhoto;
    @Bind(R.id.multi_photo)
    LinearLayout multiPhoto;
    @Bind(R.id.tv_single_photo)
    TextView tvSinglePhoto;
    @Bind(R.id.tv_muilti_photo)
    TextView tvMuiltiPhoto;
    @Bind(R.id.img_delay_photo)
    ImageView imgDelayPhoto;
    @Bind(R.id.ll_delay_photo)
    LinearLayout llDelayPhoto;
    private CameraSettingDialog cameraDialog;
    private CameraController modeController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_camera_mode_setting, null);
        ButterKnife.bind(this, view);
        setupListeners();
        initData();
        return view;
    }

    private void setupListeners() {


    }

    private void initData() {
        cameraDialog = (CameraSettingDialog) getActivity();
        modeController = cameraDialog.getPresenter();
        updateDelayImage(CameraState.timerDelay);
        // The highlight colour goes to the single-shot label when the flag is set and to the
        // multi-shot label otherwise; the other label keeps its layout colour.
        if (CameraState.isAutoWhiteBalance) {
            tvSinglePhoto.setTextColor(Color.parseColor("#01ade5"));
        } else {
            tvMuiltiPhoto.setTextColor(Color.parseColor("#01ade5"));
        }

    }

    @OnClick(R.id.single_photo)
    public void single_photo() {
        AnalyticsUtils.reportEventForDevice("9modesingleshot",CameraState.productCode);
        cameraDialog.confirmAndExit();
        // The multi-shot tab posts code 82 with position + 2, which is never below 2, so byte 1
        // stays distinct from every multi-shot value.
        EventBus.getDefault().post(new EventCenter<Byte>(82, (byte) 1));

    }

    @OnClick(R.id.multi_photo)
    public void multi_photo() {
        AnalyticsUtils.reportEventForDevice("10continuousshootingmode",CameraState.productCode);
        // resetSettings runs before the multi-shot settings are shown.
        cameraDialog.resetSettings();
        cameraDialog.showMultiPhotoSetting(getFragmentManager());
    }

    @OnClick(R.id.ll_delay_photo)
    public void setLlDelayPhoto() {
        AnalyticsUtils.reportEventForDevice("17timedelayshooting",CameraState.productCode);
        cameraDialog.showDelayPhotoSetting(getFragmentManager());
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Has no effect; the returned ID is discarded.
        adapterView.getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Maps delays to image levels: 0→1, 3→2, 5→3, 10→4 and 20→5. Any other delay, e.g. 7, falls
     * back to level 1, the same as 0.
     */
    private void updateDelayImage(int delay) {
        switch (delay) {
            case 0:
                imgDelayPhoto.setImageLevel(1);
                break;
            case 3:
                imgDelayPhoto.setImageLevel(2);
                break;
            case 5:
                imgDelayPhoto.setImageLevel(3);
                break;
            case 10:
                imgDelayPhoto.setImageLevel(4);
                break;
            case 20:
                imgDelayPhoto.setImageLevel(5);
                break;
            default:
                imgDelayPhoto.setImageLevel(1);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

    }
}
