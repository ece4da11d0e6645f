/*
 * Binds AgpsRfreshPop.tvAgpsTips to the required tv_agpstips view found in the source, failing at
 * bind time if it is absent. unbind nulls the field to drop the view reference.
 */
package com.pridefen.cameratime.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class AgpsRfreshPop$$ViewBinder<T extends AgpsRfreshPop> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.tvAgpsTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_agpstips, "field 'tvAgpsTips'"), R.id.tv_agpstips, "field 'tvAgpsTips'");
    }

    @Override
    public void unbind(T target) {
        target.tvAgpsTips = null;
    }
}
