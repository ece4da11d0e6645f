/*
 * Turns a video angle value into commands on the application's uavParaManager. One value switches
 * stabilization off; any other value is sent as the gain and the switch is turned back on
 * afterwards.
 */
package com.pridefen.cameratime.community.bean;

import android.os.Handler;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.gcs.ui.presenter.MoreFunctionPresenter;

public class MoreDFuncParaModelImpl implements MoreDFuncParaModel {

    private final MyApplication mApplication;
    private final MoreFunctionPresenter mPresenter;

    public MoreDFuncParaModelImpl(MyApplication application, MoreFunctionPresenter morePresenter) {
        this.mApplication = application;
        this.mPresenter = morePresenter;
    }
    @Override
    public void setTenVideoAnglePara(float videoAngle) {
        LogUtils.logDebug("稳像开关 == " + " " +videoAngle);
        // -45 switches stabilization off; any other angle is sent and the switch re-enabled after a short delay
        if(videoAngle == -45){
            mApplication.uavParaManager.sendStateFlag((byte) 0);
        }else {
            mApplication.uavParaManager.sendGain(videoAngle);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The state flag 1 is sent 200 ms after the gain, never before it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mApplication.uavParaManager.sendStateFlag((byte) 1);
                }
            },200);
        }
    }
}
