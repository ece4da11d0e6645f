/*
 * Binds the menu layout's views into the popup's package-private fields and releases them again.
 * bind must run on an inflated layout that holds every listed id before the popup uses those
 * fields, and unbind nulls each one so the popup stops holding the old layout's views.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class HesperHighFunctionMenuPop$$ViewBinder<T extends HesperHighFunctionMenuPop> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each pair looks up a view that must exist in the source, then casts it to the field's
        // type. The quoted field name goes into the error ButterKnife raises when the id is
        // missing or the cast fails.
        View view;
        view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back'");
        target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
        view = finder.findRequiredView(source, R.id.iv_mbzz, "field 'iv_mbzz'");
        target.iv_mbzz = finder.castView(view, R.id.iv_mbzz, "field 'iv_mbzz'");
        view = finder.findRequiredView(source, R.id.iv_yjfh, "field 'iv_yjfh'");
        target.iv_yjfh = finder.castView(view, R.id.iv_yjfh, "field 'iv_yjfh'");
        view = finder.findRequiredView(source, R.id.iv_360round, "field 'iv360round'");
        target.iv360round = finder.castView(view, R.id.iv_360round, "field 'iv360round'");
        view = finder.findRequiredView(source, R.id.iv_pgs_round, "field 'ivGPSRound'");
        target.ivGPSRound = finder.castView(view, R.id.iv_pgs_round, "field 'ivGPSRound'");
        view = finder.findRequiredView(source, R.id.iv_cv_round, "field 'ivCVRound'");
        target.ivCVRound = finder.castView(view, R.id.iv_cv_round, "field 'ivCVRound'");
        view = finder.findRequiredView(source, R.id.iv_short_video, "field 'ivShortVideo'");
        target.ivShortVideo = finder.castView(view, R.id.iv_short_video, "field 'ivShortVideo'");
        view = finder.findRequiredView(source, R.id.iv_phonetic_recognition, "field 'iv_phonetic_recognition'");
        target.iv_phonetic_recognition = finder.castView(view, R.id.iv_phonetic_recognition, "field 'iv_phonetic_recognition'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same eight fields that bind filled, in the same order.
        target.tv_back = null;
        target.iv_mbzz = null;
        target.iv_yjfh = null;
        target.iv360round = null;
        target.ivGPSRound = null;
        target.ivCVRound = null;
        target.ivShortVideo = null;
        target.iv_phonetic_recognition = null;
    }
}
