/*
 * Connects the views of a FlyInfoInputActivity to its fields and later lets them go. bind looks up
 * each view by its resource id in the given source through the Finder. It casts the view to the
 * type of the matching field and assigns it on the target. unbind sets the same fields back to
 * null. bind has to run after the content view holding these ids exists, and every listed id must
 * be present because each lookup is a required one. The pairs of ids and fields here mirror the
 * @Bind annotations on the activity.
 */
package com.pridefen.cameratime.gcs.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

/**
 * The type parameter lets one binder serve FlyInfoInputActivity and any subclass, because it only
 * touches fields the subclass inherits. Those fields are package-visible so that this class, in
 * the same package, can assign them directly.
 */
public class FlyInfoInputActivity$$ViewBinder<T extends FlyInfoInputActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object the views are searched in, and finder decides how to search it. Fields
     * are assigned in the order listed. If a lookup fails partway, the fields before it are
     * already set and the ones after it are still null.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. It only carries the found view from
        // findRequiredView to the castView call right after it.
        View view;
        // findRequiredView fails with an exception naming the quoted field when no view with this
        // id exists, instead of returning null. A layout that drops an id therefore breaks the
        // screen at bind time rather than later with a null pointer.
        view = finder.findRequiredView(source, R.id.textView_SearchStarNum_Value, "field 'mTvSearchStarNum'");
        // castView converts the found view to the declared type of mTvSearchStarNum, a TextView.
        // If the id points at a view of another type, it fails with the same field description.
        target.mTvSearchStarNum = finder.castView(view, R.id.textView_SearchStarNum_Value, "field 'mTvSearchStarNum'");
        view = finder.findRequiredView(source, R.id.textView_Longitude_Value, "field 'mTvLongitudeValue'");
        target.mTvLongitudeValue = finder.castView(view, R.id.textView_Longitude_Value, "field 'mTvLongitudeValue'");
        view = finder.findRequiredView(source, R.id.textView_Latitude_Value, "field 'mTvLatitudeValue'");
        target.mTvLatitudeValue = finder.castView(view, R.id.textView_Latitude_Value, "field 'mTvLatitudeValue'");
        view = finder.findRequiredView(source, R.id.textView_GPSVelx_Value, "field 'mTvGPSVelxValue'");
        target.mTvGPSVelxValue = finder.castView(view, R.id.textView_GPSVelx_Value, "field 'mTvGPSVelxValue'");
        view = finder.findRequiredView(source, R.id.textView_GPSVely_Value, "field 'mTvGPSVelyValue'");
        target.mTvGPSVelyValue = finder.castView(view, R.id.textView_GPSVely_Value, "field 'mTvGPSVelyValue'");
        view = finder.findRequiredView(source, R.id.textView_HeadingAngle_Value, "field 'mTvHeadingAngleValue'");
        target.mTvHeadingAngleValue = finder.castView(view, R.id.textView_HeadingAngle_Value, "field 'mTvHeadingAngleValue'");
        view = finder.findRequiredView(source, R.id.textView_HomeDistance_Value, "field 'mTvHomeDistanceValue'");
        target.mTvHomeDistanceValue = finder.castView(view, R.id.textView_HomeDistance_Value, "field 'mTvHomeDistanceValue'");
        view = finder.findRequiredView(source, R.id.tv_xekf_velx, "field 'mTvXekfVelX'");
        target.mTvXekfVelX = finder.castView(view, R.id.tv_xekf_velx, "field 'mTvXekfVelX'");
        view = finder.findRequiredView(source, R.id.tv_xekf_vely, "field 'mTvXekfVelY'");
        target.mTvXekfVelY = finder.castView(view, R.id.tv_xekf_vely, "field 'mTvXekfVelY'");
        view = finder.findRequiredView(source, R.id.tv_xekf_veld, "field 'mTvXekfVelD'");
        target.mTvXekfVelD = finder.castView(view, R.id.tv_xekf_veld, "field 'mTvXekfVelD'");
        view = finder.findRequiredView(source, R.id.tv_fly_height, "field 'mTvFlyHeight'");
        target.mTvFlyHeight = finder.castView(view, R.id.tv_fly_height, "field 'mTvFlyHeight'");
        view = finder.findRequiredView(source, R.id.tv_flystate, "field 'mTvflystate'");
        target.mTvflystate = finder.castView(view, R.id.tv_flystate, "field 'mTvflystate'");
        view = finder.findRequiredView(source, R.id.uav_version_number, "field 'mUavVersionNumber'");
        target.mUavVersionNumber = finder.castView(view, R.id.uav_version_number, "field 'mUavVersionNumber'");
        view = finder.findRequiredView(source, R.id.tv_shock, "field 'mTvShock'");
        target.mTvShock = finder.castView(view, R.id.tv_shock, "field 'mTvShock'");
        view = finder.findRequiredView(source, R.id.tv_swash, "field 'mTvSwash'");
        target.mTvSwash = finder.castView(view, R.id.tv_swash, "field 'mTvSwash'");
        view = finder.findRequiredView(source, R.id.tv_voltage, "field 'mTvVoltage'");
        target.mTvVoltage = finder.castView(view, R.id.tv_voltage, "field 'mTvVoltage'");
        view = finder.findRequiredView(source, R.id.tv_takeoffTime, "field 'mTvTakeoffTime'");
        target.mTvTakeoffTime = finder.castView(view, R.id.tv_takeoffTime, "field 'mTvTakeoffTime'");
        view = finder.findRequiredView(source, R.id.tv_attitude_agnle, "field 'mTvAttitudeAgnle'");
        target.mTvAttitudeAgnle = finder.castView(view, R.id.tv_attitude_agnle, "field 'mTvAttitudeAgnle'");
        // mButtonClose is declared as an ImageView, so button_close must be an ImageView or a
        // subclass of it in the layout. The activity attaches its close listener to this field
        // after binding.
        view = finder.findRequiredView(source, R.id.button_close, "field 'mButtonClose'");
        target.mButtonClose = finder.castView(view, R.id.button_close, "field 'mButtonClose'");
        view = finder.findRequiredView(source, R.id.uav_version_type_value, "field 'mTextVersionType'");
        target.mTextVersionType = finder.castView(view, R.id.uav_version_type_value, "field 'mTextVersionType'");
        view = finder.findRequiredView(source, R.id.version_type_0, "field 'mVersion_type_0'");
        target.mVersion_type_0 = finder.castView(view, R.id.version_type_0, "field 'mVersion_type_0'");
        view = finder.findRequiredView(source, R.id.version_type_1, "field 'mVersion_type_1'");
        target.mVersion_type_1 = finder.castView(view, R.id.version_type_1, "field 'mVersion_type_1'");
        view = finder.findRequiredView(source, R.id.version_type_2, "field 'mVersion_type_2'");
        target.mVersion_type_2 = finder.castView(view, R.id.version_type_2, "field 'mVersion_type_2'");
        view = finder.findRequiredView(source, R.id.version_type_3, "field 'mVersion_type_3'");
        target.mVersion_type_3 = finder.castView(view, R.id.version_type_3, "field 'mVersion_type_3'");
        view = finder.findRequiredView(source, R.id.version_type_4, "field 'mVersion_type_4'");
        target.mVersion_type_4 = finder.castView(view, R.id.version_type_4, "field 'mVersion_type_4'");
        view = finder.findRequiredView(source, R.id.version_type_5, "field 'mVersion_type_5'");
        target.mVersion_type_5 = finder.castView(view, R.id.version_type_5, "field 'mVersion_type_5'");
        view = finder.findRequiredView(source, R.id.version_type_6, "field 'mVersion_type_6'");
        target.mVersion_type_6 = finder.castView(view, R.id.version_type_6, "field 'mVersion_type_6'");
        view = finder.findRequiredView(source, R.id.version_type_7, "field 'mVersion_type_7'");
        target.mVersion_type_7 = finder.castView(view, R.id.version_type_7, "field 'mVersion_type_7'");
        view = finder.findRequiredView(source, R.id.version_type_8, "field 'mVersion_type_8'");
        target.mVersion_type_8 = finder.castView(view, R.id.version_type_8, "field 'mVersion_type_8'");
        view = finder.findRequiredView(source, R.id.huangdong_x, "field 'mShakingCoefficientX'");
        target.mShakingCoefficientX = finder.castView(view, R.id.huangdong_x, "field 'mShakingCoefficientX'");
        view = finder.findRequiredView(source, R.id.huangdong_y, "field 'mShakingCoefficientY'");
        target.mShakingCoefficientY = finder.castView(view, R.id.huangdong_y, "field 'mShakingCoefficientY'");
        view = finder.findRequiredView(source, R.id.huangdong_z, "field 'mShakingCoefficientZ'");
        target.mShakingCoefficientZ = finder.castView(view, R.id.huangdong_z, "field 'mShakingCoefficientZ'");
        // The four test inputs are cast to EditText. The activity reads them when sending factory
        // debug values and also writes received values back into them.
        view = finder.findRequiredView(source, R.id.testInput1, "field 'mTestInput1'");
        target.mTestInput1 = finder.castView(view, R.id.testInput1, "field 'mTestInput1'");
        view = finder.findRequiredView(source, R.id.testInput2, "field 'mTestInput2'");
        target.mTestInput2 = finder.castView(view, R.id.testInput2, "field 'mTestInput2'");
        view = finder.findRequiredView(source, R.id.testInput3, "field 'mTestInput3'");
        target.mTestInput3 = finder.castView(view, R.id.testInput3, "field 'mTestInput3'");
        view = finder.findRequiredView(source, R.id.testInput4, "field 'mTestInput4'");
        target.mTestInput4 = finder.castView(view, R.id.testInput4, "field 'mTestInput4'");
        // controlLayout and some_btn are cast to LinearLayout, and the four sensor area views are
        // cast to RelativeLayout. Changing a view's type in the layout needs the field type
        // changed too, or castView fails.
        view = finder.findRequiredView(source, R.id.controlLayout, "field 'mControlLayout'");
        target.mControlLayout = finder.castView(view, R.id.controlLayout, "field 'mControlLayout'");
        view = finder.findRequiredView(source, R.id.rl_sensor_touch_height, "field 'rlSensorTouchHeight'");
        target.rlSensorTouchHeight = finder.castView(view, R.id.rl_sensor_touch_height, "field 'rlSensorTouchHeight'");
        view = finder.findRequiredView(source, R.id.rl_sensor_touch_height2, "field 'rlSensorTouchHeight2'");
        target.rlSensorTouchHeight2 = finder.castView(view, R.id.rl_sensor_touch_height2, "field 'rlSensorTouchHeight2'");
        view = finder.findRequiredView(source, R.id.sensor_mode_menu2, "field 'sensorModeMenu2'");
        target.sensorModeMenu2 = finder.castView(view, R.id.sensor_mode_menu2, "field 'sensorModeMenu2'");
        view = finder.findRequiredView(source, R.id.rl_sensor_mode_menu_area, "field 'rlSensorModeMenuArea'");
        target.rlSensorModeMenuArea = finder.castView(view, R.id.rl_sensor_mode_menu_area, "field 'rlSensorModeMenuArea'");
        view = finder.findRequiredView(source, R.id.rl_sensor_mode_menu_area2, "field 'rlSensorModeMenuArea2'");
        target.rlSensorModeMenuArea2 = finder.castView(view, R.id.rl_sensor_mode_menu_area2, "field 'rlSensorModeMenuArea2'");
        view = finder.findRequiredView(source, R.id.sensor_mode_menu, "field 'sensorModeMenu'");
        target.sensorModeMenu = finder.castView(view, R.id.sensor_mode_menu, "field 'sensorModeMenu'");
        // The hd_fw and zd_fw views are TextViews that the activity fills from warning events
        // through format string resources.
        view = finder.findRequiredView(source, R.id.hd_fw_x, "field 'mHdFwx'");
        target.mHdFwx = finder.castView(view, R.id.hd_fw_x, "field 'mHdFwx'");
        view = finder.findRequiredView(source, R.id.hd_fw_y, "field 'mHdFwY'");
        target.mHdFwY = finder.castView(view, R.id.hd_fw_y, "field 'mHdFwY'");
        view = finder.findRequiredView(source, R.id.hd_fw_z, "field 'mHdFwZ'");
        target.mHdFwZ = finder.castView(view, R.id.hd_fw_z, "field 'mHdFwZ'");
        view = finder.findRequiredView(source, R.id.zd_fw, "field 'mZdFw'");
        target.mZdFw = finder.castView(view, R.id.zd_fw, "field 'mZdFw'");
        view = finder.findRequiredView(source, R.id.some_btn, "field 'mSomeBtn'");
        target.mSomeBtn = finder.castView(view, R.id.some_btn, "field 'mSomeBtn'");
        // btn_on_off is the last binding. The activity compares its text against a string resource
        // to decide which panel to show.
        view = finder.findRequiredView(source, R.id.btn_on_off, "field 'mBtnOnOff'");
        target.mBtnOnOff = finder.castView(view, R.id.btn_on_off, "field 'mBtnOnOff'");
    }

    /**
     * Drops every reference that bind created, so the target no longer holds the views. After this
     * call, any use of these fields from the activity throws a NullPointerException.
     */
    @Override public void unbind(T target) {
        // Fields are cleared in the same order and set as in bind, so a field added to bind needs
        // a matching line here.
        target.mTvSearchStarNum = null;
        target.mTvLongitudeValue = null;
        target.mTvLatitudeValue = null;
        target.mTvGPSVelxValue = null;
        target.mTvGPSVelyValue = null;
        target.mTvHeadingAngleValue = null;
        target.mTvHomeDistanceValue = null;
        target.mTvXekfVelX = null;
        target.mTvXekfVelY = null;
        target.mTvXekfVelD = null;
        target.mTvFlyHeight = null;
        target.mTvflystate = null;
        target.mUavVersionNumber = null;
        target.mTvShock = null;
        target.mTvSwash = null;
        target.mTvVoltage = null;
        target.mTvTakeoffTime = null;
        target.mTvAttitudeAgnle = null;
        target.mButtonClose = null;
        target.mTextVersionType = null;
        target.mVersion_type_0 = null;
        target.mVersion_type_1 = null;
        target.mVersion_type_2 = null;
        target.mVersion_type_3 = null;
        target.mVersion_type_4 = null;
        target.mVersion_type_5 = null;
        target.mVersion_type_6 = null;
        target.mVersion_type_7 = null;
        target.mVersion_type_8 = null;
        target.mShakingCoefficientX = null;
        target.mShakingCoefficientY = null;
        target.mShakingCoefficientZ = null;
        target.mTestInput1 = null;
        target.mTestInput2 = null;
        target.mTestInput3 = null;
        target.mTestInput4 = null;
        target.mControlLayout = null;
        target.rlSensorTouchHeight = null;
        target.rlSensorTouchHeight2 = null;
        target.sensorModeMenu2 = null;
        target.rlSensorModeMenuArea = null;
        target.rlSensorModeMenuArea2 = null;
        target.sensorModeMenu = null;
        target.mHdFwx = null;
        target.mHdFwY = null;
        target.mHdFwZ = null;
        target.mZdFw = null;
        target.mSomeBtn = null;
        target.mBtnOnOff = null;
    }
}
