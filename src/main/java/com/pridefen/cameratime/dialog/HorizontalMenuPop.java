/*
 * Shows a horizontal popup menu over CameraActivity whose image buttons switch shooting and flight
 * features, and keeps their look in step with AppConfig flags and telemetry. show2 inflates and
 * binds the layout, registers on the default EventBus, shows a MenuPopup and applies the mode
 * indicators. While the menu is open, onEventMainThread updates the buttons and caches battery,
 * GPS, flight and return states. onClick routes each button to CameraActivity, app.uavManager or
 * AppConfig, and dismissMenu closes the popup and leaves the bus. The round-video button opens a
 * four-page guide whose button leads into the orbit readiness checks.
 */
package com.pridefen.cameratime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.MyApplication;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.core.config.AppConfig;
import com.pridefen.cameratime.activity.CameraActivity;
import com.pridefen.cameratime.activity.MoreFunParaActivity;
import com.pridefen.cameratime.adapter.MyViewPagerAdapter;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.FlyControllerEntity;
import com.pridefen.cameratime.bean.ZOWarningMdel;
import com.pridefen.cameratime.flight.orbitfly.OrbitFlyUtils;
import com.pridefen.cameratime.manager.AnalyticsManager;
import com.pridefen.cameratime.utils.DeviceHelper;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.widgets.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HorizontalMenuPop implements View.OnClickListener{
    @Bind(R.id.iv_round_video)
    ImageView ivRoundVideo;

    @Bind(R.id.tv_back)
    TextView tv_back;

    @Bind(R.id.iv_dsp)
    ImageView iv_dsp;

    @Bind(R.id.iv_mbzz)
    ImageView iv_mbzz;

    @Bind(R.id.iv_rlsb)
    ImageView iv_rlsb;

    @Bind(R.id.iv_fgt)
    ImageView iv_fgt;

    @Bind(R.id.iv_yjfh)
    ImageView iv_yjfh;

    private CameraActivity cameraActivity;
    private TextView modeHint;
    private TextView modeButton;
    private DeviceHelper flightConfig;
    private ImageView moreFuncButton;
    private MenuPopup menuPopup;

    /**
     * These values are cached from the latest bus events: batteryLevel from code 35, gpsState from
     * 126, and flyState and backState from 107. All start at zero until such an event arrives, and
     * they persist between showings of the menu.
     */
    private float batteryLevel;
    private int gpsState;
    private byte flyState;
    private byte backState;

    /**
     * Holds the flight mode from the latest code 35 event. A value of 16 disables the feature
     * buttons, and it also keeps applyModeIndicators from marking iv_dsp.
     */
    private int flyMode;

    /**
     * Orbit centre and radius, refreshed on each code 35 event and copied into AppConfig by
     * sendOrbitParams.
     */
    private float uavLat;
    private float uavLng;
    private float orbitRadius;

    //指引图片
    private ImageView guideDot1,guideDot2,guideDot3,guideDot4;

    //开始指引
    private TextView guideButton;

    private MyApplication app;

    /**
     * The Button is stored as a TextView, which it extends. Only the visibility of modeHint and
     * modeButton is ever changed, in notifyModeChanged.
     */
    public HorizontalMenuPop(MyApplication application,CameraActivity camera,TextView hintText,Button btn,ImageView moreIcon) {
        cameraActivity = camera;
        modeHint = hintText;
        modeButton = btn;
        flightConfig = DeviceHelper.getDefault();
        moreFuncButton = moreIcon;
        app = application;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, at density 1.5, 7
     * dp gives 10.5 + 0.5 = 11 px.
     */
    private int dpToPx(float dp) {
        Resources r = cameraActivity.getApplicationContext().getResources();
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Called on each ViewPager page change and relies on guideButton and the dot fields set by
     * showGuide. Position 3, the last of the four pages, switches the button from the skip string
     * to the start string.
     */
    private void showGuideStep(int pos) {
        cameraActivity.resetPopups();
        if (pos == 3) {
            guideButton.setText(ToastUtils.getString(R.string.compass_start_info));
        } else {
            guideButton.setText(ToastUtils.getString(R.string.skip));
        }
        updateGuideDots(pos);
    }

    private void setDotImages(int d1, int d2, int d3, int d4) {
        guideDot1.setImageResource(d1);
        guideDot2.setImageResource(d2);
        guideDot3.setImageResource(d3);
        guideDot4.setImageResource(d4);
    }

    /**
     * Applies one drawable level and one enabled state to the five feature buttons; tv_back and
     * iv_yjfh are left unchanged.
     */
    private void setButtonStates(int imageLevel, boolean enabled) {
        iv_dsp.setImageLevel(imageLevel);
        ivRoundVideo.setImageLevel(imageLevel);
        iv_mbzz.setImageLevel(imageLevel);
        iv_rlsb.setImageLevel(imageLevel);
        iv_fgt.setImageLevel(imageLevel);
        iv_dsp.setEnabled(enabled);
        ivRoundVideo.setEnabled(enabled);
        iv_mbzz.setEnabled(enabled);
        iv_rlsb.setEnabled(enabled);
        iv_fgt.setEnabled(enabled);
    }

    /**
     * Shows the blue dot for the current page and white for the other three. Positions outside 0
     * to 3 leave the dots as they were.
     */
    private void updateGuideDots(int position) {
        switch (position) {
            case 0:
                setDotImages(R.mipmap.orbit_blue_dot, R.mipmap.orbit_white_dot, R.mipmap.orbit_white_dot, R.mipmap.orbit_white_dot);
                break;
            case 1:
                setDotImages(R.mipmap.orbit_white_dot, R.mipmap.orbit_blue_dot, R.mipmap.orbit_white_dot, R.mipmap.orbit_white_dot);
                break;
            case 2:
                setDotImages(R.mipmap.orbit_white_dot, R.mipmap.orbit_white_dot, R.mipmap.orbit_blue_dot, R.mipmap.orbit_white_dot);
                break;
            case 3:
                setDotImages(R.mipmap.orbit_white_dot, R.mipmap.orbit_white_dot, R.mipmap.orbit_white_dot, R.mipmap.orbit_blue_dot);
                break;
            default:
                break;
        }
    }

    /**
     * Works like setButtonStates but leaves out iv_dsp, so callers set that button separately.
     */
    private void setRoundButtonStates(int imageLevel, boolean enabled) {
        ivRoundVideo.setImageLevel(imageLevel);
        iv_mbzz.setImageLevel(imageLevel);
        iv_rlsb.setImageLevel(imageLevel);
        iv_fgt.setImageLevel(imageLevel);
        ivRoundVideo.setEnabled(enabled);
        iv_mbzz.setEnabled(enabled);
        iv_rlsb.setEnabled(enabled);
        iv_fgt.setEnabled(enabled);
    }

    /**
     * Restores button looks from AppConfig and CameraActivity on each show2. The steps run in
     * order, so later ones win: a backState of 2 sets all five buttons to level 3 and disabled,
     * overriding any earlier level 2 marks. Camera-locked or recording mode then overrides iv_dsp
     * and ivRoundVideo again. This backState is read from CameraActivity, not from the field
     * filled by code 107 events.
     */
    private void applyModeIndicators() {
        if (AppConfig.shortVideoMode && flyMode != 16) {
            iv_dsp.setImageLevel(2);
        }

        if (AppConfig.targetTrackingMode) {
            iv_mbzz.setImageLevel(2);
        }

        if (AppConfig.faceRecognitionMode) {
            iv_rlsb.setImageLevel(2);
        }

        LogUtils.log("返航状态： " + cameraActivity.backState);
        if (cameraActivity.backState == 2) {
            setButtonStates(3, false);
        }

        if (AppConfig.cameraLockedMode || AppConfig.recordingMode) {
            iv_dsp.setImageLevel(3);
            ivRoundVideo.setImageLevel(3);
            iv_dsp.setEnabled(false);
            ivRoundVideo.setEnabled(false);
        }
    }

    /**
     * 注册按钮监听
     */
    private void initListeners() {
        bindClickListeners();
    }

    /**
     * Must run after ButterKnife.bind in show2, because the fields are null until then. This
     * object's onClick serves all seven views.
     */
    private void bindClickListeners() {
        tv_back.setOnClickListener(this);
        iv_dsp.setOnClickListener(this);
        iv_mbzz.setOnClickListener(this);
        iv_rlsb.setOnClickListener(this);
        iv_fgt.setOnClickListener(this);
        iv_yjfh.setOnClickListener(this);
        ivRoundVideo.setOnClickListener(this);
    }

    /**
     * Turning face recognition on clears the gesture and target-tracking flags, leaving it as the
     * only one of the three set, and disables moreFuncButton. Turning it off only clears its own
     * flag and does not re-enable that button. In both cases notifyModeChanged informs other
     * listeners.
     */
    private void toggleFaceRecognition() {
        if (!AppConfig.faceRecognitionMode) {
            AppConfig.faceRecognitionMode = true;
            AppConfig.gestureMode = false;
            AppConfig.targetTrackingMode = false;
            iv_rlsb.setImageLevel(1);
            moreFuncButton.setEnabled(false);
        } else {
            iv_rlsb.setImageLevel(2);
            AppConfig.faceRecognitionMode = false;
        }
        notifyModeChanged();
    }

    /**
     * Mirrors toggleFaceRecognition for target tracking: switching it on clears the gesture and
     * face flags and disables moreFuncButton, while switching it off clears only its own flag.
     */
    private void toggleTargetTracking() {
        if (!AppConfig.targetTrackingMode) {
            AppConfig.targetTrackingMode = true;
            AppConfig.gestureMode = false;
            AppConfig.faceRecognitionMode = false;
            iv_mbzz.setImageLevel(1);
            moreFuncButton.setEnabled(false);
        } else {
            iv_mbzz.setImageLevel(2);
            AppConfig.targetTrackingMode = false;
        }
        notifyModeChanged();
    }

    /**
     * Posts event code 110 with a string naming the active mode, checked in the order gesture,
     * face, target tracking. For example, with face and tracking both true, the face string is
     * sent. With no mode set, it posts the none string and hides modeHint and modeButton.
     */
    private void notifyModeChanged() {
        if (AppConfig.gestureMode) {
            EventBus.getDefault().post(new EventCenter<String>(110, "advanceGesture"));
        } else if (AppConfig.faceRecognitionMode) {
            EventBus.getDefault().post(new EventCenter<String>(110, "advanceFace"));
        } else if (AppConfig.targetTrackingMode) {
            EventBus.getDefault().post(new EventCenter<String>(110, "advanceTargetTrack"));
        } else {
            EventBus.getDefault().post(new EventCenter<String>(110, "advanceNo"));
        }
        if (!AppConfig.faceRecognitionMode && !AppConfig.gestureMode && !AppConfig.targetTrackingMode) {
            modeHint.setVisibility(View.GONE);
            modeButton.setVisibility(View.GONE);
        }
    }

    /**
     * The listener given here sets the return-home flag in AppConfig before calling
     * app.uavManager.returnToHome, then closes the menu.
     */
    private void showExitDialog() {
        ToastUtils.showConfirmDialog(cameraActivity, R.string.go_back_title, R.string.go_back_text, R.string.agree, R.string.cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.returnHomeRequested = true;
                app.uavManager.returnToHome();
                dismissMenu();
            }
        });
    }

    /**
     * The checks run in order, and the first failure shows its toast and stops: battery below 30,
     * any gpsState other than 0, or any flyState other than 4. For example, battery 45 with
     * gpsState 2 fails on GPS. Only when all checks pass does the dialog appear. Its negative
     * button, labelled next, sends the orbit parameters; its positive button, labelled cancel,
     * resets the orbit and switches to mode 0.
     */
    private void checkFlightReadiness() {
        if (batteryLevel < 30) {
            ToastUtils.showToast(ToastUtils.getString(R.string.orbit_battery_low_tips));
            return;
        }
        if (gpsState != 0) {
            ToastUtils.showToast(ToastUtils.getString(R.string.orbit_gps_no_location));
            return;
        }
        if (flyState != 4) {
            ToastUtils.showToast(ToastUtils.getString(R.string.orbit_hover_tip));
            return;
        }

        new MaterialDialogBuilderL(cameraActivity).title(ToastUtils.getString(R.string.twogcs_note)).content(ToastUtils.getString(R.string.orbit_adjust_camera_angle)).negativeText(ToastUtils.getString(R.string.next)).cancelable(false).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                sendOrbitParams();

            }
        }).positiveText(ToastUtils.getString(R.string.cancle)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                app.uavManager.resetOrbit();
                app.uavManager.switchMode((byte) 0);
            }
        }).show();
    }
    /**
     * Copies the values cached from the last code 35 event into AppConfig, sends the orbit
     * command, then posts event 133 with true. The values are zero if no such event has arrived
     * yet.
     */
    private void sendOrbitParams() {
        AppConfig.orbitRadius = orbitRadius;
        AppConfig.orbitCenterLat = uavLat;
        AppConfig.orbitCenterLng = uavLng;

        startOrbit();
        EventBus.getDefault().post(new EventCenter<Boolean>(133, true));
    }
    /**
     * Builds the flag byte with OrbitFlyUtils.buildOrbitCommand(0, 0, 0, 1) and passes it to
     * app.uavManager.sendCommand after two zero bytes.
     */
    private void startOrbit() {
        byte flag = OrbitFlyUtils.buildOrbitCommand(0, 0, 0, 1);
        app.uavManager.sendCommand((byte) 0, (byte) 0, flag);
    }
    /**
     * Runs when the guide's button is pressed. The orbit command is sent and the menu closed
     * before checkFlightReadiness shows its toast or dialog.
     */
    private void onGuideFinished() {
        startOrbit();
        dismissMenu();
        checkFlightReadiness();
    }

    /**
     * Stores the guide views in fields because showGuideStep updates them on each page change. A
     * new Dialog and new field values are created on every call.
     */
    public void showGuide(Context context) {
        final Dialog dia = new Dialog(context,R.style.my_dialog);

        dia.setContentView(R.layout.viewpager_orbit_guide);
        ViewPager viewpager = (ViewPager) dia.findViewById(R.id.viewpager);


        guideButton = (TextView) dia.findViewById(R.id.tv_orbit_guide_btn);
        guideDot1 = (ImageView) dia.findViewById(R.id.iv_orbit_guide_dot1);
        guideDot2 = (ImageView) dia.findViewById(R.id.iv_orbit_guide_dot2);
        guideDot3 = (ImageView) dia.findViewById(R.id.iv_orbit_guide_dot3);
        guideDot4 = (ImageView) dia.findViewById(R.id.iv_orbit_guide_dot4);

        LayoutInflater inflater = (LayoutInflater) cameraActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /**
         * 引导图1
         */
        View guideView1 = inflater.inflate(R.layout.view_orbit_guide1, null);
        NetworkImageView iv_orbit_guide1 = (NetworkImageView) guideView1.findViewById(R.id.iv_orbit_guide1);
        iv_orbit_guide1.loadResource(R.mipmap.orbit_guide1);

        /**
         * 引导图2
         */
        View guideView2 = inflater.inflate(R.layout.view_orbit_guide2, null);
        NetworkImageView iv_orbit_guide2 = (NetworkImageView) guideView2.findViewById(R.id.iv_orbit_guide2);
        iv_orbit_guide2.loadResource(R.mipmap.orbit_guide2);

        /**
         * 引导图3
         */
        View guideView3 = inflater.inflate(R.layout.view_orbit_guide3, null);
        NetworkImageView iv_orbit_guide3 = (NetworkImageView) guideView3.findViewById(R.id.iv_orbit_guide3);
        iv_orbit_guide3.loadResource(R.mipmap.orbit_guide3);

        /**
         * 引导图4
         */
        View guideView4 = inflater.inflate(R.layout.view_orbit_guide4, null);
        NetworkImageView iv_orbit_guide4 = (NetworkImageView) guideView4.findViewById(R.id.iv_orbit_guide4);
        iv_orbit_guide4.loadResource(R.mipmap.orbit_guide4);



        // The page order sets positions 0 to 3, which updateGuideDots and showGuideStep expect. A
        // fifth page would need a fifth dot and a new last-page index.
        List<View> data = new ArrayList<View>();
        data.add(guideView1);
        data.add(guideView2);
        data.add(guideView3);
        data.add(guideView4);

        viewpager.setAdapter(new MyViewPagerAdapter(data));
        viewpager.setCurrentItem(0);
        // Sets the first dot directly, because the page listener is registered only afterwards and
        // is never told about page 0.
        setDotImages(R.mipmap.orbit_blue_dot,R.mipmap.orbit_white_dot,R.mipmap.orbit_white_dot,R.mipmap.orbit_white_dot);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                showGuideStep(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
                onGuideFinished();
            }
        });
        dia.show();
    }

    /**
     * Any open menu is closed first, which also unregisters from the bus, so the register call
     * below does not meet an already registered subscriber. The x offset is converted by dpToPx
     * and subtracted from the anchor's left edge, while dpY is added to its top unchanged.
     */
    public void show2(View v,int dpX,int dpY) {

        dismissMenu();
        //注册EventBus
        EventBus.getDefault().register(this);
        // 加载布局
        LayoutInflater layoutInflater = (LayoutInflater) cameraActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.hrozental_menu_view, null);

        ButterKnife.bind(this, view);
        // The popup is full width and focusable. Because a background is set and outside touches
        // are allowed, a tap outside dismisses it through MenuPopup.dismiss.
        menuPopup = new MenuPopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置弹窗背景
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击模态窗口外部取消
        menuPopup.setOutsideTouchable(true);
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        menuPopup.showAtLocation(v, Gravity.NO_GRAVITY, loc[0]-dpToPx(dpX), loc[1]+dpY);
        // The animation style is set after showAtLocation, so update() is called to apply it to
        // the window already shown.
        menuPopup.setAnimationStyle(R.style.hrozental_popwin_anim_style);
        menuPopup.update();

        initListeners();
        applyModeIndicators();
    }

    /**
     * 设置按钮是否可用
     *
     * @param state true代表可用,false代表不可用
     */
    public void setReturnEnabled(boolean state) {
        // Returns early while iv_yjfh is null, which is the case before show2 has bound the views.
        // The enabled and disabled states also use different images, sy_fh and sy_fh_dj.
        if (iv_yjfh == null) {
            return;
        }

        if (state) {
            iv_yjfh.setEnabled(true);
            iv_yjfh.setImageResource(R.mipmap.sy_fh);
        } else {
            iv_yjfh.setEnabled(false);
            iv_yjfh.setImageResource(R.mipmap.sy_fh_dj);
        }
    }


    /**
     * 判断弹窗状态
     *
     * @return true为打开状态,false为关闭状态
     */
    public boolean isShowing() {
        // Returns false when no popup was created and after dismissMenu cleared the reference.
        // After an outside-tap dismissal the reference remains, but PopupWindow.isShowing reports
        // false.
        if (menuPopup != null) {
            return menuPopup.isShowing();
        }
        return false;
    }

    /**
     * 关闭弹窗
     */
    public void dismissMenu() {
        // Does nothing when no popup is held. The isRegistered check avoids a second unregister,
        // since MenuPopup.dismiss may already have done one. Clearing menuPopup makes the next
        // show2 start fresh.
        if (menuPopup != null) {
            menuPopup.dismiss();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            menuPopup = null;
        }
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()) {
            case R.id.tv_back:
                dismissMenu();
                break;
            case R.id.iv_dsp:// 短视频
                AnalyticsManager.onEvent("1shortvideo");
                LogUtils.log("batteryPercentage  " + cameraActivity.batteryPercent);
                // The busy and low-battery checks apply only when entering this mode, not when
                // leaving it. For example, batteryPercent 15 with the mode off shows the low-power
                // toast and closes the menu.
                if (!AppConfig.shortVideoMode && flightConfig.isBusy()) {
                    ToastUtils.showToast(ToastUtils.getString(R.string.tenflyvideo));
                    dismissMenu();
                    return;
                }
                if (!AppConfig.shortVideoMode && cameraActivity.batteryPercent < 20) {
                    ToastUtils.showToast(ToastUtils.getString(R.string.tenflyvideo_lowPower));
                    dismissMenu();
                    return;
                }
                if (AppConfig.videoControlMode || AppConfig.recordingMode) {
                    cameraActivity.resetVideoControls();
                }
                if (AppConfig.targetTrackingMode) {
                    cameraActivity.resetTracking();
                }
                if (AppConfig.faceRecognitionMode) {
                    cameraActivity.resetTracking();
                }

                // If the mode is already on, the press only resets the photo controls and closes
                // the menu. Otherwise the menu closes, the request flag is set, and
                // MoreFunParaActivity starts.
                if (AppConfig.shortVideoMode) {
                    cameraActivity.resetPhotoControls();
                    dismissMenu();
                    return;
                } else {
                    dismissMenu();
                }
                AppConfig.shortVideoRequested = true;

                Intent intent = new Intent(cameraActivity, MoreFunParaActivity.class);
                cameraActivity.startActivity(intent);

                break;
            case R.id.iv_round_video:
                AnalyticsManager.onEvent("2surroundthevideo");
                if (AppConfig.shortVideoMode) {
                    cameraActivity.resetPhotoControls();
                }

                // Active face or tracking modes are reset before the guide opens. The menu stays
                // open behind the guide until onGuideFinished closes it.
                if (AppConfig.faceRecognitionMode || AppConfig.targetTrackingMode) {
                    cameraActivity.resetTracking();
                }

                showGuide(cameraActivity);
                break;
            case R.id.iv_mbzz:
                AnalyticsManager.onEvent("3targettracking");
                // cameraActivity.checkTrackCondition must pass, or the menu simply closes. When
                // tracking is already on, only resetTracking runs and toggleTargetTracking is not
                // called. When face recognition is on, it is reset first and tracking is then
                // switched on.
                if (!cameraActivity.checkTrackCondition()) {
                    dismissMenu();
                    return;
                }
                if (AppConfig.shortVideoMode) {
                    cameraActivity.resetPhotoControls();
                }
                if (AppConfig.targetTrackingMode) {
                    cameraActivity.resetTracking();
                } else if (AppConfig.faceRecognitionMode) {
                    cameraActivity.resetTracking();
                    toggleTargetTracking();
                } else {
                    toggleTargetTracking();
                }
                dismissMenu();

                break;
            case R.id.iv_rlsb:
                AnalyticsManager.onEvent("4facerecognition");
                if (AppConfig.shortVideoMode) {
                    cameraActivity.resetPhotoControls();
                }

                // Follows the same pattern as iv_mbzz with the two modes swapped, but without a
                // precondition check.
                if (AppConfig.faceRecognitionMode) {
                    cameraActivity.resetTracking();
                } else if (AppConfig.targetTrackingMode) {
                    cameraActivity.resetTracking();
                    toggleFaceRecognition();
                } else {
                    toggleFaceRecognition();
                }
                dismissMenu();
                break;
            case R.id.iv_yjfh:
                AnalyticsManager.onEvent("6akeytoreturn");
                LogUtils.log("------iv_yjfh-------", "一键返航一键返航一键返航");

                showExitDialog();
                break;
            case R.id.iv_fgt:
                // Delegates to cameraActivity.checkTurnOver and then closes the menu.
                cameraActivity.checkTurnOver();
                dismissMenu();
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EventCenter event) {
        if (event != null) {
            int eventCode = event.getEventCode();
            Object data = event.getData();
            switch (eventCode) {
                case 35:
                    // Code 35 carries a FlyControllerEntity. Its position, battery and flight mode
                    // are cached, together with AppConfig's orbit radius setting, for the orbit
                    // path.
                    FlyControllerEntity in = (FlyControllerEntity) data;
                    uavLat = in.uavLat;
                    uavLng = in.uavLng;
                    batteryLevel = in.batteryPercentage;
                    orbitRadius = (float) AppConfig.orbitRadiusSetting;

                    flyMode = in.currentFlyMode;
                    // With flyMode 16, every feature button goes to level 3 and disabled.
                    // Otherwise, while face, tracking or recording mode is on, the handler returns
                    // here and also skips the return-button update below. When none of those modes
                    // is on, the four round buttons go to level 1 and enabled, and iv_dsp gets
                    // level 2 only in short-video mode. A cached backState of 2 then disables all
                    // five again.
                    if (flyMode == 16) {
                        setRoundButtonStates(3, false);
                        iv_dsp.setEnabled(false);
                        iv_dsp.setImageLevel(3);
                    }else {
                        if (AppConfig.faceRecognitionMode || AppConfig.targetTrackingMode || AppConfig.recordingMode) {
                            return;
                        }

                        if (AppConfig.shortVideoMode) {
                            iv_dsp.setImageLevel(2);
                            iv_dsp.setEnabled(true);
                        }
                        setRoundButtonStates(1, true);
                        if (backState == 2) {
                            setButtonStates(3, false);
                        }
                    }

                    // The return button is enabled only when flyMode is not 16, AppConfig allows
                    // return home, and the cached flyState is 0 or 4. For example, flyMode 5 with
                    // return allowed but flyState 3 leaves it disabled.
                    boolean showButton = false;
                    if (flyMode != 16 && AppConfig.returnHomeAvailable) {
                        if (flyState == 0 || flyState == 4) {
                            showButton = true;
                        }
                    }
                    setReturnEnabled(showButton);
                    break;
                case 92:
                    // Code 92 carries a Boolean. False brings iv_dsp and ivRoundVideo back to
                    // level 1 and enabled; true changes nothing.
                    boolean IVideoState = (boolean) data;
                    if (!IVideoState) {
                        iv_dsp.setImageLevel(1);
                        ivRoundVideo.setImageLevel(1);
                        iv_dsp.setEnabled(true);
                        ivRoundVideo.setEnabled(true);
                    }
                    break;
                case 107:

                    // Code 107 updates the cached backState and flyState that checkFlightReadiness
                    // and code 35 read. A backState of 2 or a flyState of 3 disables the five
                    // feature buttons at level 3.
                    ZOWarningMdel warnModel = (ZOWarningMdel) data;
                    backState = warnModel.backState;
                    flyState = warnModel.flyState;
                    if (backState == 2 || flyState == 3) {
                        setButtonStates(3, false);
                    }
                    break;
                case 126:
                    // Only the low two bits of the byte are kept, giving 0 to 3. For example, 0x06
                    // becomes 2, and checkFlightReadiness passes only on 0.
                    gpsState = ((byte) data) & 0x03;
                    break;
            }
        }
    }

    /**
     * Keeps moreFuncButton's image in step with the popup's visibility. It unregisters the outer
     * object from EventBus on every dismissal, including outside taps that bypass dismissMenu.
     */
    class MenuPopup extends PopupWindow {

        public MenuPopup(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            if (EventBus.getDefault().isRegistered(HorizontalMenuPop.this)) {
                EventBus.getDefault().unregister(HorizontalMenuPop.this);
            }
            moreFuncButton.setImageResource(R.mipmap.more_func);
        }

        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            super.showAtLocation(parent, gravity, x, y);
            moreFuncButton.setImageResource(R.mipmap.more_func_back);

        }
    }
}
