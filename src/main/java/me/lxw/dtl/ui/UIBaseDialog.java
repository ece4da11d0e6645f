package me.lxw.dtl.ui;

import android.app.Dialog;
import android.content.Context;

import butterknife.ButterKnife;

/**
 * Dialog whose content view is bound with ButterKnife as soon as it is set.
 */
public class UIBaseDialog extends Dialog {

    public UIBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }
}
