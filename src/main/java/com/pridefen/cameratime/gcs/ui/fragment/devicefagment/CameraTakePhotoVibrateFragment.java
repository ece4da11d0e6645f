/*
 * Shows a switch for vibration when taking photos and keeps the choice in PrefsStore under the key
 * photoViberator, defaulting to off. On view creation the stored value sets the switch. Each
 * toggle saves the new value and then posts an EventCenter with code 30 and that value on the
 * default EventBus.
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
 * @描述 拍照震动控制
 */
public class CameraTakePhotoVibrateFragment extends Fragment {

    @Bind(R.id.photo_viberator)
    SwitchButtonView photoViberator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View view = UiUtils.inflateView(R.layout.fragment_camera_take_photo_vibrate, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        loadState();
        setListeners();
    }

    private void loadState() {
        // Reads the stored vibrate flag; with no stored value it is false, so the switch starts
        // off.
        boolean mute = (Boolean) PrefsStore.getValue(AppDialogs.getAppContext(), "photoViberator", false);
        photoViberator.setOpened(mute);
    }

    private void setListeners() {
        photoViberator.setOnStateChangedListener(new SwitchButtonView.OnStateChangedListener() {
            // Saving comes before the post, so a subscriber that reads photoViberator from
            // PrefsStore while handling the event sees the new value.
            @Override
            public void toggleToOn(View v) {
                setVibrate(true);
                EventBus.getDefault().post(new EventCenter<Boolean>(30, true));
            }

            @Override
            public void toggleToOff(View v) {
                setVibrate(false);
                EventBus.getDefault().post(new EventCenter<Boolean>(30, false));
            }
        });
    }

    private void setVibrate(boolean vibrate) {
        // Sets the switch face to match before persisting, so the view and the stored value agree.
        photoViberator.setOpened(vibrate);
        PrefsStore.saveValue(AppDialogs.getAppContext(), "photoViberator", vibrate);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
