/*
 * Lets the user choose head or tail control and shows the choice as two large images plus a small
 * mark on the chosen side. On create, the flag stored in DeviceUtils decides which image pair to
 * load. A tap on either row redraws the images, stores the new flag and posts it on the EventBus
 * with code 104. Images are drawn at screen width with caching turned off, and the Glide memory
 * cache is cleared when the screen closes.
 */
package com.pridefen.cameratime.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.utils.DeviceUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.corelibrary.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置:前后置操作
 */

public class ForwardBackwardControlActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.iv_uav_tail)
    ImageView ivUavTail;
    @Bind(R.id.iv_uav_head)
    ImageView ivUavHead;
    @Bind(R.id.iv_big_uav_head)
    ImageView ivBigUavHead;
    @Bind(R.id.iv_big_uav_tail)
    ImageView ivBigUavTail;
    @Bind(R.id.rl_uav_head)
    LinearLayout rlUavHead;
    @Bind(R.id.rl_uav_tail)
    LinearLayout rlUavTail;

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    @OnClick(R.id.back)
    public void back2SettingActivity() {
        ActivityManager2.getInstance().popActivity();
    }

    /**
     * Takes the visibility for the small head and tail marks and a drawable for each large image.
     * Both large images are sized to the full screen width, with a height that keeps the
     * drawable's aspect ratio.
     */
    private void loadUavImages(int headVis, int tailVis, int uavHeadResId, int uavTailResId) {

        //加载本地图片大小
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth and outHeight are filled without allocating a
        // bitmap. opts is reused for the tail image below with this flag still set.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), uavHeadResId, opts);
        int width = ScreenUtils.getScreenWidth(getApplicationContext());
        // Multiplying before dividing keeps integer precision: a 400x200 drawable on a
        // 1080-pixel-wide screen gives 200*1080/400 = 540.
        int height = opts.outHeight * width / opts.outWidth;

        // With the memory and disk caches both skipped, every redraw decodes the resource again at
        // the overridden size.
        Glide.with(this).load(uavHeadResId).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).override(width, height).into(ivBigUavHead);

        BitmapFactory.decodeResource(this.getResources(), uavTailResId, opts);
        height = opts.outHeight * width / opts.outWidth;
        Glide.with(this).load(uavTailResId).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).override(width, height).into(ivBigUavTail);

        ivUavHead.setVisibility(headVis);
        ivUavTail.setVisibility(tailVis);
    }

    private void setControlMode(boolean control) {

        // The flag is persisted first and then announced. Listeners for code 104 receive it as the
        // event's data.
        DeviceUtils.setHeadControl(control);
        EventBus.getDefault().post(new EventCenter<>(104, control));
        ToastUtils.showToast(R.string.set_gesture_success);
    }

    private void initView() {

        rlUavTail.setOnClickListener(this);
        rlUavHead.setOnClickListener(this);

        if (DeviceUtils.isHeadControl()) {
            showHeadSelected();
        } else {
            showTailSelected();
        }
    }

    private void showHeadSelected() {
        loadUavImages(View.VISIBLE, View.GONE, R.mipmap.uav_head_sel, R.mipmap.uav_tail);
    }

    private void showTailSelected() {
        loadUavImages(View.GONE, View.VISIBLE, R.mipmap.uav_head, R.mipmap.uav_tail_sel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_uav_head:
                showHeadSelected();
                setControlMode(true);
                break;

            case R.id.rl_uav_tail:
                showTailSelected();
                setControlMode(false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_backward_control);
        ButterKnife.bind(this);
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        Glide.get(this).clearMemory(); //关闭页面，清除缓存图片占用的内存
        // The collection is only requested after the Glide memory is cleared; the runtime may
        // ignore the request.
        Runtime.getRuntime().gc();
    }

}
