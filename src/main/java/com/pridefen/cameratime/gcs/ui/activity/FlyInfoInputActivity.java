/*
 * Shows a live readout of flight data and factory test values, lets the user send factory debug
 * values, and lets the user clear flight info. onCreate inflates the layout, binds the views,
 * wires the close and toggle buttons, stores the application object and then starts a
 * SensorController that needs it. Incoming EventCenter events are dispatched by code to
 * updateFlyInfo, showFacDebugData, showWarningData or a toast about clearing. flyState is the one
 * value shared between handlers: showWarningData stores it and updateFlyInfo displays it. onSend
 * and onClear hand their data to the application's uavParaManager.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.base.BaseCameraActivity;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.FacDebugBean;
import com.pridefen.cameratime.community.bean.ResultModel;
import com.pridefen.cameratime.gcs.engine.flight.SensorController;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningMdel;

public class FlyInfoInputActivity extends BaseCameraActivity {
    /**
     * Obtained from the system sensor service in initSensorController and passed to the
     * SensorController.
     */
    public SensorManager sensorManager;
    /**
     * Flight state from the last code 107 event. It stays 0 until the first such event, so
     * updateFlyInfo shows 0 before then.
     */
    private int flyState;


    @Bind(R.id.textView_SearchStarNum_Value)
    TextView mTvSearchStarNum;
    @Bind(R.id.textView_Longitude_Value)
    TextView mTvLongitudeValue;
    @Bind(R.id.textView_Latitude_Value)
    TextView mTvLatitudeValue;
    @Bind(R.id.textView_GPSVelx_Value)
    TextView mTvGPSVelxValue;
    @Bind(R.id.textView_GPSVely_Value)
    TextView mTvGPSVelyValue;
    @Bind(R.id.textView_HeadingAngle_Value)
    TextView mTvHeadingAngleValue;
    @Bind(R.id.textView_HomeDistance_Value)
    TextView mTvHomeDistanceValue;
    @Bind(R.id.tv_xekf_velx)
    TextView mTvXekfVelX;
    @Bind(R.id.tv_xekf_vely)
    TextView mTvXekfVelY;
    @Bind(R.id.tv_xekf_veld)
    TextView mTvXekfVelD;
    @Bind(R.id.tv_fly_height)
    TextView mTvFlyHeight;
    @Bind(R.id.tv_flystate)
    TextView mTvflystate;
    @Bind(R.id.uav_version_number)
    TextView mUavVersionNumber;
    @Bind(R.id.tv_takeoffTime)
    TextView mTvTakeoffTime;
    @Bind(R.id.tv_voltage)
    TextView mTvVoltage;
    @Bind(R.id.tv_swash)
    TextView mTvSwash;
    @Bind(R.id.tv_shock)
    TextView mTvShock;
    @Bind(R.id.tv_attitude_agnle)
    TextView mTvAttitudeAgnle;
    @Bind(R.id.button_close)
    ImageView mButtonClose;
    @Bind(R.id.uav_version_type_value)
    TextView mTextVersionType;
    @Bind(R.id.version_type_0)
    TextView mVersion_type_0;
    @Bind(R.id.version_type_1)
    TextView mVersion_type_1;
    @Bind(R.id.version_type_2)
    TextView mVersion_type_2;
    @Bind(R.id.version_type_3)
    TextView mVersion_type_3;
    @Bind(R.id.version_type_4)
    TextView mVersion_type_4;
    @Bind(R.id.version_type_5)
    TextView mVersion_type_5;
    @Bind(R.id.version_type_6)
    TextView mVersion_type_6;
    @Bind(R.id.version_type_7)
    TextView mVersion_type_7;
    @Bind(R.id.version_type_8)
    TextView mVersion_type_8;
    @Bind(R.id.huangdong_x)
    TextView mShakingCoefficientX;
    @Bind(R.id.huangdong_y)
    TextView mShakingCoefficientY;
    @Bind(R.id.huangdong_z)
    TextView mShakingCoefficientZ;
    @Bind(R.id.testInput1)
    EditText mTestInput1;
    @Bind(R.id.testInput2)
    EditText mTestInput2;
    @Bind(R.id.testInput3)
    EditText mTestInput3;
    @Bind(R.id.testInput4)
    EditText mTestInput4;

    @Bind(R.id.controlLayout)
    LinearLayout mControlLayout;

    @Bind(R.id.rl_sensor_touch_height)
    RelativeLayout rlSensorTouchHeight;
    @Bind(R.id.rl_sensor_touch_height2)
    RelativeLayout rlSensorTouchHeight2;
    @Bind(R.id.sensor_mode_menu2)
    ImageView sensorModeMenu2;
    @Bind(R.id.rl_sensor_mode_menu_area)
    RelativeLayout rlSensorModeMenuArea;
    @Bind(R.id.rl_sensor_mode_menu_area2)
    RelativeLayout rlSensorModeMenuArea2;
    @Bind(R.id.sensor_mode_menu)
    ImageView sensorModeMenu;
    @Bind(R.id.hd_fw_x)
    TextView mHdFwx;
    @Bind(R.id.hd_fw_y)
    TextView mHdFwY;
    @Bind(R.id.hd_fw_z)
    TextView mHdFwZ;
    @Bind(R.id.zd_fw)
    TextView mZdFw;
    @Bind(R.id.some_btn)
    LinearLayout mSomeBtn;
    @Bind(R.id.btn_on_off)
    TextView mBtnOnOff;
    /**
     * Set in initApp from getApplication(). onSend and onClear reach uavParaManager through it,
     * and the SensorController is built with it.
     */
    private MyApplication app;
    /**
     * At most one controller is kept. initSensorController unregisters the previous one before
     * creating another, and onDestroy unregisters the current one.
     */
    private SensorController sensorController;

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(EventCenter event) {
        int type = event.getEventCode();
        Object data = event.getData();
        // Each case casts data to the type that its code carries, so a payload of another type
        // throws ClassCastException. Codes that are not listed are ignored.
        switch (type) {
            // The result flag of the ResultModel picks either the success toast or the failure
            // toast for clearing flight info.
            case 210:
                ResultModel flyRet = (ResultModel) data;
                if (flyRet.result) {
                    AppDialogs.showToastRes(R.string.fly_info_clear_succ);
                } else {
                    AppDialogs.showToastRes(R.string.fly_info_clear_fail);
                }
                break;

            // Flight controller telemetry, which refreshes most of the readout.
            case 35:
                FlyControllerEntity entity = (FlyControllerEntity) data;
                updateFlyInfo(entity);
                break;
            // Factory debug values, which are written into the four test inputs and overwrite any
            // text the user typed there.
            case 225:
                LogUtils.logError("factoryTest", "debug.factoryDebugF1 =1");
                showFacDebugData((FacDebugBean) data);
                break;
            // Warning data carrying the shaking values and the flight state that the next
            // telemetry refresh displays.
            case 107:
                showWarningData((ZOWarningMdel) data);
                break;
        }
    }

    private void showFacDebugData(FacDebugBean facDebugBean) {
        // The fourth value is a char, so String.valueOf prints it as the character, not as its
        // number; a value of 65 shows as A.
        mTestInput1.setText(String.valueOf(facDebugBean.factoryDebugF1));
        mTestInput2.setText(String.valueOf(facDebugBean.factoryDebugF2));
        mTestInput3.setText(String.valueOf(facDebugBean.factoryDebugF3));
        mTestInput4.setText(String.valueOf(facDebugBean.factoryDebugC4));
        LogUtils.logError("factoryTest", "debug.factoryDebugF1 =" + facDebugBean.factoryDebugF1);
    }

    private void showWarningData(ZOWarningMdel item) {
        // Only stored here. It reaches the screen on the next updateFlyInfo call.
        flyState = ByteUtils.byteToInt(item.flyState);
        // Each text comes from a format string resource with the value as its argument, so the
        // label and number layout are set in the resources.
        mShakingCoefficientX.setText(getString(R.string.hd_x, item.shakingCoefficientX));
        mShakingCoefficientY.setText(getString(R.string.hd_y, item.shakingCoefficientY));
        mShakingCoefficientZ.setText(getString(R.string.hd_z, item.shakingCoefficientZ));
        mHdFwx.setText(getString(R.string.hd_fw_x, item.shakingConfinesX));
        mHdFwY.setText(getString(R.string.hd_fw_y, item.shakingConfinesY));
        mHdFwZ.setText(getString(R.string.hd_fw_z, item.shakingConfinesZ));
        mZdFw.setText(getString(R.string.zd_fw, item.Confines));
        LogUtils.logDebug("facTest" + item.shakingCoefficientX + " " + item.shakingCoefficientY + " " + item.shakingCoefficientZ);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bind must follow setContentView because it looks the ids up in that layout, and
        // initViews must follow bind because it uses the bound fields. initApp runs before
        // initSensors because the controller is built with app.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_info_input);
        ButterKnife.bind(this);
        initViews();
        initApp();
        initSensors();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initSensorController has run.
        if (sensorController != null) {
            sensorController.unregister();
        }
    }

    private void initViews() {
        // The screen starts with the control panel shown and some_btn hidden. This is the same
        // state toggleControlLayout produces from the on text.
        mSomeBtn.setVisibility(View.GONE);
        mControlLayout.setVisibility(View.VISIBLE);
        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through ActivityStack rather than finish(), ending whichever activity is
                // on top of that stack.
                ActivityStack.getInstance().finishTopActivity();
            }
        });
        mBtnOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControlLayout();
            }
        });
    }

    private void initApp() {
        app = (MyApplication) getApplication();
    }

    public void updateFlyInfo(FlyControllerEntity entity) {
        // Builds an unsigned 16-bit value from two bytes as high times 256 plus low.
        int velx = (entity.speedXHighBit * 256) + entity.speedXLowBit;//将high_bit低八位左移8位
        // Reads the value as signed 16-bit. With high 255 and low 254 the sum is 65534, which is
        // above 32767, so it becomes 65534 - 65536 = -2. A value of 300 stays 300.
        velx = (velx > 32767) ? (velx - 65536) : velx;
        mTvXekfVelX.setText(String.valueOf(velx));
        mTvXekfVelY.setText(String.valueOf(entity.speedY));

        // Uses the same two-byte signed decoding as the X speed.
        int veld = (entity.speedDHeightBit * 256) + entity.speedDLowBit;
        veld = (veld > 32767) ? (veld - 65536) : veld;
        mTvXekfVelD.setText(String.valueOf(veld));

        mTvSearchStarNum.setText(String.valueOf(entity.gpsNumber));
        mTvLongitudeValue.setText(String.valueOf(entity.uavLng));
        mTvLatitudeValue.setText(String.valueOf(entity.uavLat));

        mTvGPSVelxValue.setText(String.valueOf(entity.speedGpsX));
        mTvGPSVelyValue.setText(String.valueOf(entity.speedGpsY));

        mUavVersionNumber.setText(String.valueOf(entity.temperature));

        mTvHeadingAngleValue.setText(String.valueOf(entity.direction));
        // Joins two bytes the same way but skips the signed step, so with bytes from 0 to 255 it
        // ranges from 0 to 65535.
        int distanceFromStartPoint = entity.distanceFromStartPointLowBit + entity.distanceFromStartPointHighBit * 256;
        mTvHomeDistanceValue.setText(String.valueOf(distanceFromStartPoint));

        int height = entity.height;
        mTvFlyHeight.setText(String.valueOf(height));

        // Shows the value stored by the last warning event, not a field of this entity.
        mTvflystate.setText(String.valueOf(flyState));

        mTvTakeoffTime.setText(String.valueOf(entity.flyTime));

        // Scales the raw reading as reading / 4096 * 20. A reading of 2048 gives 10.00, and the
        // decimal separator follows the default locale.
        double voltage = (entity.flyControlVoltage / 4096.0) * 20;
        mTvVoltage.setText(String.format("%.2f", voltage));

        mTvShock.setText(String.valueOf(entity.shockCoefficient));

        mTvSwash.setText(String.valueOf(entity.shakingCoefficient));

        //俯仰&横滚角度
        String pitch = entity.pitchAngle < 0 ? AppDialogs.getString2(R.string.front) + entity.pitchAngle : AppDialogs.getString2(R.string.back) + entity.pitchAngle;
        // Pitch below zero takes the front label and otherwise the back label; roll above zero
        // takes the left label and otherwise the right label.
        String roll = entity.rollAngle > 0 ? AppDialogs.getString2(R.string.left) + entity.rollAngle : AppDialogs.getString2(R.string.right) + entity.rollAngle;
        // Removing the minus sign leaves the direction to the label alone. Pitch -5 and roll 3
        // show as the front label with 5, then the left label with 3.
        pitch = pitch.replace("-", "");
        roll = roll.replace("-", "");
        StringBuilder sb = new StringBuilder();
        sb.append(pitch);
        sb.append(" ");
        sb.append(roll);
        mTvAttitudeAgnle.setText(sb.toString());

        // reserved1 picks which of the nine version views gets the number. The number shown is
        // version plus 20150000, so version 5 reads 20150005.
        setVersionTypeText(entity.reserved1, String.valueOf(entity.version + 20150000));
        // The name is empty when reserved1 is outside 0 to 8.
        mTextVersionType.setText(getVersionTypeName(entity.reserved1));
    }

    private void initSensors() {
        initSensorController();
    }

    private void initSensorController() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Handles a repeated call: the old controller is unregistered and dropped before a new one
        // replaces it.
        if (sensorController != null) {
            sensorController.unregister();
            sensorController = null;
        }
        // The controller gets this layout's sensor menu icons and touch areas, and it starts
        // sensing right after it is built.
        sensorController = new SensorController(app, this, sensorManager,
                sensorModeMenu, sensorModeMenu2, rlSensorTouchHeight, rlSensorTouchHeight2,
                rlSensorModeMenuArea, rlSensorModeMenuArea2, null, null, null);
        sensorController.startSensing();
    }

    /**
     * Only the view matching type changes, and the others keep their earlier text. Over several
     * telemetry events the panel can therefore hold numbers for different types.
     */
    private void setVersionTypeText(int type, String version) {
        switch (type) {
            case 0x00:
                mVersion_type_0.setText(version);
                break;
            case 0x01:
                mVersion_type_1.setText(version);
                break;
            case 0x02:
                mVersion_type_2.setText(version);
                break;
            case 0x03:
                mVersion_type_3.setText(version);
                break;
            case 0x04:
                mVersion_type_4.setText(version);
                break;
            case 0x05:
                mVersion_type_5.setText(version);
                break;
            case 0x06:
                mVersion_type_6.setText(version);
                break;
            case 0x07:
                mVersion_type_7.setText(version);
                break;
            case 0x08:
                mVersion_type_8.setText(version);
                break;
        }
    }

    private String getVersionTypeName(int temp) {
        String vresion = "";
        switch (temp) {
            case 0x00:
                vresion = AppDialogs.getString2(R.string.version_type_0);
                break;
            case 0x01:
                vresion = AppDialogs.getString2(R.string.version_type_1);
                break;
            case 0x02:
                vresion = AppDialogs.getString2(R.string.version_type_2);
                break;
            case 0x03:
                vresion = AppDialogs.getString2(R.string.version_type_3);
                break;
            case 0x04:
                vresion = AppDialogs.getString2(R.string.version_type_4);
                break;
            case 0x05:
                vresion = AppDialogs.getString2(R.string.version_type_5);
                break;
            case 0x06:
                vresion = AppDialogs.getString2(R.string.version_type_6);
                break;
            case 0x07:
                vresion = AppDialogs.getString2(R.string.version_type_7);
                break;
            case 0x08:
                vresion = AppDialogs.getString2(R.string.version_type_8);
                break;
        }
        return vresion;
    }

    public void onClear(View view) {
        // Sends three clear requests, with the arguments 0, 1 and 2.
        app.uavParaManager.clearFlyInfo((byte) 0);
        app.uavParaManager.clearFlyInfo((byte) 1);
        app.uavParaManager.clearFlyInfo((byte) 2);

    }

    public void onSend(View view) {
        String scale = mTestInput1.getText().toString();
        String temperature = mTestInput2.getText().toString();
        String voltage = mTestInput3.getText().toString();
        String type = mTestInput4.getText().toString();
        // All four inputs must be non-empty. Otherwise a toast is shown and nothing is sent.
        if ("".equals(scale) || "".equals(temperature) || "".equals(voltage) || "".equals(type)) {
            AppDialogs.showToast("请输入测试数据");
            return;
        }
        int i = Integer.parseInt(type);
        // The fourth value must lie between 0 and 255 because it is sent as a char. Values such as
        // 256 or -1 are rejected with a toast.
        if (i < 0 || 255 < i) {
            AppDialogs.showToast("最后一位测试数据超出范围");
            return;
        }
        FacDebugBean facDebugBean = new FacDebugBean();
        facDebugBean.factoryDebugF1 = Float.valueOf(scale);
        facDebugBean.factoryDebugF2 = Float.valueOf(temperature);
        facDebugBean.factoryDebugF3 = Float.valueOf(voltage);
        // The cast keeps the number as the char code, so 200 becomes the char with code 200.
        facDebugBean.factoryDebugC4 = (char) i;
        app.uavParaManager.sendFactoryDebug(facDebugBean);
        // Inputs are cleared only after the send call, so input that was rejected earlier stays in
        // place for correction.
        clearTestInputs();
    }

    private void clearTestInputs() {
        mTestInput1.setText("");
        mTestInput2.setText("");
        mTestInput3.setText("");
        mTestInput4.setText("");
    }

    public void toggleControlLayout() {
        // The button's own text holds the state. While it reads the on string, a click shows the
        // control panel, hides some_btn and switches the text to off; otherwise it does the
        // reverse.
        if (mBtnOnOff.getText().equals(getString(R.string.fly_info_on))) {
            mControlLayout.setVisibility(View.VISIBLE);
            mBtnOnOff.setText(getString(R.string.fly_info_off));
            mSomeBtn.setVisibility(View.GONE);
        } else {
            mControlLayout.setVisibility(View.GONE);
            mBtnOnOff.setText(getString(R.string.fly_info_on));
            mSomeBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This and the following overrides of the base activity's camera and flight hooks do nothing
     * on this screen.
     */
    @Override
    public void startPhotoCapture() {
    }

    @Override
    public void resetCaptureLevels() {
    }

    @Override
    public void showShortVideoPanel() {
    }

    @Override
    public void exitShortVideo() {
    }

    @Override
    public void show360VideoPanel() {
    }

    @Override
    public void setRtpConnectionState(boolean connected) {
    }

    @Override
    public void stopTracking() {
    }

    @Override
    public void showOrbitSelect() {
    }

    @Override
    public void showOrbitHelp() {
    }

    /**
     * Returns a fixed 0 rather than a measured level.
     */
    @Override
    public int getBatteryPercent() {
        return 0;
    }

    @Override
    public void setSensorModeMenu(int resId, float alpha) {
    }

    @Override
    public void startOneKeyReturn() {

    }

    @Override
    public void showLandingChoiceDialog() {

    }

    @Override
    public void fadeInRight() {

    }

    @Override
    public void fadeOutRight() {

    }

    @Override
    public void fadeInLeft() {

    }

    @Override
    public void fadeOutLeft() {

    }

    /**
     * Ignores the distance and shows nothing.
     */
    @Override
    public void showForbidAreaDialog(int distance) {

    }
}
