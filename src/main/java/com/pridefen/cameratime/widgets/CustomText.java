/*
 * A TextView that replaces its typeface with a font from the app's assets; every constructor
 * applies it.
 */
package com.pridefen.cameratime.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomText  extends TextView {

    public CustomText(Context context)  {
        this(context, null);
        // Because of constructor chaining, this runs after the 3- and 2-argument versions, so the
        // font is loaded three times.
        setFontSystem(context);
    }

    public CustomText(Context context, AttributeSet attrs)  {
        this(context, attrs, 0);
        setFontSystem(context);
    }

    public CustomText(Context context, AttributeSet attrs, int defStyle)  {
        super(context, attrs, defStyle);
        setFontSystem(context);
    }

    public void setFontSystem(Context context)
    {
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/splash_font.ttf"));
    }
}
