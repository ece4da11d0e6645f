/*
 * Copies the fragment's seven bound layout views into its fields and clears them again. bind looks
 * each view up by resource id through the ButterKnife finder and casts it to the field's type.
 * unbind sets the same seven fields to null, so the fragment drops its view references. The
 * fragment calls ButterKnife.bind from onViewCreated and ButterKnife.unbind from onDestroyView,
 * which brackets the time these fields hold views.
 */
package com.pridefen.cameratime.community.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;

public class MyPersonDataFragment$$ViewBinder<T extends MyPersonDataFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with an error that quotes the field description when the id is
        // missing from source. A layout without any one of these ids therefore fails during bind
        // instead of leaving a null field behind.
        view = (View) finder.findRequiredView(source, R.id.myzero_person_bg, "field 'myzero_person_bg'");
        target.myzero_person_bg = (NetworkImageView) finder.castView(view, R.id.myzero_person_bg, "field 'myzero_person_bg'");
        view = (View) finder.findRequiredView(source, R.id.iv_head_icon, "field 'iv_head_icon'");
        target.iv_head_icon = (NetworkImageView) finder.castView(view, R.id.iv_head_icon, "field 'iv_head_icon'");
        view = (View) finder.findRequiredView(source, R.id.mydata_tv_txt_sex, "field 'tv_txt_sex'");
        target.tv_txt_sex = (TextView) finder.castView(view, R.id.mydata_tv_txt_sex, "field 'tv_txt_sex'");
        view = (View) finder.findRequiredView(source, R.id.mydata_edit_txt_nickname, "field 'edit_data_nickname'");
        target.edit_data_nickname = (EditText) finder.castView(view, R.id.mydata_edit_txt_nickname, "field 'edit_data_nickname'");
        view = (View) finder.findRequiredView(source, R.id.mydata_edit_txt_tel, "field 'edit_data_tel'");
        target.edit_data_tel = (EditText) finder.castView(view, R.id.mydata_edit_txt_tel, "field 'edit_data_tel'");
        view = (View) finder.findRequiredView(source, R.id.mydata_edit_txt_name, "field 'edit_data_name'");
        target.edit_data_name = (EditText) finder.castView(view, R.id.mydata_edit_txt_name, "field 'edit_data_name'");
        view = (View) finder.findRequiredView(source, R.id.mydata_edit_txt_address, "field 'edit_data_address'");
        target.edit_data_address = (EditText) finder.castView(view, R.id.mydata_edit_txt_address, "field 'edit_data_address'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the set of fields that bind fills, so any field added to bind needs a
        // matching null assignment here.
        target.myzero_person_bg = null;
        target.iv_head_icon = null;
        target.tv_txt_sex = null;
        target.edit_data_nickname = null;
        target.edit_data_tel = null;
        target.edit_data_name = null;
        target.edit_data_address = null;
    }
}
