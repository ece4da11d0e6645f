/*
 * Ignores the parent's measure specs and sizes itself to the screen's longer side by its shorter
 * side, so it always measures as landscape.
 */
package com.pridefen.cameratime.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.VideoView;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.ScreenUtils;

/**
 * 自定义尺寸限制
 */
public class CustomVideoView extends VideoView {
    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        WindowManager wm = (WindowManager) MyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = ScreenUtils.getScreenWidth(MyApplication.getAppContext());
        int screenHeight = ScreenUtils.getScreenHeight(MyApplication.getAppContext());
        int w;
        int h;
        //由于屏幕方向设置(即竖屏、横屏的变化)引起变化后的最终屏幕宽高：
        if(screenWidth > screenHeight)
        {
            //横屏
            w = screenWidth;
            h = screenHeight;

        } else
        {   //竖屏
            // In portrait the values are swapped: a 1080x1920 screen measures 1920 wide and 1080
            // high.
            w = screenHeight;
            h = screenWidth;
        }

        // The measured size is set directly, without calling the superclass measure.
        setMeasuredDimension(w, h);
    }
}
