/*
 * Pull-to-refresh header that shows a rotating loading image and a hint text, driven by
 * PtrFrameLayout through the PtrUIHandler callbacks. While the user drags, onUIPositionChange
 * swaps the hint between the pull and release texts as the refresh offset is crossed.
 * onUIRefreshBegin starts the rotation and shows the loading text, onUIRefreshComplete cancels it,
 * and onUIReset rewinds it and restores the pull text. The animation is built once in initView and
 * shared by these callbacks.
 */
package com.pridefen.cameratime.common.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class AnimorHeaderView extends FrameLayout implements PtrUIHandler {

    private ImageView loadingImage;
    private TextView loadingText;
    Animation animation;

    public void initAnimation() {
        // The fixed 5000 ms duration replaces whatever duration the animation resource sets.
        this.animation = AnimationUtils.loadAnimation(getContext(), R.anim.ptr_loading);
        //设置loading旋转时间为5s
        animation.setDuration(5000);
    }


    public AnimorHeaderView(Context context) {
        super(context);
        initView();
    }

    public AnimorHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflates the layout into this frame; this must run before any callback, since every
        // callback uses these fields without null checks.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_ptr_animor_header, this);
        loadingImage = (ImageView) view.findViewById(R.id.img_loading);
        loadingText = (TextView) view.findViewById(R.id.tv_load);
        //初始化loading动画;
        initAnimation();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        animation.reset();
        loadingText.setText(AppDialogs.getString2(R.string.str_pull_refresh));
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        loadingImage.startAnimation(animation);
        loadingText.setText(AppDialogs.getString2(R.string.str_loading));
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        animation.cancel();
    }

    /**
     * @param isUnderTouch 是否处于触摸状态
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        //越过刷新位置时切换提示文字
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                loadingText.setText(AppDialogs.getString2(R.string.str_pull_refresh));
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                loadingText.setText(AppDialogs.getString2(R.string.str_free_refresh));
            }
        }
    }
}
