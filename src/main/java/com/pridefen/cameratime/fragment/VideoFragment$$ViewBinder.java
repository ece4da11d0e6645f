/*
 * Copies the empty-state container and its text view from the inflated layout into the fragment's
 * fields, and sets both back to null on unbind so the fragment keeps no view references.
 */
package com.pridefen.cameratime.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class VideoFragment$$ViewBinder<T extends VideoFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the id is absent. castView
        // then converts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.ll_empty, "field 'llVideoEmpty'");
        target.llVideoEmpty = finder.castView(view, R.id.ll_empty, "field 'llVideoEmpty'");
        view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
        target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    }

    @Override
    public void unbind(T target) {
        target.llVideoEmpty = null;
        target.tvEmpty = null;
    }
}
