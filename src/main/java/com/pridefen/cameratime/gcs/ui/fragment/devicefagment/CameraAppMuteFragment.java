/*
 * Shows a single switch that turns photo muting on or off and keeps the choice in PrefsStore under
 * the key photomute, defaulting to off. Each time the view is created the stored value is shown on
 * the switch and announced on the default EventBus as an EventCenter with code 87. Each toggle
 * saves the new value and posts the same code with it.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.widgets.SwitchButtonView;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述 设备设置飞机 静音设置
 */
public class CameraAppMuteFragment extends Fragment {


    @Bind(R.id.photo_mute)
    SwitchButtonView photoMute;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View view = UiUtils.inflateView(R.layout.fragment_camera_app_mute, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        loadMuteState();
        setListeners();
    }

    private void loadMuteState() {
        boolean state = (Boolean) PrefsStore.getValue(AppDialogs.getAppContext(), "photomute", false);
        photoMute.setOpened(state);
        // Posting here, and not only on toggle, lets subscribers pick up the stored state whenever
        // this screen's view is created.
        EventBus.getDefault().post(new EventCenter<>(87, state));
    }

    private void setListeners() {
        photoMute.setOnStateChangedListener(new SwitchButtonView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                setMuted(true);
                // The save happens before the post, so a subscriber that reads photomute from
                // PrefsStore while handling the event sees the new value.
                EventBus.getDefault().post(new EventCenter<Boolean>(87, true));
            }

            @Override
            public void toggleToOff(View v) {
                setMuted(false);
                EventBus.getDefault().post(new EventCenter<Boolean>(87, false));
            }
        });
    }

    private void setMuted(boolean state) {
        // Keeps the switch face in step with the value about to be saved.
        photoMute.setOpened(state);
        PrefsStore.saveValue(AppDialogs.getAppContext(), "photomute", state);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
