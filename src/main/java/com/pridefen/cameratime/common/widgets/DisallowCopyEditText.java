package com.pridefen.cameratime.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pridefen.cameratime.common.base.MyApplication;

/**
 * 禁止复制 EditText
 * 
 */

public class DisallowCopyEditText extends EditText {
	private Context context = null;
	
    public DisallowCopyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        
        setClickable(false);
        setLongClickable(false);
        setTextIsSelectable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // ACTION_UP is consumed here, so the superclass never receives it. The keyboard is shown
        // directly instead, and no selection or copy gesture finishes.
        boolean result = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!hasFocus()) {
                    requestFocus();
                }
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                showKeyboard(this);
                result = true;
                break;
            default:
                result = super.onTouchEvent(event);
        }
        return result;
    }
    
    private void showKeyboard(View editText) {
		if (this.context != null) {
			// Uses the application context's input method service; the stored context only serves
			// as a null check.
			InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText,  InputMethodManager.SHOW_IMPLICIT);
		}
	}

}
