package com.pridefen.cameratime.community.activity;

import android.os.Bundle;

import com.pridefen.cameratime.R;

/**
 * Rules of the flight leaderboard, opened from the tips button of FlyRankActivity.
 */
public class FlyRankIntroduceActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_rank_introduce);
    }
}
