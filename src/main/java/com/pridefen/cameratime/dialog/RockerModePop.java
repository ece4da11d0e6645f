/*
 * Shows a full-screen popup for choosing between two throttle layouts, labelled USA and Japan, and
 * saves the choice. The constructor reads the stored rocker mode into selectedIndex. show inflates
 * and binds the layout, then paints the selected and unselected images from the stored mode.
 * Tapping a row only repaints the images and updates selectedIndex, and nothing is stored until
 * save. save may also store the control mode passed in, then persists selectedIndex, posts events
 * on the EventBus and closes the popup.
 */
package com.pridefen.cameratime.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.activity.FlyControlModeActivity;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.utils.AppInitializer;
import com.pridefen.cameratime.utils.DeviceUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.widgets.NetworkImageView;

import org.greenrobot.eventbus.EventBus;

public class RockerModePop {

    @Bind(R.id.ll_usa_throttle)
    LinearLayout llUsaThrottle;
    @Bind(R.id.ll_japan_throttle)
    LinearLayout llJapanThrottle;
    @Bind(R.id.tv_save)
    TextView tvSave;
    @Bind(R.id.iv_usa_rb)
    ImageView ivUsaRb;
    @Bind(R.id.iv_usa_diagram)
    NetworkImageView ivUsaDiagram;
    @Bind(R.id.iv_japan_rb)
    ImageView ivJapanRb;
    @Bind(R.id.iv_japan_diagram)
    NetworkImageView ivJapanDiagram;
    /**
     * 0 for USA and 1 for Japan, as set by the click handlers; save passes it to setRockerMode.
     */
    private int selectedIndex;
    public PopupWindow popupWindow;
    public Activity activity;

    /**
     * Only the values 2 and 3 make save change the control mode.
     */
    private int mode;//当前的控制模式

    public RockerModePop(Activity activity, int mode) {
        AppInitializer.init(activity);
        this.activity = activity;
        this.mode = mode;
        selectedIndex = DeviceUtils.getRockerMode();
    }

    /**
     * Stores the mode first and then posts event code 114 carrying it, so subscribers see a value
     * that is already stored.
     */
    private void applyMode(int mode) {
        DeviceUtils.setControlMode(mode);
        EventBus.getDefault().post(new EventCenter<Integer>(114, mode));
    }

    private void updateDiagrams(Drawable usaRb, Drawable usaDiagram, Drawable japanRb, Drawable japanDiagram) {
        ivUsaRb.setImageDrawable(usaRb);
        ivUsaDiagram.setImageDrawable(usaDiagram);
        // The same ratio is applied to both diagrams each time their images change.
        ivUsaDiagram.setAspectRatio(2.206818f);
        ivJapanRb.setImageDrawable(japanRb);
        ivJapanDiagram.setImageDrawable(japanDiagram);
        ivJapanDiagram.setAspectRatio(2.206818f);
    }

    private void refreshSelection() {
        // Reads the stored mode, not selectedIndex. A stored value other than 0 or 1 leaves the
        // images as the layout defines them.
        int currentMode = DeviceUtils.getRockerMode();
        if (currentMode == 0) {
            showUsaSelection();
        } else if (currentMode == 1) {
            showJapanSelection();
        }
    }

    private void showUsaSelection() {
        updateDiagrams(
                ToastUtils.getResources().getDrawable(R.mipmap.rb_sel),
                ToastUtils.getResources().getDrawable(R.mipmap.usa_throttle_sel),
                ToastUtils.getResources().getDrawable(R.mipmap.rb_unsel),
                ToastUtils.getResources().getDrawable(R.mipmap.japan_throttle_unsel));
    }

    private void showJapanSelection() {
        updateDiagrams(
                ToastUtils.getResources().getDrawable(R.mipmap.rb_unsel),
                ToastUtils.getResources().getDrawable(R.mipmap.usa_throttle_unsel),
                ToastUtils.getResources().getDrawable(R.mipmap.rb_sel),
                ToastUtils.getResources().getDrawable(R.mipmap.japan_throttle_sel));
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void show() {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rocker = layoutInflater.inflate(R.layout.rocker_radio_select, null);
        // Binding must come before refreshSelection, which writes to the bound image fields.
        ButterKnife.bind(this, rocker);

        // The popup is created non-focusable. In this class it closes only through save or
        // dismissPopup.
        popupWindow = new PopupWindow(rocker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        // The activity's layout must contain ll_operate_fly_mode. It serves only as the anchor,
        // and the popup is centred with no offset.
        popupWindow.showAtLocation(activity.findViewById(R.id.ll_operate_fly_mode), Gravity.CENTER, 0, 0);
        /**
         * 初始化确定哪一个被选中；
         */
        refreshSelection();
        popupWindow.update();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @OnClick(R.id.ll_usa_throttle)
    public void uSAThrottle() {
        showUsaSelection();
        // Records the pending choice only; it is stored when save runs.
        selectedIndex = 0;
    }

    @OnClick(R.id.ll_japan_throttle)
    public void japanThrottle() {
        showJapanSelection();
        selectedIndex = 1;
    }

    @OnClick(R.id.tv_save)
    public void save() {
        // For mode 2 or 3, the control mode is stored and posted, and
        // FlyControlModeActivity.gestureMode is set to 116 or 129. For any other mode both steps
        // are skipped and only the rocker choice is saved.
        if (mode == 2) {
            applyMode(2);
            FlyControlModeActivity.gestureMode = 116;
        } else if (mode == 3) {
            FlyControlModeActivity.gestureMode = 129;
            applyMode(3);
        }
        DeviceUtils.setRockerMode(selectedIndex);
        // Event code 130 carries the saved index, for example 1 after Japan was chosen.
        EventBus.getDefault().post(new EventCenter<Integer>(130, selectedIndex));
        ToastUtils.showToast(ToastUtils.getString(R.string.set_gesture_success));
        dismissPopup();
    }

}
