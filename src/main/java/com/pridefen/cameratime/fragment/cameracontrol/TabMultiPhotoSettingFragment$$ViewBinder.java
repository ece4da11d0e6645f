/*
 * ButterKnife binder for TabMultiPhotoSettingFragment: bind finds the view with id rg_multi_photo
 * in the source and stores it in the target's rgMultiPhoto field, and unbind sets that field back
 * to null.
 */
package com.pridefen.cameratime.fragment.cameracontrol;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TabMultiPhotoSettingFragment$$ViewBinder<T extends TabMultiPhotoSettingFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rg_multi_photo, "field 'rgMultiPhoto'");
        target.rgMultiPhoto = finder.castView(view, R.id.rg_multi_photo, "field 'rgMultiPhoto'");
    }

    @Override
    public void unbind(T target) {
        target.rgMultiPhoto = null;
    }
}
