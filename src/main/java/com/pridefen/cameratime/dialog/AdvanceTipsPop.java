/*
 * Holds the tips text view that ButterKnife fills from tv_tips.
 */
package com.pridefen.cameratime.dialog;

import android.widget.TextView;

import butterknife.Bind;

import com.pridefen.cameratime.R;

public class AdvanceTipsPop {
    @Bind(R.id.tv_tips)
    TextView tvTips;
}
