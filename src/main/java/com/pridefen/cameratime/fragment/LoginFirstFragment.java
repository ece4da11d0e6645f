/*
 * Page with a fixed background image, a button that opens LogInActivity, a settings button and an
 * update red dot. onViewCreated binds the views, and the red dot's first state comes from
 * RedDotUtils. After that, the dot is shown or hidden by EventBus events with code 113. Settings
 * is opened for a result, and a RESULT_OK coming back shows the gesture-set toast.
 */
package com.pridefen.cameratime.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.activity.LogInActivity;
import com.pridefen.cameratime.activity.SettingActivity;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.utils.RedDotUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.widgets.NetworkImageView;

import org.greenrobot.eventbus.Subscribe;

public class LoginFirstFragment extends BaseFragment implements View.OnClickListener {

    private Context activity2;
    /**
     * Kept as a field so the event handler can change the dot after binding; it is null until
     * onViewCreated runs.
     */
    private ImageView redDotView;

    @Override
    protected int getLayoutResId2() {
        return R.layout.login_first_layout;
    }

    private void bindViews(View v) {
        v.findViewById(R.id.btn_jump_login).setOnClickListener(this);
        v.findViewById(R.id.iv_navigation_seting).setOnClickListener(this);
        ((NetworkImageView) v.findViewById(R.id.myzero_person_bg)).loadResource(R.drawable.login_first_bg);
        redDotView = (ImageView) v.findViewById(R.id.update_red_dot);
        // Sets the dot's starting visibility; later changes come only through the code 113 event
        // below.
        RedDotUtils.updateRedDot(redDotView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity2 = getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any RESULT_OK delivered here shows the toast;
        // SettingActivity (request 1) is the only activity this class starts for a result.
        switch (resultCode) {
            case Activity.RESULT_OK:
                ToastUtils.showToast(getString(R.string.set_gesture_success));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_navigation_seting:
                Intent intent = new Intent(getContext(), SettingActivity.class);
                // Request code 1 routes the settings result back to onActivityResult above.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_jump_login:
                Intent jumpIntent = new Intent(getContext(), LogInActivity.class);
                startActivity(jumpIntent);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EventCenter event) {
        // A null event is ignored, so the data lookups below never run on null.
        if (event == null) return;

        int eventCode = event.getEventCode();
        Object data = event.getData();
        switch (eventCode) {
            case 113:
                // Code 113 must carry a Boolean; unboxing a null or non-Boolean value here would
                // throw.
                boolean isUpdater = (boolean) data;
                // The event can arrive before bindViews has run, when the dot reference is still
                // null, so nothing happens then.
                if (redDotView != null) {
                    if (isUpdater) {
                        redDotView.setVisibility(View.VISIBLE);
                    } else {
                        redDotView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the base class has finished its own view setup.
        bindViews(view);
    }

}
