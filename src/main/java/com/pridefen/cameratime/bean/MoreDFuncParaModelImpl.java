/*
 * Turns a single angle value into commands on the application's uavManager: it either switches
 * stabilization off, or rotates the video and then switches stabilization back on.
 */
package com.pridefen.cameratime.bean;

import android.os.Handler;

import com.pridefen.cameratime.MyApplication;
import com.pridefen.cameratime.presenter.MoreDFuncParaPresenter;
import com.pridefen.cameratime.utils.LogUtils;

/**
 * 更多 - D 的功能参数处理
 */

public class MoreDFuncParaModelImpl implements MoreDFuncParaModel {
    private final MyApplication mApplication;
    private final MoreDFuncParaPresenter mPresenter;

    public MoreDFuncParaModelImpl(MyApplication application , MoreDFuncParaPresenter presenter) {
        this.mApplication = application;
        this.mPresenter = presenter;
    }

    /**
     * 稳像开关
     * 旋转角度
     *
     * @param para
     */
    @Override
    public void setTenVideoAnglePara(float para) {
        LogUtils.log("稳像开关 ==  " + para);
        // -45.0 is the exact value that means off. Any other float, including 0, rotates the video
        // and re-enables stabilization.
        if (para == -45.0F) {
            // 关闭稳像
            mApplication.uavManager.setStabilization((byte) 0);
        } else {
            // 旋转角度
            mApplication.uavManager.setVideoAngle(para);
            // 先旋转角度，200毫秒后再打开稳像
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mApplication.uavManager.setStabilization((byte) 1);
                }
            }, 200);
        }
    }
}
