/*
 * Lets the user enter a new Wi-Fi password for a device and submit it. wifi_confirm checks the
 * password's length and format, then passes the password and deviceId to
 * app.uavParaManager.sendWifiCredentials. The outcome comes back asynchronously as an EventBus
 * event with code 33, handled on the main thread. A success shows a toast and finishes the top
 * activity. setDeviceId must be called before the user confirms, and the EventBus registration
 * lasts from onCreateView to onDestroyView.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.InputValidator;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsInputPWFragment extends Fragment {

    private MyApplication app;
    /**
     * Set only through setDeviceId. If that is never called, null is what gets sent with the
     * password.
     */
    private String deviceId;
    @Bind(R.id.wifi_new_key)
    EditText wifiNewKey;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View view = UiUtils.inflateView(R.layout.layout_setting_input_pw, container, false);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView. EventBus throws if the same subscriber is
        // registered twice, so each view creation needs a matching teardown.
        EventBus.getDefault().register(this);
        initInput();
        return view;
    }

    private void initInput() {
        // app has to be set here, before any submit, because submitWifiPassword uses it.
        app = (MyApplication) getActivity().getApplication();
        AppDialogs.hidePassword(wifiNewKey);
    }

    @OnClick(R.id.wifi_confirm)
    public void wifi_confirm() {
        submitWifiPassword();
    }

    private void submitWifiPassword() {
        String wifiPw = wifiNewKey.getText().toString();
        // Anything shorter than 8 characters gets the password_wrong toast; for example, "1234567"
        // is rejected here. Longer input moves on to the format check.
        if (wifiPw.length() < 8 || wifiPw.equals("")) {
            AppDialogs.showToastRes(R.string.password_wrong);
        } else {
            if (!InputValidator.isValidPassword(wifiPw)) {
                AppDialogs.showToastRes(R.string.wifi_pwd_regex_wrong_tips);
            } else {
                // Nothing is shown to the user at this point. Success or failure arrives later
                // through event code 33.
                app.uavParaManager.sendWifiCredentials(deviceId, wifiPw);
            }
        }
    }

    @OnClick(R.id.delete_key)
    public void delete_key() {
        wifiNewKey.setText("");
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where showing toasts and finishing
     * activities is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter == null) {
            return;
        }
        final Object bean = eventCenter.getData();
        switch (eventCenter.getEventCode()) {
            // result of the wifi password change
            case 33:
                // Event 33's data is cast to ResultModel, and its result flag decides the outcome.
                if (((ResultModel) bean).result) {
                    // 修改密码成功
                    AppDialogs.showToastRes(R.string.wifi_success);
                    // Finishes whichever activity is on top of ActivityStack, which closes this
                    // screen when its activity is the top one.
                    ActivityStack.getInstance().finishTopActivity();
                } else {
                    // 密码修改失败
                    AppDialogs.showToastRes(R.string.wifi_failed);
                }
                break;
            // All other event codes are ignored.
            default:
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * Must run before the confirm button is pressed, because submitWifiPassword reads deviceId
     * when it sends.
     */
    public void setDeviceId(String id) {
        this.deviceId = id;
    }
}
