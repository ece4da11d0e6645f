/*
 * Lets the user pick one of six angle items and a left or right side, then hands the side to
 * EventBus subscribers and closes the hosting MoreFunParaActivity. Each angle tap calls
 * activity.updateAlpha at once with that item's angle. The fragment is subscribed to EventBus from
 * onCreateView until onDestroyView. The first event 107 restores the selection from a
 * ZOWarningMdel's eisState and pztAngle. tvNext stays disabled until an item is picked or a
 * nonzero eisState is restored.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.activity.MoreFunParaActivity;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningMdel;

import me.lxw.dtl.util.MainHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoundVideoEisSettingFragment extends Fragment {
    @Bind(R.id.tv_cancel)
    TextView tvCancel;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab_angle_setting_360, null);

        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so events reach the fragment only while its
        // views are bound.
        EventBus.getDefault().register(this);

        // initViews needs the bound views, so it must come after ButterKnife.bind; activity is
        // assigned afterwards and is only read from click handlers.
        initViews();
        activity = (MoreFunParaActivity) getActivity();
        return view;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Last pztAngle and eisState taken from a payload longer than 22 bytes.
     */
    private int pztAngle;
    private int eisState;
    /**
     * Cleared by the first event 107, so the saved selection is restored only once, even when that
     * first event was short and restored nothing.
     */
    private boolean firstLoad = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter center) {

        if (center != null) {
            int eventCode = center.getEventCode();
            Object data = center.getData();

            switch (eventCode) {
                case 107: {
                    // Code 107 must carry a ZOWarningMdel; the cast is unchecked.
                    ZOWarningMdel mdel = (ZOWarningMdel) data;

                    // A payload of 22 bytes or fewer holds no eisState or pztAngle, so the
                    // previously saved values are kept.
                    boolean full = mdel.length > 22 ? true : false;
                    if (full) {
                        //保存
                        eisState = mdel.eisState;
                        pztAngle = mdel.pztAngle;
                    }
                    if (firstLoad) {
                        firstLoad = false;
                        applyCurrentSetting();
                    }
                }
                break;
            }
        }
    }

    private void applyCurrentSetting() {
        restoreSelection(eisState, pztAngle);
    }

    /**
     * eisState 0 leaves the items unselected and tvNext disabled; any other value enables tvNext,
     * even when the angle matches no item.
     */
    private void restoreSelection(int eisState, int pztAngle) {
        if (eisState == 0) {
            return;
        } else {
            tvNext.setEnabled(true);
            tvNext.setBackground(getResources().getDrawable(R.drawable.ten_video_next_shape));
        }

        int index = indexForAngle(pztAngle);

        // An angle outside the six known values gives -1 and leaves the current selection as it
        // is.
        if (index != -1) {
            for (int i = 0; i < rbViews.length; i++) {

                if (index == i) {
                    rbViews[i].setSelected(true);
                } else {
                    rbViews[i].setSelected(false);
                }

            }
        }
    }

    @OnClick({R.id.tv_cancel, R.id.rb_0, R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.tv_next, R.id.ll_left, R.id.ll_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Cancel sends updateAlpha(-45) and closes the activity without posting the side.
                activity.updateAlpha(-45);
                activity.finish();
                break;
            case R.id.rb_0:
                selectAngleItem(0);
                break;
            case R.id.rb_1:
                selectAngleItem(1);
                break;
            case R.id.rb_2:
                selectAngleItem(2);
                break;
            case R.id.rb_3:
                selectAngleItem(3);
                break;
            case R.id.rb_4:
                selectAngleItem(4);
                break;
            case R.id.rb_5:
                selectAngleItem(5);
                break;
            case R.id.ll_left: {
                ivLeft.setImageLevel(1);
                ivRight.setImageLevel(2);
                // selectedSide 0 marks the left side; the chosen icon gets image level 1 and the
                // other gets level 2.
                selectedSide = 0;

            }
            break;
            case R.id.ll_right: {
                ivLeft.setImageLevel(2);
                ivRight.setImageLevel(1);
                selectedSide = 1;
            }
            break;
            case R.id.tv_next:

                // After 200 ms, posts event code 500 with selectedSide to EventBus subscribers and
                // then finishes the activity.
                MainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventCenter(500, selectedSide));
                        activity.finish();
                    }
                }, 200);

                break;
        }
    }

    private MoreFunParaActivity activity;
    /**
     * The six angle items in index order, filled by initViews; position i matches the
     * angleForIndex argument.
     */
    private ImageView[] rbViews;

    /**
     * Sends the angle first, then marks only the item at index as selected and enables tvNext.
     */
    private void selectAngleItem(int index) {
        activity.updateAlpha(angleForIndex(index));

        for (int i = 0; i < rbViews.length; i++) {
            if (index == i) {
                rbViews[i].setSelected(true);
            } else {
                rbViews[i].setSelected(false);
            }
        }

        tvNext.setEnabled(true);
        tvNext.setBackground(getResources().getDrawable(R.drawable.ten_video_next_shape));

    }

    /**
     * Starts with the left side chosen and with tvNext disabled on the gray background.
     */
    private void initViews() {
        rbViews = new ImageView[]{rb0, rb1, rb2, rb3, rb4, rb5};

        ivLeft.setImageLevel(1);
        ivRight.setImageLevel(2);

        selectedSide = 0;

        tvNext.setEnabled(false);
        tvNext.setBackground(getResources().getDrawable(R.drawable.gray_cancel_shape));

    }

    /**
     * Maps an item index to 22.5-degree steps, from -22.5 at index 0 to 90 at index 5; an index
     * outside 0 to 5 gives 0.
     */
    private float angleForIndex(int index) {
        float result = 0;

        switch (index) {
            case 0: {
                result = -22.5f;
            }
            break;

            case 1: {
                result = 0;
            }
            break;

            case 2: {
                result = 22.5f;
            }
            break;

            case 3: {
                result = 45;
            }
            break;

            case 4: {
                result = 67.5f;
            }
            break;

            case 5: {
                result = 90;
            }
            break;
        }
        return result;
    }

    /**
     * Inverse of angleForIndex for values ten times larger: e.g. 675 gives index 4, whose
     * angleForIndex is 67.5; any other value gives -1.
     */
    private int indexForAngle(int angle) {
        int result = -1;
        switch (angle) {
            case -225: {
                result = 0;
            }
            break;
            case 0: {
                result = 1;
            }
            break;
            case 225: {
                result = 2;
            }
            break;
            case 450: {
                result = 3;
            }
            break;
            case 675: {
                result = 4;
            }
            break;
            case 900: {
                result = 5;
            }
            break;
        }

        return result;
    }

    /**
     * initViews overwrites the initial 1 with 0 before any click can read it.
     */
    private int selectedSide = 1;

    @Bind(R.id.rb_0)
    ImageView rb0;
    @Bind(R.id.rb_1)
    ImageView rb1;
    @Bind(R.id.rb_2)
    ImageView rb2;
    @Bind(R.id.rb_3)
    ImageView rb3;
    @Bind(R.id.rb_4)
    ImageView rb4;
    @Bind(R.id.rb_5)
    ImageView rb5;
    @Bind(R.id.iv_left)
    ImageView ivLeft;
    @Bind(R.id.ll_left)
    LinearLayout llLeft;
    @Bind(R.id.iv_right)
    ImageView ivRight;
    @Bind(R.id.ll_right)
    LinearLayout llRight;
    @Bind(R.id.tv_next)
    TextView tvNext;
}
