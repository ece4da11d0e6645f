/*
 * Shows a popup for picking the delay before a photo and saves the choice in static AppConfig
 * fields. showAtAnchor closes any earlier popup, inflates and binds the layout, and shows it
 * beside the anchor. Only then does it call initView, which pre-checks the saved index and hooks
 * the listeners. The checked button's position in the group sets the delay seconds and the anchor
 * image's level, and a tap on any button closes the popup.
 */
package com.pridefen.cameratime.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.base.config.AppConfig;
import com.pridefen.cameratime.activity.CameraActivity;
import com.pridefen.cameratime.utils.LogUtils;
import com.pridefen.cameratime.utils.ToastUtils;

public class DelayPhotoSelectPop implements RadioGroup.OnCheckedChangeListener {
    private CameraActivity activity;
    @Bind(R.id.ll_angle_select)
    LinearLayout llAngleSelect;
    private PopupWindow popupWindow;
    @Bind(R.id.rg_delaytime)
    RadioGroup rgDelaytime;
    @Bind(R.id.time2)
    RadioButton time2;
    @Bind(R.id.time3)
    RadioButton time3;
    @Bind(R.id.time4)
    RadioButton time4;
    @Bind(R.id.time5)
    RadioButton time5;
    @Bind(R.id.timeoff)
    RadioButton timeoff;
    private ImageView imageView;

    public DelayPhotoSelectPop(CameraActivity activity, ImageView parentBtn) {
        this.activity = activity;
        this.imageView = parentBtn;
    }

    /**
     * getChildAt returns null for a position outside the group, so a saved index past the last
     * child leaves nothing checked. Every child is cast to RadioButton.
     */
    private void selectButton(int position) {
        RadioButton childAt = (RadioButton) this.rgDelaytime.getChildAt(position);
        if (childAt != null) {
            childAt.setChecked(true);
        }
    }

    private void initView() {
        // The listener is set before the saved button is checked. Checking it from an unchecked
        // state therefore goes through onCheckedChanged and re-applies its delay and image level.
        this.rgDelaytime.setOnCheckedChangeListener(this);
        selectButton(AppConfig.delayTimeIndex);
        bindItemClicks();
    }

    /**
     * Positions 0 to 4 map to 0, 3, 5, 10 and 20 seconds, with image level position plus one. For
     * example, position 3 gives 10 seconds and level 4, and any other position falls back to no
     * delay and level 1.
     */
    private void applyDelay(int index) {
        switch (index) {
            case 0:
                AppConfig.delayPhotoSeconds = 0;
                this.imageView.setImageLevel(1);
                break;
            case 1:
                AppConfig.delayPhotoSeconds = 3;
                this.imageView.setImageLevel(2);
                break;
            case 2:
                AppConfig.delayPhotoSeconds = 5;
                this.imageView.setImageLevel(3);
                break;
            case 3:
                AppConfig.delayPhotoSeconds = 10;
                this.imageView.setImageLevel(4);
                break;
            case 4:
                AppConfig.delayPhotoSeconds = 20;
                this.imageView.setImageLevel(5);
                break;
            default:
                AppConfig.delayPhotoSeconds = 0;
                this.imageView.setImageLevel(1);
                break;
        }
    }

    private void bindItemClicks() {
        this.rgDelaytime.setOnCheckedChangeListener(this);
        for (int i = 0; i < this.rgDelaytime.getChildCount(); i++) {
            // A tap first checks the radio button, firing onCheckedChanged, and then runs this
            // listener, so the choice is saved before the popup closes.
            this.rgDelaytime.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DelayPhotoSelectPop.this.dismissPopup();
                }
            });
        }
    }

    public void dismissPopup() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
    }

    public void showAtAnchor(View anchor, int offsetX, int offsetY) {
        dismissPopup();
        View contentView = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.delay_photo_view, null);
        ButterKnife.bind(this, contentView);
        // -2 is wrap content for both sizes, and true makes the window focusable. The background
        // drawable lets a touch outside the window dismiss it.
        this.popupWindow = new PopupWindow(contentView, -2, -2, true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x is the anchor's screen x minus offsetX passed through ToastUtils.dpToPx, while offsetY
        // is added to the anchor's screen y as given.
        this.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - ToastUtils.dpToPx((float)offsetX), location[1] + offsetY);
        this.popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        this.popupWindow.update();
        initView();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each child's id is matched against checkedId, and the matching position, not the id,
            // is stored in delayTimeIndex. An id with no match, such as -1 when the group is
            // cleared, changes nothing.
            if (checkedId == group.getChildAt(i).getId()) {
                applyDelay(i);
                AppConfig.delayTimeIndex = i;
                LogUtils.log("延时时间 " + i);
            }
        }
    }
}
