/*
 * Shows a screen with a stretched background image, a login button, a settings button and a red
 * update dot. The dot starts in the state UpdateManager.showNewBadge gives it, and event code 113
 * later shows or hides it. Analytics page tracking is started on resume and ended on pause under
 * the page name MineFragment. Any OK result from an activity opened here shows a gesture-set
 * success toast.
 */
package com.pridefen.cameratime.community.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.UpdateManager;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.activity.SettingActivity;
import com.pridefen.cameratime.community.bean.EventCenter;

import org.greenrobot.eventbus.Subscribe;

public class LoginFirstFragment extends BaseFragment implements View.OnClickListener {

    private ImageView redDotView;
    private Context context;

    /**
     * Code 113 carries a Boolean: true shows the dot and false hides it. The unboxing cast throws
     * if the data is null or not a Boolean. redDotView is checked because the event may arrive
     * before the view exists.
     */
    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            //接收到分发到事件
            int code = eventCenter.getEventCode();
            Object data = eventCenter.getData();
            switch (code) {
                case 113:
                    boolean status = (boolean) data;
                    if (null != redDotView) {
                        if (status) {
                            redDotView.setVisibility(View.VISIBLE);
                        } else {
                            redDotView.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }


    @Override
    protected int getLayoutResId2() {
        return R.layout.login_first_layout;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept from the hosting activity once that activity is created.
        context = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is ended in onPause, so each start pairs with an end.
        AnalyticsUtils.onPageStart("MineFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd("MineFragment");
    }

    private void initViews(View view) {
        view.findViewById(R.id.btn_jump_login).setOnClickListener(this);
        view.findViewById(R.id.iv_navigation_seting).setOnClickListener(this);
        NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.myzero_person_bg);
        // FIT_XY stretches the drawable to fill the view without keeping its aspect ratio.
        imageView.withScaleType(ImageView.ScaleType.FIT_XY)
                .loadResource(R.drawable.login_first_bg);
        redDotView = (ImageView) view.findViewById(R.id.update_red_dot);
        // Sets the dot's initial state before any event 113 arrives.
        UpdateManager.showNewBadge(redDotView);
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_navigation_seting:
                intent = new Intent(getContext(), SettingActivity.class);
                // Opened for a result so that onActivityResult can react when settings returns.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_jump_login:
                intent = new Intent(getContext(), LogInActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so an OK result under any request code shows the toast.
        switch (resultCode) {
            case Activity.RESULT_OK:
                AppDialogs.showToast(getString(R.string.set_gesture_success));
                break;
        }
    }
}
