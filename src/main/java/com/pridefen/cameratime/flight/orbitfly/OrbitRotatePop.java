/*
 * Drives the active orbit flight from a popup. show inflates and binds the layout, creates the
 * recording timer, registers for EventBus and then wires the images and controls. Holding the left
 * or right frame sends a single rotate control to the aircraft. Releasing it, cancelling the
 * gesture or tapping stop ends the whole orbit through stopRotate. Each status event with code 107
 * can end the orbit and also feeds the orbiting bit into the timer. The timer starts once, on the
 * first report of active orbiting, and stops on any report without it.
 */
package com.pridefen.cameratime.flight.orbitfly;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.MyApplication;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config.AppConfig;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.ZOWarningMdel;
import com.pridefen.cameratime.utils.VideoTimeCounter;
import com.pridefen.cameratime.utils.ByteUtils;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.widgets.NetworkImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrbitRotatePop {
    private PopupWindow popupWindow;
    private Activity activity;
    private MyApplication app;
    /**
     * Becomes false once the timer has started, so the timer is started at most once per popup,
     * even if orbiting resumes later.
     */
    private boolean startPending = true;
    /**
     * Created in show and null until then.
     */
    private VideoTimeCounter videoTimer;

    @Bind(R.id.iv_orbit_video_time)
    ImageView ivOrbitVideoTime;
    @Bind(R.id.tv_orbit_video_time)
    TextView tvOrbitVideoTime;
    @Bind(R.id.stop_orbit2)
    TextView stopOrbit2;
    @Bind(R.id.oribit_rotate)
    LinearLayout oribitRotate;
    @Bind(R.id.iv_orbit_rotate_left_b)
    NetworkImageView ivOrbitRotateLeftB;
    @Bind(R.id.iv_orbit_rotate_left_t)
    NetworkImageView ivOrbitRotateLeftT;
    @Bind(R.id.iv_orbit_rotate_right_b)
    NetworkImageView ivOrbitRotateRightB;
    @Bind(R.id.iv_orbit_rotate_right_t)
    NetworkImageView ivOrbitRotateRightT;
    @Bind(R.id.rl_orbit_rotate_left)
    FrameLayout rlOrbitRotateLeft;
    @Bind(R.id.rl_orbit_rotate_right)
    FrameLayout rlOrbitRotateRight;

    public OrbitRotatePop(Activity activity, MyApplication app) {
        this.activity = activity;
        this.app = app;
    }

    /**
     * isOribit is 0 or 1, taken from bit 6 of backState.
     */
    private void updateOrbiting(int isOribit){
        LogUtils.log("orbiting","orbiting=="+isOribit);
        if (isOribit==1){
            if (startPending){
                videoTimer.start(1);
                startPending=false;
            }
        }else{
            // This runs on every 0 report, including before the timer was ever started. isRunning
            // is also cleared directly.
            videoTimer.stop();
            videoTimer.isRunning=false;
        }
    }
    private void sendRotate(int rotate, int roll) {
        // The arguments reach buildControlByte as roll then rotate. The left frame passes roll 1
        // and rotate 0, the right frame passes rotate 1 and roll 0, and both other slots stay 0.
        byte rotateVelocity = OrbitFlyUtils.buildControlByte(roll, rotate, 0x00, 0x00);
        // The packed byte goes in the third argument, and the first two are fixed at 0.
        app.uavManager.sendOrbitControl((byte) 0x00, (byte) 0x00, rotateVelocity);
    }

    private void setupViews() {
        loadImages();
        bindTouchListeners();
    }

    private void loadImages() {
        ivOrbitRotateLeftB.setImageResId(R.mipmap.orbit_rotate_bg);
        ivOrbitRotateLeftT.setImageResId(R.mipmap.orbit_rotate_left);
        ivOrbitRotateRightB.setImageResId(R.mipmap.orbit_rotate_bg);
        ivOrbitRotateRightT.setImageResId(R.mipmap.orbit_rotate_right);
    }

    /**
     * Touch listeners return true so the UP event comes back to this view. A cancelled gesture
     * is handled like a release.
     */
    private void bindTouchListeners() {
        if (rlOrbitRotateLeft != null) {
            rlOrbitRotateLeft.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Disabling the opposite frame during a press leaves only one
                            // direction active. The popup is dismissed on release, so this flag is
                            // not restored here.
                            rlOrbitRotateRight.setEnabled(false);
                            // One command is sent when the press starts. Nothing more is sent
                            // while the finger stays down.
                            sendRotate(0, 1);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Release ends the orbit, not just the rotation, because stopRotate
                            // dismisses the popup and leaves smart mode.
                            stopRotate();
                            break;
                    }
                    return true;
                }
            });
        }
        if (rlOrbitRotateRight != null) {
            rlOrbitRotateRight.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            rlOrbitRotateLeft.setEnabled(false);
                            sendRotate(1, 0);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            stopRotate();
                            break;
                    }
                    return true;
                }
            });
        }
        stopOrbit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopRotate();
            }
        });
    }

    /**
     * Shared by the touch release, the stop button and the 107 handler. dismiss runs first, so the
     * EventBus subscription is gone before the stop is announced with code 133.
     */
    private void stopRotate() {
        dismiss();
        app.uavManager.exitSmartMode();
        app.uavManager.setSmartMode((byte) 0x00);
        EventBus.getDefault().post(new EventCenter<Boolean>(
                133, false));
        AppConfig.orbitStopped = true;
    }

    public void dismiss() {
        // Nothing happens unless show has run. The null check keeps a repeat call from
        // unregistering again.
        if (popupWindow != null) {
            popupWindow.dismiss();
            EventBus.getDefault().unregister(this);
            popupWindow = null;
        }
    }

    public void show() {
        LayoutInflater layoutInflater = (LayoutInflater)
                activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View convertview = layoutInflater.inflate(R.layout.pop_orbit_rotate, null);
        ButterKnife.bind(this, convertview);
        videoTimer=new VideoTimeCounter(tvOrbitVideoTime,ivOrbitVideoTime);
        // Registered after videoTimer exists, so the event handler never finds the timer null.
        EventBus.getDefault().register(this);
        popupWindow = new PopupWindow(convertview, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(activity.findViewById(R.id.rl_camera_layout), Gravity.CENTER, 0, 0);
        // Views are wired after the window is shown and after binding has filled the fields.
        setupViews();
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
                    // backState ends the orbit, and the orbiting bit is still read afterwards.
                    if (flyStatus == 3 || goHomeStatus == 2) {
                        stopRotate();
                    }
                    // For example, backState 0x40 or 0xC0 gives 1, and 0x80 gives 0.
                    int orbiting = (warningMdel.backState & 0x40) >> 6;//环绕
                    updateOrbiting(orbiting);
                    break;
            }
        }
    }

}
