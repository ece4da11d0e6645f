/*
 * Lets the user pick one of six angles, then confirm or cancel. An angle click highlights one
 * image, enables Next and passes the angle in degrees to the hosting MoreFunParaActivity through
 * updateAlpha. Next posts an EventCenter with code 81 and true after 200 ms and finishes the
 * activity. Cancel posts code 81 with false, calls updateAlpha(-45) and finishes at once. An
 * EventBus subscription to code 107 reads eisState and pztAngle from the model and, on the first
 * such event only, preselects the matching image.
 */
package com.pridefen.cameratime.gcs.ui.fragment.cameracontrol;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.activity.MoreFunParaActivity;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningMdel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabTenVideoEisSettingFragment extends Fragment {

    private int         pztAngle;
    private int         eisState;
    private boolean hasAngleData;
    /**
     * Lets only the first code-107 event restore the selection, so later events update the fields
     * but do not override the user's choice.
     */
    private boolean firstLoad = true;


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
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.tv_next)
    TextView tvNext;
    private MoreFunParaActivity paramActivity;

    /**
     * Holds the six images in index order, built in initViews. Every selection loop relies on this
     * order matching angleFromIndex and indexFromAngle.
     */
    private ImageView rbArray[];


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter aEventCenter) {
        if (aEventCenter != null) {
            int      code = aEventCenter.getEventCode();
            Object data = aEventCenter.getData();
            switch (code) {
                case 107:

                    ZOWarningMdel mdel = (ZOWarningMdel) data;
                    // The angle fields are read only when the model's length exceeds 22. A shorter
                    // model leaves eisState and pztAngle unchanged.
                    hasAngleData = mdel.length > 22;


                    if (hasAngleData) {

                        eisState = mdel.eisState;
                        pztAngle = mdel.pztAngle;
                        LogUtils.logDebug("TabTen-稳像状态  " + eisState + "  角度= " + pztAngle);

                    }
                    // firstLoad is cleared even when the event had no angle data. The restore then
                    // runs with eisState still 0, which leaves the screen as initViews set it.
                    if (firstLoad) {
                        firstLoad = false;
                        applyEisState();
                    }


                    break;

                default:
                    break;
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView( LayoutInflater aInflater,  ViewGroup aContainer, @Nullable Bundle aSavedInstanceState) {
        View view = aInflater.inflate(R.layout.fragment_tab_angle_setting_ten, null);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so events arrive only while the views
        // are bound.
        EventBus.getDefault().register(this);
        initViews();
        paramActivity = (MoreFunParaActivity) getActivity();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_next,
            R.id.rb_0, R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5})
    public void onClick( View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:

                EventBus.getDefault().post(new EventCenter(81, false));
                paramActivity.updateAlpha(-45);
                paramActivity.finish();

                break;
            case R.id.rb_0:
                selectAngle(0);
                break;
            case R.id.rb_1:
                selectAngle(1);
                break;
            case R.id.rb_2:
                selectAngle(2);
                break;
            case R.id.rb_3:
                selectAngle(3);
                break;
            case R.id.rb_4:
                selectAngle(4);
                break;
            case R.id.rb_5:
                selectAngle(5);
                break;

            case R.id.tv_next:
                // The Handler is created on the main thread, so after 200 ms the post and finish
                // also run there. The runnable uses only paramActivity, not the bound views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventCenter(81, true));
                        paramActivity.finish();

                    }
                }, 200);


                break;
            default:
                break;
        }

    }


    private void selectAngle(int aIndex) {
        // Example: index 3 logs 45.0 and sends 45.0 to updateAlpha.
        LogUtils.logDebug("rg_angle_up-角度 " + angleFromIndex(aIndex));

        paramActivity.updateAlpha(angleFromIndex(aIndex));
        for (int i = 0; i < rbArray.length; i++) {
            if (aIndex == i) {
                rbArray[i].setSelected(true);
            } else {
                rbArray[i].setSelected(false);
            }
        }
        tvNext.setEnabled(true);
        tvNext.setBackground(getResources().getDrawable(R.drawable.ten_video_next_shape));

    }

    private void initViews() {
        // Must run after bind, because the array copies the bound field values; a rebind reruns
        // initViews and rebuilds it.
        rbArray = new ImageView[]{rb0, rb1, rb2, rb3, rb4, rb5};

        tvNext.setEnabled(false);
        tvNext.setBackground(getResources().getDrawable(R.drawable.ten_video_next_disable_shape));
    }

    private void applyEisState() {
        restoreSelection(eisState, pztAngle);
    }

    private void restoreSelection(int aIsOn, int aAngle) {
        // An eisState of zero leaves nothing selected and Next disabled. Any nonzero state enables
        // Next, even when the angle matches no image.
        if (0 != aIsOn) {
            tvNext.setEnabled(true);
            tvNext.setBackground(getResources().getDrawable(R.drawable.ten_video_next_shape));

            int index = indexFromAngle(aAngle);
            // Example: a pztAngle of 450 gives index 3 and selects rb3; 300 gives -1 and changes
            // no image.
            if (-1 != index) {
                for (int i = 0; i < rbArray.length; i++) {
                    if (index == i) {
                        rbArray[i].setSelected(true);
                    } else {
                        rbArray[i].setSelected(false);
                    }
                }
            }
        }
    }


    private float angleFromIndex(int aIndex) {
        float angle = 0;
        // Index 1 has no case and keeps the initial 0, so it maps to 0 degrees. Indices outside 0
        // to 5 also yield 0.
        switch (aIndex) {
            case 0:
                angle = -22.5f;
                break;
            case 2:
                angle = 22.5f;
                break;
            case 3:
                angle = 45;
                break;
            case 4:
                angle = 67.5f;
                break;
            case 5:
                angle = 90;
                break;
            default:
                break;
        }
        return angle;
    }
    private int indexFromAngle(int aAngle) {
        int index;
        // the reported angle is in tenths of a degree
        switch (aAngle) {
            case -225:
                index = 0;
                break;
            case 0:
                index = 1;
                break;
            case 225:
                index = 2;
                break;
            case 450:
                index = 3;
                break;
            case 675:
                index = 4;
                break;
            case 900:
                index = 5;
                break;

            default:
                index = -1;
        }
        return index;
    }
}
