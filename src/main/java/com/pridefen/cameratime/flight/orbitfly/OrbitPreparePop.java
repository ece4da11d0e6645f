/*
 * Runs the preparation step of an orbit flight. The object subscribes to EventBus when it is
 * constructed. show inflates the layout, loads two bitmaps into the orbit view and wires the start
 * and stop buttons. Each status event with code 107 is turned into actions from bits of the
 * report: stop when the flight or return state demands it, warn and stop if no centre is set, and
 * enable the start button only while orbit is allowed. Start hands off to an OrbitRotatePop, and
 * stop leaves smart mode and posts code 133.
 */
package com.pridefen.cameratime.flight.orbitfly;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.MyApplication;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config.AppConfig;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.ZOWarningMdel;
import com.pridefen.cameratime.utils.ByteUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.widgets.OrbitPrepareView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrbitPreparePop {
    private PopupWindow popupWindow;
    private Activity activity;
    private MyApplication app;

    @Bind(R.id.oribit_area)
    OrbitPrepareView oribitArea;
    @Bind(R.id.start_orbit)
    TextView startOrbit;
    @Bind(R.id.stop_orbit)
    TextView stopOrbit;
    @Bind(R.id.tv_test)
    TextView tvTest;

    public OrbitPreparePop(Activity activity, MyApplication app) {
        this.activity = activity;
        this.app = app;
        // Registration happens here, not in show, and only a dismiss that finds an open window
        // undoes it. show should run before the first 107 event arrives, because the handler uses
        // the bound start button.
        EventBus.getDefault().register(this);
    }

    private void bindClickListeners() {
        startOrbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startOrbitRotate();
            }
        });
        stopOrbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopOrbit();
            }
        });
    }

    /**
     * Dismissing first unregisters this popup, so only the new OrbitRotatePop reacts to later
     * status events.
     */
    private void startOrbitRotate() {
        dismiss();
        OrbitRotatePop rotatePop = new OrbitRotatePop(activity, app);
        rotatePop.show();
    }

    private void stopOrbit() {
        dismiss();
        // This is the same stop sequence as OrbitRotatePop.stopRotate. A single 107 event can
        // reach it twice, once from the state check and once from the centre check.
        app.uavManager.exitSmartMode();
        app.uavManager.setSmartMode((byte) 0x00);
        EventBus.getDefault().post(new EventCenter<Boolean>(
                133, false));
        AppConfig.orbitStopped = true;
    }

    public void dismiss() {
        if (popupWindow != null) {
            // The orbit view's own bus subscription is dropped along with this object's.
            oribitArea.unregisterBus();
            EventBus.getDefault().unregister(this);
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void show() {
        LayoutInflater layoutInflater = (LayoutInflater)
                activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View convertView = layoutInflater.inflate(R.layout.pop_orbit_prepare, null);
        ButterKnife.bind(this, convertView);
        // The bitmaps are loaded right after binding, before the window is shown.
        oribitArea.loadBitmaps(R.mipmap.orbit_uav_user, R.mipmap.orbit_uav_self);
        popupWindow = new PopupWindow(convertView, FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(activity.findViewById(R.id.rl_camera_layout), Gravity.CENTER, 0, 0);
        // Listeners are attached only after ButterKnife.bind has filled startOrbit and stopOrbit.
        bindClickListeners();
        popupWindow.update();
    }

    @Subscribe
    public void onEventMainThread(EventCenter event) {
        if (event != null) {
            int eventCode = event.getEventCode();
            Object data = event.getData();
            switch (eventCode) {
                case 107:
                    ZOWarningMdel warningMdel = (ZOWarningMdel) data;
                    int flyStatus = ByteUtils.toState(warningMdel.flyState);
                    int goHomeStatus = ByteUtils.toState(warningMdel.backState);

                    // Both values come from ByteUtils.toState. A 3 for flyState or a 2 for
                    // backState ends orbit preparation.
                    if (flyStatus == 3 || goHomeStatus == 2) {
                        stopOrbit();
                    }
                    int temp=warningMdel.backState;
                    // Bit 7 of backState gives the enable flag and bit 4 gives the centre-set
                    // flag. For example, 0x90 yields 1 and 1. 0x80 yields 1 and 0, which shows the
                    // toast and stops.
                    int isEnableOrbit = (temp & 0x80) >> 7;
                    int isCenterSet= (temp & 0x10) >> 4;
                    // orbit center could not be set
                 if (isCenterSet==0){
                     ToastUtils.show(ToastUtils.getContext(). getString(R.string.orbit_set_center_fail_tips));
                     stopOrbit();
                 }
                    // This runs even after a stop above, so the button state is still updated on
                    // the dismissed layout.
                    if (isEnableOrbit == 1) {
                        LogUtils.log("isEnableOrbit", "isEnableOrbit==" + isEnableOrbit);
                        startOrbit.setEnabled(true);
                        startOrbit.setBackgroundResource(R.drawable.orbit_blue_btn);
                    } else {
                        startOrbit.setEnabled(false);
                        startOrbit.setBackgroundResource(R.drawable.orbit_grey_btn);
                    }
                    break;
            }
        }
    }
}
