/*
 * Binds the layout's iv_device view into the activity's ivDevice field when the activity binds,
 * and sets that field back to null on unbind.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description if the layout lacks iv_device.
        target.ivDevice = finder.castView((View) finder.findRequiredView(source, R.id.iv_device, "field 'ivDevice'"), R.id.iv_device, "field 'ivDevice'");
    }

    @Override
    public void unbind(T target) {
        target.ivDevice = null;
    }
}
