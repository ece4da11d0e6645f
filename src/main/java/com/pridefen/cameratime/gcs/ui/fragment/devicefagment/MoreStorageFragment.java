/*
 * Shows the remaining storage that the connected device reports. onCreateView binds the view,
 * registers on the EventBus and calls initStorage, which shows a placeholder, sets
 * CameraState.storageQueryMode to 2 and sends the query. The reply arrives as an EventCenter with
 * code 23 and is formatted into storageRestNum as MB or GB. storageQueryMode is shared static
 * state, so a reply is dropped if that field holds any other value when it arrives.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;

import java.text.DecimalFormat;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreStorageFragment extends Fragment {

    @Bind(R.id.storage_rest_num)
    TextView storageRestNum;

    /**
     * Runs on the main thread, so it may write to storageRestNum directly; null events and codes
     * other than 23 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter event) {
        if (event != null) {
            int eventCode = event.getEventCode();
            Object data = event.getData();
            switch (eventCode) {
                // Replies with code 23 are used only while CameraState.storageQueryMode is 2, which
                // initStorage sets before sending the query.
                case 23:
                    if (!(CameraState.storageQueryMode == 2)) {
                        return;
                    }
                    ResultModel resultModel = (ResultModel) data;
                    if (resultModel.result) {
                        // String.valueOf turns a null payload into the text "null", which
                        // Long.valueOf rejects, so that case ends in the catch below.
                        String s = String.valueOf(resultModel.data);
                        try {
                            Long lengthL = Long.valueOf(s);
                            // Divides by 1024 twice: a value of 524288 gives 0.5, shown as "512
                            // MB", and 3145728 gives 3.0, shown as "3.0 GB".
                            float l = lengthL / 1024f / 1024f;
                            // below one unit, show the value scaled by 1024 as MB
                            if (l - 1 < 0) {
                                DecimalFormat df = new DecimalFormat("0");
                                String s2 = df.format(1024 * l);
                                storageRestNum.setText(s2 + " MB");
                            } else {
                                DecimalFormat df = new DecimalFormat("0.0");
                                String s2 = df.format(l);
                                storageRestNum.setText(s2 + " GB");
                            }
                        } catch (Exception e) {
                            // A payload that is not a whole number ends here; the error is only
                            // logged and the text on screen stays as it was.
                            LogUtils.logError("Dobby", e.getMessage());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View view = UiUtils.inflateView(R.layout.fragment_more_storage_rest, container, false);
        // Binding must come before initStorage, which writes to storageRestNum.
        ButterKnife.bind(this, view);
        // Registering before initStorage sends the query means the subscriber is already in place
        // when the code-23 reply is posted.
        EventBus.getDefault().register(this);
        initStorage();
        return view;
    }

    private void initStorage() {
        // Placeholder that stays if no reply arrives or the reply cannot be parsed.
        storageRestNum.setText("0GB");
        CameraState.storageQueryMode = 2;
        MyApplication.getInstance().uavParaManager.sendPhotoShoot(); // E1/0B: free-storage query, reply = event 23
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Unregistering together with the view keeps replies from reaching a fragment whose
        // storageRestNum has been cleared by unbind.
        EventBus.getDefault().unregister(this);
    }
}
