/*
 * Displays the flight record layout with a single back view that finishes the activity when
 * tapped; no data is loaded or passed in by this code.
 */
package com.pridefen.cameratime.community.activity;

import android.os.Bundle;
import android.view.View;

import com.pridefen.cameratime.R;

public class FlyRecordActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_record);

        View viewBack = findViewById(R.id.fly_record_back);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
