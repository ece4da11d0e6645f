/*
 * Binds AdvanceTipsPop.tvTips to the required tv_tips view found in the source, so a missing view
 * fails at bind time. unbind nulls the field to drop the view reference.
 */
package com.pridefen.cameratime.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class AdvanceTipsPop$$ViewBinder<T extends AdvanceTipsPop> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.tvTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'"), R.id.tv_tips, "field 'tvTips'");
    }

    @Override
    public void unbind(T target) {
        target.tvTips = null;
    }
}
