/*
 * Turns flight controller telemetry from the event bus into text on a single info screen.
 * bindViews must run in onCreate before any event arrives, because onEventReceived writes straight
 * into the looked-up views. Events 107 and 126 only update cached fields. flyState is shown on the
 * next packet, while statusFlag is stored and never displayed. onClear asks the application's
 * uavParaManager to clear three stored items, and event 210 carries a ResultModel whose flag
 * selects a success or failure toast for the clear.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningMdel;

/**
 * Live telemetry screen. Fields are refreshed on every fly data packet (event 35), and warning and
 * status fields on events.
 */
public class FlyInfoActivity extends BaseActivity {
    /**
     * Set in subscribeFlyData during onCreate; onClear dereferences it, so it can only be used
     * after creation.
     */
    MyApplication app;
    private ImageView closeButton;
    private TextView ekfVelXText;
    private TextView ekfVelYText;
    private TextView ekfVelDText;
    private TextView flyStateText;
    private TextView takeoffTimeText;
    private TextView headingAngleText;
    private TextView attitudeAngleText;
    private TextView flyHeightText;
    private TextView homeDistanceText;
    private TextView voltageText;
    private TextView shockText;
    private TextView swashText;
    private TextView searchStarNumText;
    private TextView longitudeText;
    private TextView latitudeText;
    private TextView gpsVelXText;
    private TextView gpsVelYText;
    private TextView uavVersionNumberText;
    private TextView versionTypeValueText;
    private TextView versionType0Text;
    private TextView versionType1Text;
    private TextView versionType2Text;
    private TextView versionType3Text;
    private TextView versionType4Text;
    private TextView versionType5Text;
    private TextView versionType6Text;
    private TextView versionType7Text;
    private TextView versionType8Text;
    /**
     * Integer part of the packet version divided by 400. For example, 8000 gives 20.
     */
    private int versionNumber;
    /**
     * flyTime, longitude and latitude keep copies of the last packet's values.
     */
    private int flyTime;
    private float longitude;
    private float latitude;
    /**
     * From the last event 107; it stays 0 until the first one arrives, and every packet displays
     * it.
     */
    private int flyState;
    /**
     * Bit 2 of the last event 126 byte, either 0 or 1.
     */
    private int statusFlag;

    /**
     * Maps a version type code from 0 to 8 to its label. Any other code gives an empty string,
     * which blanks the type label.
     */
    private String getVersionTypeName(int i) {
        switch (i) {
            case 0:
                return AppDialogs.getString2(R.string.version_type_0);
            case 1:
                return AppDialogs.getString2(R.string.version_type_1);
            case 2:
                return AppDialogs.getString2(R.string.version_type_2);
            case 3:
                return AppDialogs.getString2(R.string.version_type_3);
            case 4:
                return AppDialogs.getString2(R.string.version_type_4);
            case 5:
                return AppDialogs.getString2(R.string.version_type_5);
            case 6:
                return AppDialogs.getString2(R.string.version_type_6);
            case 7:
                return AppDialogs.getString2(R.string.version_type_7);
            case 8:
                return AppDialogs.getString2(R.string.version_type_8);
            default:
                break;
        }
        return "";
    }

    /**
     * Writes the version into one of nine rows, chosen by the same type code. Each packet fills
     * only its own row, so the table builds up as packets with different codes arrive.
     * Out-of-range codes write nothing, and the rows keep their old text.
     */
    private void setVersionText(int resolveInt, String version) {
        switch (resolveInt) {
            case 0:
                this.versionType0Text.setText(version);
                return;
            case 1:
                this.versionType1Text.setText(version);
                return;
            case 2:
                this.versionType2Text.setText(version);
                return;
            case 3:
                this.versionType3Text.setText(version);
                return;
            case 4:
                this.versionType4Text.setText(version);
                return;
            case 5:
                this.versionType5Text.setText(version);
                return;
            case 6:
                this.versionType6Text.setText(version);
                return;
            case 7:
                this.versionType7Text.setText(version);
                return;
            case 8:
                this.versionType8Text.setText(version);
                return;
            default:
                return;
        }
    }

    private void bindViews() {
        this.ekfVelXText = (TextView) findViewById(R.id.tv_xekf_velx);
        this.ekfVelYText = (TextView) findViewById(R.id.tv_xekf_vely);
        this.ekfVelDText = (TextView) findViewById(R.id.tv_xekf_veld);
        this.searchStarNumText = (TextView) findViewById(R.id.textView_SearchStarNum_Value);
        this.longitudeText = (TextView) findViewById(R.id.textView_Longitude_Value);
        this.latitudeText = (TextView) findViewById(R.id.textView_Latitude_Value);
        this.gpsVelXText = (TextView) findViewById(R.id.textView_GPSVelx_Value);
        this.gpsVelYText = (TextView) findViewById(R.id.textView_GPSVely_Value);
        this.uavVersionNumberText = (TextView) findViewById(R.id.uav_version_number);
        this.headingAngleText = (TextView) findViewById(R.id.textView_HeadingAngle_Value);
        this.attitudeAngleText = (TextView) findViewById(R.id.tv_attitude_agnle);
        this.homeDistanceText = (TextView) findViewById(R.id.textView_HomeDistance_Value);
        this.flyHeightText = (TextView) findViewById(R.id.tv_fly_height);
        this.flyStateText = (TextView) findViewById(R.id.tv_flystate);
        this.takeoffTimeText = (TextView) findViewById(R.id.tv_takeoffTime);
        this.voltageText = (TextView) findViewById(R.id.tv_voltage);
        this.shockText = (TextView) findViewById(R.id.tv_shock);
        this.swashText = (TextView) findViewById(R.id.tv_swash);
        this.closeButton = (ImageView) findViewById(R.id.button_close);
        // Closing finishes whatever activity is on top of ActivityStack, not this instance
        // directly.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishTopActivity();
            }
        });
        this.versionTypeValueText = (TextView) findViewById(R.id.uav_version_type_value);
        this.versionType0Text = (TextView) findViewById(R.id.version_type_0);
        this.versionType1Text = (TextView) findViewById(R.id.version_type_1);
        this.versionType2Text = (TextView) findViewById(R.id.version_type_2);
        this.versionType3Text = (TextView) findViewById(R.id.version_type_3);
        this.versionType4Text = (TextView) findViewById(R.id.version_type_4);
        this.versionType5Text = (TextView) findViewById(R.id.version_type_5);
        this.versionType6Text = (TextView) findViewById(R.id.version_type_6);
        this.versionType7Text = (TextView) findViewById(R.id.version_type_7);
        this.versionType8Text = (TextView) findViewById(R.id.version_type_8);
    }

    /**
     * Only caches the application object. Packets reach this screen through the event bus enabled
     * below, not through anything set up here.
     */
    private void subscribeFlyData() {
        this.app = (MyApplication) getApplication();
    }

    /** One fly data packet (event 35). */
    private void onFlyData(FlyControllerEntity flyControllerEntity) {
        // high and low bytes form a signed 16-bit value
        int temp = (flyControllerEntity.speedXHighBit * 256) + flyControllerEntity.speedXLowBit;
        // Values above 32767 wrap into the negative half. For example, high 255 and low 254 give
        // 65534, and subtracting 65536 gives -2.
        if (temp > 32767) {
            temp -= 65536;
        }
        FlyInfoActivity.this.ekfVelXText.setText(String.valueOf(temp));
        FlyInfoActivity.this.ekfVelYText.setText(String.valueOf(flyControllerEntity.speedY));
        // Down velocity uses the same two-byte signed decoding as X velocity.
        temp = (flyControllerEntity.speedDHeightBit * 256) + flyControllerEntity.speedDLowBit;
        if (temp > 32767) {
            temp -= 65536;
        }
        FlyInfoActivity.this.ekfVelDText.setText(String.valueOf(temp));
        FlyInfoActivity.this.searchStarNumText.setText(String.valueOf(flyControllerEntity.gpsNumber));
        FlyInfoActivity.this.longitudeText.setText(String.valueOf(flyControllerEntity.uavLng));
        FlyInfoActivity.this.latitudeText.setText(String.valueOf(flyControllerEntity.uavLat));
        FlyInfoActivity.this.gpsVelXText.setText(String.valueOf(flyControllerEntity.speedGpsX));
        FlyInfoActivity.this.gpsVelYText.setText(String.valueOf(flyControllerEntity.speedGpsY));
        FlyInfoActivity.this.uavVersionNumberText.setText(String.valueOf(flyControllerEntity.temperature));
        FlyInfoActivity.this.headingAngleText.setText(String.valueOf(flyControllerEntity.direction));
        // Home distance has no sign correction and is read as unsigned: high 1 and low 44 give
        // 300.
        temp = (flyControllerEntity.distanceFromStartPointHighBit * 256) + flyControllerEntity.distanceFromStartPointLowBit;
        FlyInfoActivity.this.homeDistanceText.setText(String.valueOf(temp));
        temp = flyControllerEntity.height;
        FlyInfoActivity.this.flyHeightText.setText(String.valueOf(temp));
        // The state comes from the last event 107, not from this packet.
        FlyInfoActivity.this.flyStateText.setText(String.valueOf(FlyInfoActivity.this.flyState));
        FlyInfoActivity.this.takeoffTimeText.setText(String.valueOf(flyControllerEntity.flyTime));
        // Raw voltage is scaled by 20/4096. Raw 2048 gives 10.00. String.format uses the default
        // locale, so the decimal separator may be a comma.
        FlyInfoActivity.this.voltageText.setText(String.format("%.2f", new Object[]{Double.valueOf((((double) flyControllerEntity.flyControlVoltage) / 4096.0d) * 20.0d)}));
        FlyInfoActivity.this.shockText.setText(String.valueOf(flyControllerEntity.shockCoefficient));
        FlyInfoActivity.this.swashText.setText(String.valueOf(flyControllerEntity.shakingCoefficient));
        // The sign picks the label: a negative pitch gets the front label, while 0 or positive
        // gets back. A positive roll gets left, while 0 or negative gets right.
        String pitchAngle = (flyControllerEntity.pitchAngle < 0 ? AppDialogs.getString2(R.string.front) : AppDialogs.getString2(R.string.back)) + flyControllerEntity.pitchAngle;
        String rollAngel = (flyControllerEntity.rollAngle > 0 ? AppDialogs.getString2(R.string.left) : AppDialogs.getString2(R.string.right)) + flyControllerEntity.rollAngle;
        // Removing the minus leaves label plus magnitude. A pitch of -5 becomes the front label
        // followed by 5.
        pitchAngle = pitchAngle.replace("-", "");
        FlyInfoActivity.this.attitudeAngleText.setText(pitchAngle + " " + rollAngel.replace("-", ""));
        FlyInfoActivity.this.flyTime = flyControllerEntity.flyTime;
        FlyInfoActivity.this.longitude = flyControllerEntity.uavLng;
        FlyInfoActivity.this.latitude = flyControllerEntity.uavLat;
        // The shown version adds 20150000 to the raw value, so 1234 is shown as 20151234.
        // reserved1 selects both the row and the type label.
        FlyInfoActivity.this.versionNumber = flyControllerEntity.version / 400;
        FlyInfoActivity.this.setVersionText(flyControllerEntity.reserved1, String.valueOf(flyControllerEntity.version + 20150000));
        FlyInfoActivity.this.versionTypeValueText.setText(FlyInfoActivity.this.getVersionTypeName(flyControllerEntity.reserved1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_info);
        bindViews();
        subscribeFlyData();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case 35:
                onFlyData((FlyControllerEntity) eventCenter.getData());
                return;
            case 107:
                // Only cached here and shown by onFlyData on the next packet.
                this.flyState = ByteUtils.toInt(((ZOWarningMdel) eventCenter.getData()).flyState);
                return;
            case 126:
                // Masks bit 2 and shifts it down. A byte of 6 gives 6 & 4 = 4, then 4 >> 2 = 1.
                this.statusFlag = (((Byte) eventCenter.getData()).byteValue() & 4) >> 2;
                return;
            case 210:
                // Event 210 reports the outcome of a clear request; only the result flag is read.
                if (((ResultModel) eventCenter.getData()).result) {
                    AppDialogs.showToastRes(R.string.fly_info_clear_succ);
                    return;
                } else {
                    AppDialogs.showToastRes(R.string.fly_info_clear_fail);
                    return;
                }
            default:
                return;
        }
    }

    public void onClear(View view) {
        // Sends three clear requests in turn, with codes 0, 1 and 2, through the application's
        // uavParaManager; app must already be set by onCreate.
        this.app.uavParaManager.clearFlyInfo((byte) 0);
        this.app.uavParaManager.clearFlyInfo((byte) 1);
        this.app.uavParaManager.clearFlyInfo((byte) 2);
    }
}
