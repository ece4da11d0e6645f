package com.pridefen.cameratime.gcs.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.engine.WarningManager;

import java.util.ArrayList;

/**
 * Opened from the warning banner of the Dobby camera screen: lists the aircraft's current
 * warnings (WarningManager), as the Hesper screen does in a dialog.
 */
public class ZODroneInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new ArrayList<>(WarningManager.getInstance().getWarnings().values())));
        setContentView(list);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {
    }
}
