/*
 * Lets the user pick one of two camera orientation panels, head or tail, and save that choice. The
 * stored setting from AppSettings.isFlyOrientationFan decides which panel starts highlighted.
 * Tapping a panel only updates headSelected and restyles both panels; nothing is stored until save
 * writes headSelected through AppSettings.setFlyOrientationFan, posts it on the EventBus with code
 * 104 and shows a toast. Showing the fragment again after it was hidden reloads the stored
 * setting, so an unsaved pick is dropped.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.AppSettings;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.community.bean.EventCenter;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述 相机方向设置
 */
public class CameraOritationFragment extends Fragment implements View.OnClickListener {
    /**
     * Pending choice, true for head and false for tail; it can differ from the stored setting
     * until save is called.
     */
    private boolean headSelected;
    @Bind(R.id.iv_uav_tail)
    ImageView ivUavTail;
    @Bind(R.id.tv_uav_tail)
    TextView tvUavTail;
    @Bind(R.id.tv_uav_tail_tips)
    TextView tvUavTailTips;
    @Bind(R.id.rl_uav_tail)
    LinearLayout rlUavTail;
    @Bind(R.id.iv_uav_head)
    ImageView ivUavHead;
    @Bind(R.id.tv_uav_head)
    TextView tvUavHead;
    @Bind(R.id.tv_uav_head_tips)
    TextView tvUavHeadTips;
    @Bind(R.id.rl_uav_head)
    LinearLayout rlUavHead;
    @Bind(R.id.save)
    TextView save;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View view = UiUtils.inflateView(R.layout.fragment_camera_oritation, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        initState();
    }

    /**
     * Also run from onHiddenChanged; setting the same click listeners again just replaces the
     * earlier ones.
     */
    private void initState() {
        rlUavTail.setOnClickListener(this);
        rlUavHead.setOnClickListener(this);
        headSelected = AppSettings.isFlyOrientationFan();
        if (headSelected) {
            selectHead();
        } else {
            selectTail();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two panel containers are registered with this listener. Tapping the panel that
        // is already selected reapplies the same styles and leaves the flag unchanged.
        switch (v.getId()) {
            case R.id.rl_uav_head:
                selectHead();
                headSelected = true;
                break;
            case R.id.rl_uav_tail:
                selectTail();
                headSelected = false;
                break;
        }
    }

    /**
     * Each select method styles one panel as selected and the other as normal, so exactly one
     * panel is highlighted at any time.
     */
    private void selectHead() {
        applyHeadSelectedStyle();
        applyTailNormalStyle();
    }

    private void selectTail() {
        applyTailSelectedStyle();
        applyHeadNormalStyle();
    }

    /**
     * Selected look: a blue stroke background, the _sel image and blue text on both labels; the
     * normal style uses the white stroke, the plain image and white text.
     */
    private void applyHeadSelectedStyle() {
        rlUavHead.setBackground(AppDialogs.getAppContext().getResources().getDrawable(R.drawable.blue_stroke_no_cornor));
        ivUavHead.setImageResource(R.mipmap.zipai_sel);
        tvUavHead.setTextColor(AppDialogs.getResources2().getColor(R.color.device_setting_blue));
        tvUavHeadTips.setTextColor(AppDialogs.getResources2().getColor(R.color.device_setting_blue));
    }

    private void applyHeadNormalStyle() {
        rlUavHead.setBackground(AppDialogs.getAppContext().getResources().getDrawable(R.drawable.white_stroke_no_cornor));
        ivUavHead.setImageResource(R.mipmap.zipai);
        tvUavHead.setTextColor(AppDialogs.getResources2().getColor(R.color.white));
        tvUavHeadTips.setTextColor(AppDialogs.getResources2().getColor(R.color.white));
    }

    private void applyTailSelectedStyle() {
        rlUavTail.setBackground(AppDialogs.getAppContext().getResources().getDrawable(R.drawable.blue_stroke_no_cornor));
        ivUavTail.setImageResource(R.mipmap.qujing_sel);
        tvUavTail.setTextColor(AppDialogs.getResources2().getColor(R.color.device_setting_blue));
        tvUavTailTips.setTextColor(AppDialogs.getResources2().getColor(R.color.device_setting_blue));
    }

    private void applyTailNormalStyle() {
        rlUavTail.setBackground(AppDialogs.getAppContext().getResources().getDrawable(R.drawable.white_stroke_no_cornor));
        ivUavTail.setImageResource(R.mipmap.qujing);
        tvUavTail.setTextColor(AppDialogs.getResources2().getColor(R.color.white));
        tvUavTailTips.setTextColor(AppDialogs.getResources2().getColor(R.color.white));
    }


    @OnClick(R.id.save)
    public void save() {
        saveOrientation(headSelected);
    }

    /**
     * Writes the setting first, so a subscriber to code 104 that reads AppSettings sees the new
     * value; the toast is shown on every save, even when the value did not change.
     */
    private void saveOrientation(boolean headSelected) {
        AppSettings.setFlyOrientationFan(headSelected);
        EventBus.getDefault().post(new EventCenter<Boolean>(104, headSelected));
        AppDialogs.showToastRes(R.string.set_gesture_success);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the change to visible reloads state, so a choice that was made but not saved is
        // replaced by the stored one when the fragment comes back.
        if (!hidden) {
            initViews();
        }
        super.onHiddenChanged(hidden);
    }
}
