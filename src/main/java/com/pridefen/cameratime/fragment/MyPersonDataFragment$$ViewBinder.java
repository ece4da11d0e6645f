/*
 * Binds the seven view fields of MyPersonDataFragment to views found by resource id inside obj,
 * and unbinds them by setting each back to null. bind has to run before the fragment reads those
 * fields. unbind leaves the fragment holding no views once its view is gone.
 */
package com.pridefen.cameratime.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.widgets.NetworkImageView;

public class MyPersonDataFragment$$ViewBinder<T extends MyPersonDataFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * Each field is fetched with findRequiredView, which fails if the id is absent, and castView
     * then checks the view's type. The quoted string names the field in any error. tv_txt_sex and
     * the four edit fields are bound to mydata_ ids, which differ from the field names.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T mypersondatafragment, Object obj) {
        mypersondatafragment.myzero_person_bg = (NetworkImageView) finder.castView((View) finder.findRequiredView(obj, R.id.myzero_person_bg, "field 'myzero_person_bg'"), R.id.myzero_person_bg, "field 'myzero_person_bg'");
        mypersondatafragment.iv_head_icon = (NetworkImageView) finder.castView((View) finder.findRequiredView(obj, R.id.iv_head_icon, "field 'iv_head_icon'"), R.id.iv_head_icon, "field 'iv_head_icon'");
        mypersondatafragment.tv_txt_sex = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.mydata_tv_txt_sex, "field 'tv_txt_sex'"), R.id.mydata_tv_txt_sex, "field 'tv_txt_sex'");
        mypersondatafragment.edit_data_nickname = (EditText) finder.castView((View) finder.findRequiredView(obj, R.id.mydata_edit_txt_nickname, "field 'edit_data_nickname'"), R.id.mydata_edit_txt_nickname, "field 'edit_data_nickname'");
        mypersondatafragment.edit_data_tel = (EditText) finder.castView((View) finder.findRequiredView(obj, R.id.mydata_edit_txt_tel, "field 'edit_data_tel'"), R.id.mydata_edit_txt_tel, "field 'edit_data_tel'");
        mypersondatafragment.edit_data_name = (EditText) finder.castView((View) finder.findRequiredView(obj, R.id.mydata_edit_txt_name, "field 'edit_data_name'"), R.id.mydata_edit_txt_name, "field 'edit_data_name'");
        mypersondatafragment.edit_data_address = (EditText) finder.castView((View) finder.findRequiredView(obj, R.id.mydata_edit_txt_address, "field 'edit_data_address'"), R.id.mydata_edit_txt_address, "field 'edit_data_address'");
    }

    /**
     * Clears the same seven fields that bind sets, so a field added to bind needs a matching line
     * here.
     */
    @Override
    public void unbind(T mypersondatafragment) {
        mypersondatafragment.myzero_person_bg = null;
        mypersondatafragment.iv_head_icon = null;
        mypersondatafragment.tv_txt_sex = null;
        mypersondatafragment.edit_data_nickname = null;
        mypersondatafragment.edit_data_tel = null;
        mypersondatafragment.edit_data_name = null;
        mypersondatafragment.edit_data_address = null;
    }
}
