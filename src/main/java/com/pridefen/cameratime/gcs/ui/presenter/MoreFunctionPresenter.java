/*
 * Forwards a video angle from the screen to the model. The constructor finds the MyApplication by
 * casting the view's context to an Activity. The context must therefore be an Activity in an app
 * whose Application is a MyApplication, or the casts throw. The model receives this presenter as
 * well.
 */
package com.pridefen.cameratime.gcs.ui.presenter;

import android.app.Activity;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.community.bean.MoreDFuncParaModel;
import com.pridefen.cameratime.community.bean.MoreDFuncParaModelImpl;
import com.pridefen.cameratime.gcs.ui.callback.ContextProvider;

public class MoreFunctionPresenter {
    private ContextProvider view;
    private MoreDFuncParaModel model;
    private MyApplication app;

    public MoreFunctionPresenter(ContextProvider view) {
        this.view = view;
        app = ((MyApplication) ((Activity) this.view.getContext()).getApplication());
        model = new MoreDFuncParaModelImpl(app, this);
    }

    public void setVideoAngle(float curAngle) {
        model.setTenVideoAnglePara(curAngle);
    }
}
