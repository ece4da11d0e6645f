/*
 * Drives the take-off, land and return buttons of the flight screen from drone telemetry that
 * arrives over EventBus, and posts flight statistics to a server. The constructor registers the
 * panel with EventBus, init attaches the click listeners, and release must be called to unregister
 * it and cancel its pending requests. Status events refresh flyState and related fields.
 * updateFlyState turns them into shared CameraState flags and flight-record updates, and
 * updateButtons makes exactly one of the three buttons visible. A take-off goes through the click
 * checks, the angle selector and startTakeOff, which creates a new flight id and posts a stat with
 * flag 1.
 */
package com.pridefen.cameratime.gcs.engine.flight;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.BaseCameraActivity;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.config2.DeviceInfo;
import com.pridefen.cameratime.common.net.BeanCallback;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.net.RequestManager;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.common.utils.DroneUtils;
import com.pridefen.cameratime.common.utils.LocationUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.StringUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.utils.VibratorUtils;
import com.pridefen.cameratime.community.bean.BaseHttpBean;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.service.CommunityManager;
import com.pridefen.cameratime.community.service.CommunityService;
import com.pridefen.cameratime.gcs.engine.WarningManager;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningMdel;
import com.pridefen.cameratime.gcs.ui.widgets.FlyAngleSelectedPop;
import com.pridefen.cameratime.gcs.ui.widgets.TipsPop;
import com.pridefen.utility.core.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 *
 * 描述：  飞控面板管理（起飞、降落、返航）
 *
 */
public class FlightControlPanel {
    private MyApplication app;
    private BaseCameraActivity activity;
    private Button takeOffButton;
    private ImageView landButton;
    private ImageView returnButton;

    /**
     * Latest telemetry copied from event 35; checkLowBattery, updateFlyState and buildStatJson
     * read it.
     */
    private int gpsNumber;
    private float uavLng;
    private float uavLat;
    private int flyTime;
    /**
     * Stays 0 until the first controller data event arrives, so checkLowBattery blocks take-off
     * until then because 0 <= 10.
     */
    private int batteryPercentage;
    private float direction;
    private int speedGpsX;
    private int speedGpsY;
    /**
     * appId holds the app version and deviceId the user id, sent in every stat as "app" and "u".
     */
    private String appId = "";
    private String deviceId = "";
    /**
     * flyFlag is 0 when flyState is 1 and 1 otherwise. flyTimeBase is the flyTime captured when
     * flyState first reaches 2, and flyTimeElapsed is the last flyTime minus that base passed to
     * updateEnd.
     */
    private int flyFlag;
    private int flyTimeBase;
    private int flyTimeElapsed;

    /**
     * Status fields decoded from event 107. flyState is compared with 255 elsewhere, so it must
     * hold the unsigned byte value.
     */
    private long warning;
    private int flyState;
    private int motorState;
    private int backState;
    private int eisState;
    /**
     * flyMode takes the low two bits of the event 126 byte (0 to 3) and imuReady takes bit 5 (0 or
     * 1). imuReady starts at 0, so take-off is refused until an event sets it.
     */
    private int flyMode;
    private int imuReady;

    /**
     * flightLogged makes the take-off record happen once per flight: it is set on reaching
     * flyState 2 and cleared on flyState 3.
     */
    private boolean flightLogged = false;
    /**
     * Starts at 1, so the update check in updateButtons cannot fire on an initial state of 1; it
     * needs a change away from 1 and back.
     */
    private int lastState = 1;
    /**
     * Empty until the first take-off creates an id.
     */
    private String flightId = "";


    public FlightControlPanel(MyApplication app, BaseCameraActivity activity,
                              Button takeOffButton, ImageView landButton, ImageView returnButton) {
        // Every constructed panel receives events from here on, until release is called.
        EventBus.getDefault().register(this);
        this.appId = NetworkUtils2.getAppVersion(activity);
        this.deviceId = UserUtils.getUserId();
        this.app = app;
        this.activity = activity;
        this.takeOffButton = takeOffButton;
        this.landButton = landButton;
        this.returnButton = returnButton;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter event) {
        if (event == null) {
            return;
        }

        int eventCode = event.getEventCode();
        Object data = event.getData();
        switch (eventCode){
            case 107:
                ZOWarningMdel stateMdel = (ZOWarningMdel) data;
                warning = stateMdel.warning;
                flyState = ByteUtils.toUnsignedInt(stateMdel.flyState);
                motorState = ByteUtils.toUnsignedInt(stateMdel.motorState);
                backState = ByteUtils.toUnsignedInt(stateMdel.backState);
                eisState = stateMdel.eisState;

                // Published globally before updateFlyState runs, so other readers see the same
                // state this panel acts on.
                GlobalState.flyState = flyState;
                updateFlyState();

                // backState 2 forces the return button whatever flyState is. It also skips
                // updateButtons, so no update check runs on that event.
                if (backState == 2) {
                    showReturnButton();
                } else {
                    updateButtons(flyState);
                }
                break;

            case 35:
                // 实时更新遥控器发来的控制数据
                FlyControllerEntity entity = (FlyControllerEntity) data;
                this.gpsNumber = entity.gpsNumber;
                this.uavLng = entity.uavLng;
                this.uavLat = entity.uavLat;
                this.flyTime = entity.flyTime;
                this.batteryPercentage = entity.batteryPercentage;
                this.direction = entity.direction;
                this.speedGpsX = entity.speedGpsX;
                this.speedGpsY = entity.speedGpsY;
                break;

            case 126:
                // Example: 0x23 gives flyMode 3 and imuReady 1, and 0x04 gives flyMode 0 and
                // imuReady 0.
                byte flyModeInfo = (Byte) data;
                this.flyMode = flyModeInfo & 0x3;
                this.imuReady = (flyModeInfo & 0x20) >> 5;
                break;

            case 134:
                if (CameraState.isDroneConnected) {
                    // The stat flag is 0 when flyFlag is 0 (flyState 1) and 2 otherwise. This is
                    // sent only while CameraState.isDroneConnected is set.
                    uploadFlyStat(flyFlag == 0 ? 0 : 2);
                }
                break;

            case 215:
                // Copies the integer payload into the shared CommunityManager count.
                CommunityManager.count = ((Integer) data).intValue();
                break;

            default:
                break;
        }
    }

    /**
     * Call once when the screen goes away; otherwise EventBus keeps a reference to this panel and,
     * through it, the activity.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        RequestManager.getInstance().cancelRequests(this);
    }

    /************************* 起飞 降落 返航****************************/

    /**
     * 绑定起飞点击事件
     */
    private void bindTakeOffClick() {
        takeOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while flyState is 2, or while a limit is enabled and currently
                // applies.
                if (flyState != 2 && !(DroneUtils.isLimitEnabled() && DroneUtils.isLimited(activity))) {
                    HashMap<Integer, String> warnings = WarningManager.getInstance().getWarnings();
                    // If the warning bitfield is non-zero, only a toast is shown and the checks
                    // continue. Otherwise a warning map that was non-empty on entry stops
                    // take-off. When key 34 is the only key left, the forbidden-area dialog
                    // replaces the generic error.
                    if (warnings != null && warnings.size() > 0) {
                        warnings.remove(32);
                        if (warning > 0) {
                            // 仅提示，不阻止后续起飞检查
                            AppDialogs.showToast(AppDialogs.getString2(R.string.alert_info_not_fly));
                        } else {
                            if (warnings.size() == 1) {
                                if (warnings.containsKey(34)) {
                                    activity.showForbidAreaDialog(CameraState.forbidAreaValue);
                                    return;
                                }
                            }

                            AppDialogs.showToast(AppDialogs.getString2(R.string.error_not_take_off));
                            return;
                        }
                    }

                    // Battery and IMU are checked here and again in startTakeOff, because
                    // startTakeOff is public and can be reached without this click path.
                    if (checkLowBattery()) return;

                    if (imuReady == 0) {
                        AppDialogs.showToastRes(R.string.imu_preparing);
                        return;
                    }
                    showAngleSelector();
                }
            }
        });
    }

    /**
     * 检查电池电量低 不能飞
     */
    private boolean checkLowBattery() {
        // Example: 10 percent blocks take-off and 11 passes. The check uses the last value
        // received.
        if (batteryPercentage <= 10) {
            new TipsPop(activity, AppDialogs.getAppContext().getString(
                    R.string.low_battery_no_takeoff)).show();
            return true;
        }
        return false;
    }

    /**
     * Call once after construction; until then the three buttons have no listeners.
     */
    public void init() {
        bindTakeOffClick();
        bindClicks();
    }

    /**
     * 飞机起飞
     *
     * @param goDirectly 直接起飞
     */
    public void startTakeOff(boolean goDirectly) {
        // A direct take-off (goDirectly true) skips both the angle selector and the GPS take-off
        // flag.
        if (checkLowBattery()) {
            return;
        }

        if (imuReady == 1) { // IMU : 1 系统已准备完毕，可以起飞
            CameraState.isDateStamp = false;
            if (goDirectly) {
                this.app.uavParaManager.takeOffDirectly();
            } else {
                this.app.uavParaManager.takeOff();
                // isGpsTakeOff is set only on the normal take-off path, never on a direct take-off.
                // checkCanFly later depends on it.
                CameraState.isGpsTakeOff = flyMode == 0;
            }
            // Each take-off gets a new id, so this flag 1 stat and the later flag 0 or 2 stats
            // from event 134 share one "fid".
            generateFlightId();
            uploadFlyStat(1);
            // Stored signal_value defaults to 1. A value of 1 selects the first event name and any
            // other value selects the second.
            int signal = (Integer) PrefsStore.getValue(AppDialogs.getAppContext(),
                    "signal_value", Integer.valueOf(1));
            AnalyticsUtils.reportEventForDevice(signal == 1
                    ? "57UserNumb2_4GHz" : "58UserNumb5GHz",
                    CameraState.productCode);
        } else {
            AppDialogs.showToastRes(R.string.imu_preparing);
        }
    }

    public void showAngleSelector() {
        // All four channels are set to the same value before the selector opens. Take-off happens
        // only when an angle is picked, through startTakeOff(false).
        this.app.uavParaManager.setChannels(0x5dc, 0x5dc, 0x5dc, 0x5dc);
        FlyAngleSelectedPop pop = new FlyAngleSelectedPop();
        pop.setListener(new FlyAngleSelectedPop.FlyAngleListener() {
            @Override
            public void onAngleSelected() {
                startTakeOff(false);
            }
        }).show(takeOffButton);
    }

    private void updateFlyState() {
        // Called on every status event after the new flyState and eisState are stored; flyFlag
        // feeds the "f" field and the event 134 stat flag.
        if (flyState == 1) {
            this.flyFlag = 0;
        } else {
            this.flyFlag = 1;
        }

        // States 1 and 255 clear isInAir. If EIS is on, it is switched off in these
        // states.
        if ((this.flyState == 1) || (this.flyState == 255)) {
            CameraState.isInAir = false;
            if (this.eisState == 1) {
                this.app.uavParaManager.sendStateFlag((byte) 0);
            }
        } else {
            CameraState.isInAir = true;
        }

        // States 1, 2 and 255 stop vibration and clear hasTakenOff. Every other state sets it.
        if ((this.flyState == 1) || (this.flyState == 2) || (this.flyState == 255)) {
            VibratorUtils.cancelVibrate();
            CameraState.hasTakenOff = false;
            CameraState.isDateStamp = true;
        } else if ((this.flyState == 3) || (this.flyState == 5) || (this.flyState == 6) || (this.flyState == 7) || (this.flyState == 8)) {
            CameraState.hasTakenOff = true;
            CameraState.isDateStamp = false;
        } else {
            CameraState.hasTakenOff = true;
            CameraState.isDateStamp = false;
        }
        LogUtils.logDebug("flyState", "flyState = " + this.flyState + " flyTimeLong = " + this.flyTime);

        // The first status with flyState 2 in a flight records flyTime as the base. It also saves
        // the drone position, the phone location and a timestamp in seconds, then marks GPS good
        // when gpsNumber is 7 or more and weak otherwise.
        if ((this.flyState == 2) && (!this.flightLogged)) {
            this.flyTimeBase = this.flyTime;
            double[] gps = LocationUtils.requestLocation();
            float lng = (float) gps[0];
            float lat = (float) gps[1];
            String timestamp = System.currentTimeMillis() / 1000 + "";
            CommunityManager.saveRecord(timestamp, this.uavLng, this.uavLat, lng, lat); // 记录飞控起飞点GPS

            CommunityManager.ensureFlightRecord(); // 填写飞行记录，并上报
            if (this.gpsNumber >= 7) {
                CommunityManager.markGpsGood();
            } else {
                CommunityManager.markGpsWeak();
            }

            this.flightLogged = true;
        }

        // Example: base 120 and flyTime 185 give an elapsed time of 65. updateEnd is called only
        // when that value changes, so repeated status events do not repeat the call, and nothing
        // is sent in flyState 1.
        if ((this.flyState != 1) && (this.flyTime - this.flyTimeBase != this.flyTimeElapsed)) {
            this.flyTimeElapsed = (this.flyTime - this.flyTimeBase);
            CommunityManager.updateEnd(this.flyTimeElapsed);
        }
        // Clearing the flag here lets the next entry into state 2 write a new take-off record.
        if ((this.flyState == 3) && (this.flightLogged)) {
            this.flightLogged = false;
        }
    }

    /**
     * States 1, 2 and 255 show take-off. States 3, 5, 6, 7 and 8 show return, and any other state,
     * such as 4, shows land.
     */
    private void updateButtons(int state) {
        if ((state != 1) && (state != 2) && (state != 255)) {
            if ((state == 3) || (state == 5) || (state == 6) || (state == 7) || (state == 8)) {
                this.showReturnButton();
            } else {
                this.showLandButton();
            }
        } else {
            this.showTakeOffButton();
        }

        // The network routing and data upload run only on a change into state 1 while
        // hasCheckedUpdate is still false. Setting the flag means they run at most once until
        // something resets it.
        if (this.lastState != state) {
            this.lastState = state;
            if ((!CameraState.hasCheckedUpdate) && (this.lastState == 1)) {
                CameraState.hasCheckedUpdate = true;
                this.lastState = 1;
                NetworkUtils.routeToPreferredNetwork(this.activity);
                CommunityService.getInstance(this.activity).upload(ApiEndpoints.dataUpdateUrl);
            }
        }
    }

    private void showTakeOffButton() {
        returnButton.setVisibility(View.GONE);
        landButton.setVisibility(View.GONE);
        takeOffButton.setVisibility(View.VISIBLE);
    }

    private void showLandButton() {
        returnButton.setVisibility(View.GONE);
        takeOffButton.setVisibility(View.GONE);
        landButton.setVisibility(View.VISIBLE);
    }

    private void showReturnButton() {
        takeOffButton.setVisibility(View.GONE);
        landButton.setVisibility(View.GONE);
        returnButton.setVisibility(View.VISIBLE);
    }

    private void bindClicks() {
        landButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The land tap opens the activity's landing choice dialog instead of sending a
                // command itself.
                activity.showLandingChoiceDialog();
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.uavParaManager.sendRgbColorOff();
            }
        });
    }

    /************************* 飞行数据统计 *****************************/
    private void uploadFlyStat(int paramInt) {
        // The request is tagged with this panel so release can cancel it. Both callbacks ignore
        // the outcome. Flag 1 comes from startTakeOff, and flags 0 and 2 come from event 134.
        NetworkUtils.routeToPreferredNetwork(MyApplication.getAppContext());
        Map<String,String> params = new HashMap<>();
        params.put("data", buildStatJson(paramInt));
        HttpClient.postForm(this, "/pushstat/index", params, new BeanCallback<BaseHttpBean>() {
            @Override
            public void onSuccess(BaseHttpBean entity) {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }


    private String buildStatJson(int paramInt) {
        if ((TextUtils.isEmpty(CameraState.lastFileName)) && (TextUtils.isEmpty(CameraState.lastFilePath))) {
            this.app.uavParaManager.sendSensorOn();
        }
        // The looked-up id is cached in the shared DeviceInfo, so later stats reuse it without
        // asking again.
        if (StringUtils.isBlank(DeviceInfo.deviceId)) {
            TelephonyManager tm = (TelephonyManager) AppDialogs.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            DeviceInfo.deviceId = tm.getDeviceId();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("flag", paramInt);
            jsonObject.put("u", this.deviceId);
            jsonObject.put("m", DeviceInfo.deviceId);
            jsonObject.put("p", "1");

            String fileName;
            // The last file name is preferred for "sn"; the path is used only when the name is
            // empty.
            if (TextUtils.isEmpty(CameraState.lastFileName)) {
                fileName = CameraState.lastFilePath;
            } else {
                fileName = CameraState.lastFileName;
            }

            jsonObject.put("sn", fileName);
            jsonObject.put("fc", DroneUtils.getFirmwareVersion());
            jsonObject.put("app", this.appId);
            jsonObject.put("lat", this.uavLat);
            jsonObject.put("lon", this.uavLng);
            jsonObject.put("h", CameraState.zoomScale);
            jsonObject.put("f", this.flyFlag);
            jsonObject.put("fid", this.flightId);
            int flyTimeElapsed = 0;

            // ftime is 0 for the take-off stat (flag 1). Otherwise it is the elapsed flight time
            // clamped at 0 and multiplied by 10, so 65 gives 650 and -5 gives 0.
            if (paramInt != 1) {
                flyTimeElapsed = (this.flyTimeElapsed < 0 ? 0 : this.flyTimeElapsed) * 10;
            }

            jsonObject.put("ftime", flyTimeElapsed);
            // sp is the magnitude of the two speed components; for example, 3 and 4 give 5.0.
            jsonObject.put("sp", Math.sqrt(Math.pow(this.speedGpsX, 2.0D) + Math.pow(this.speedGpsY, 2.0D)));
            // Negative headings have 180 added, so -30 becomes 150; zero and positive headings
            // pass unchanged.
            double yaw = this.direction < 0.0F ? this.direction + 180.0F : this.direction;
            jsonObject.put("yaw", yaw);
            jsonObject.put("mod", getFlyMode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    // 上报用的飞行模式编号：flyMode 0 -> 0，flyMode 1 -> 1，其他 -> 10
    private int getFlyMode() {
        int flyMode2 = 1;
        if (flyMode == 0) {
            flyMode2 = 0;
        } else if (flyMode != 1) {
            flyMode2 = 10;
        }
        return flyMode2;
    }

    private void generateFlightId() {
        // A random UUID per take-off; it stays the same until the next startTakeOff.
        this.flightId = UUID.randomUUID().toString();
    }

    /********************* 飞行模式 *****************************/
    public boolean checkCanFly(boolean showErrorTip) {
        // Flying is allowed only after a GPS take-off, with flyMode 0, in flyState 0 or 4. Every failing
        // check shows the same tip when showErrorTip is true.
        if (!CameraState.isGpsTakeOff) {
            if (showErrorTip) {
                AppDialogs.showKnownDialog(activity, AppDialogs.getString2(R.string.gps_and_hovering_tips));
            }
            return false;
        }

        if (this.flyMode != 0) {
            if (showErrorTip) {
                AppDialogs.showKnownDialog(activity, AppDialogs.getString2(R.string.gps_and_hovering_tips));
            }
            return false;
        }

        // Example: flyState 2 or 3 fails this check even after a GPS take-off with flyMode 0.
        boolean b1 = (this.flyState == 0) || (this.flyState == 4);
        if (!b1) {
            if (showErrorTip) {
                AppDialogs.showKnownDialog(activity, AppDialogs.getString2(R.string.gps_and_hovering_tips));
            }
            return false;
        }

        return true;
    }

}
