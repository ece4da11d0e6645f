package com.pridefen.cameratime.gcs.ui.activity;

import android.os.Bundle;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.community.bean.EventCenter;

/**
 * The drone gallery opened from the small-picture button of the camera screens. Only the entry is
 * here; the gallery content (photo list, selection, downloads) is not written yet.
 */
public class SmallpicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.small_pic_gallery);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {
    }
}
