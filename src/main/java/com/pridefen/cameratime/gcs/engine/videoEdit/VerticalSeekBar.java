/*
 * Turns an AbsSeekBar vertical. It swaps width and height in measuring and sizing, and rotates the
 * canvas a quarter turn before the superclass draws. Its own touch handling maps the finger's
 * height to progress, from 0 at the bottom to the maximum at the top. It reports the start and end
 * of a drag through its own listener interface.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

/**
 * 将SeekBar垂直显示
 */

public class VerticalSeekBar extends AbsSeekBar {
    /**
     * SeekBar拖动的事件监听器。
     */
    public interface OnSeekBarChangeListener {
        /**
         * 开始拖动调用
         */
        void onStartTrackingTouch(VerticalSeekBar seekBar);
        /**
         * 停止拖动调用
         */
        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }
    /**
     * Can be null, and the notify methods then do nothing.
     */
    private OnSeekBarChangeListener listener;
    private Drawable thumb;

    public VerticalSeekBar(Context context){
        this(context, null);
    }
    public VerticalSeekBar(Context context, AttributeSet attrs){
        this(context, attrs, android.R.attr.seekBarStyle);
    }
    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l){
        listener = l;
    }
    void notifyStart(){
        if(listener!=null){
            listener.onStartTrackingTouch(this);
        }
    }
    void notifyStop(){
        if(listener!=null){
            listener.onStopTrackingTouch(this);
        }
    }
    @Override
    protected void onDraw(Canvas c) {
        // Together, the rotate and translate draw a point at horizontal position x at screen
        // height getHeight() - x. This keeps the bar inside the view and makes progress grow
        // upward.
        c.rotate(-90);//逆时针旋转90度
        c.translate(-getHeight(), 0);//改变圆心的位置。
        super.onDraw(c);
    }
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures with the specs swapped, as if the bar were horizontal, and the
        // result is then swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());//改变宽高度
    }
    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        super.setThumb(thumb);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the new size swapped, so the superclass lays out its track in the rotated
        // horizontal frame.
        super.onSizeChanged(h, w, oldw, oldh);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isEnabled()){
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    notifyStart();
                    updateProgress(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateProgress(event);
                    // Asking the parent not to intercept stops a scrolling container from taking
                    // over the drag.
                    requestParentNoIntercept();
                    break;
                case MotionEvent.ACTION_UP:
                    updateProgress(event);
                    notifyStop();
                    setPressed(false);
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    notifyStop();
                    setPressed(false);
                    invalidate();
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }
    private void updateProgress(MotionEvent event){
        // For example, height 500 with 20 px padding on each side leaves 460 usable. A touch at
        // y=250 gives (500-20-250)/460 = 0.5, which is progress 50 with max 100. Touches past the
        // padding are clamped to 0 or to the maximum.
        int vHeight = getHeight();//获取竖直方向的高度
        int heightWithoutPadding = vHeight-getPaddingBottom()-getPaddingTop();//实际高度: 总高度-偏移量(包含bottom和top的偏移)
        int currentY = (int) event.getY();//当前Y坐标
        float scale;
        float progress = 0;
        if(currentY>vHeight-getPaddingBottom()){//如果当前Y坐标已经超过滑动的最低处
            scale = 0.0f;//则当前的比例为0
        }else if(currentY<getPaddingTop()){//当前Y坐标高于顶部,则说明滑块在最顶部
            scale = 1.0f;//最大进度
        }else{
            scale = (float) (vHeight-getPaddingBottom()-currentY)/(float) heightWithoutPadding;
        }
        progress = scale * getMax();
        setProgress((int) progress);
    }
    /**
     * 请求父控件不要拦截事件
     */
    private void requestParentNoIntercept(){
        // The parent is checked first because a view that is not attached has none.
        if(getParent()!=null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}
