/*
 * Shows the handbook layout and nothing else; isEventBusEnabled returns false, and onEventReceived
 * is left empty.
 */
package com.pridefen.cameratime.community.activity;

import android.os.Bundle;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.community.bean.EventCenter;

public class HandbookActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handbook);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }
}
