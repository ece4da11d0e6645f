/*
 * Lets the user edit the device's Wi-Fi name and password and send them through
 * app.uavParaManager. onCreateView inflates and binds the layout, registers on EventBus and fills
 * the name field with the phone's current SSID. Confirm checks the connection flag, may ask for
 * confirmation while recording, validates both inputs and sends them. The outcome comes back later
 * as event code 33, which shows a toast and, on success, finishes the top activity. The
 * wifiConnected flag is shared state: events 2 and 8 set it, and it gates both the pre-fill and
 * submission.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.ChineseAwareLengthFilter;
import com.pridefen.cameratime.common.utils.InputValidator;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置wifi
 */
public class SettingsModifyWifiFragment extends Fragment{

    @Bind(R.id.wifi_name)
    EditText wifiName;

    @Bind(R.id.wifi_new_key)
    EditText wifiNewKey;

    @Bind(R.id.wifi_confirm)
    TextView wifiConfirm;

    private WifiManager wifiManager = null;
    private WifiInfo wifiInfo = null;
    /**
     * Starts true, so the SSID is pre-filled before any connection event has arrived; event 8 sets
     * it to false and event 2 sets it back to true.
     */
    private boolean wifiConnected = true;

    @Bind(R.id.delete_wifi_name)
    ImageView deleteWifiName;

    @Bind(R.id.delete_key)
    ImageView deleteKey;
    private MyApplication app;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View view = UiUtils.inflateView(R.layout.modify_wifi_info_new,container,false);
        // Binding must happen before initViews, because initViews writes to wifiName and
        // wifiNewKey.
        ButterKnife.bind(this, view);
        // This registration is paired with the unregister in onDestroyView; while registered,
        // onEventMainThread receives the connection and result events.
        EventBus.getDefault().register(this);
        initViews();
        return view;
    }

    private void initViews() {
        app = (MyApplication) getActivity().getApplication();
        // The SSID is read from the phone's own Wi-Fi connection and written into the field only
        // when wifiConnected is still true.
        fillWifiName(getCurrentSsid());

        // filter for length of Ssid.
        InputFilter[] FilterArray = new InputFilter[1];
        // Caps the typed network name at 16, as measured by ChineseAwareLengthFilter; it replaces
        // any filters already on the field.
        FilterArray[0] = new ChineseAwareLengthFilter(16);// 设置最大长度
        wifiName.setFilters(FilterArray);

        AppDialogs.hidePassword(wifiNewKey);
    }

    private String getCurrentSsid() {
        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        // The WifiManager and WifiInfo are kept in fields but are only read here.
        wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        // Android reports a UTF-8 SSID wrapped in double quotes, so the quotes are stripped when
        // the string both starts and ends with one. For example, "\"Cam\"" (5 chars) becomes
        // substring(1,4), which is "Cam". An unquoted value is returned as is.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")){
            ssid=ssid.substring(1,ssid.length()-1);
        }
        return ssid;
    }

    private void fillWifiName(String ssid) {
        if(wifiConnected){
            wifiName.setText(ssid);
        }
    }

    //确定更改WIFI名称、密码
    @OnClick(R.id.wifi_confirm)
    public void wifi_confirm(){
        // When the connection flag is false, nothing is validated or sent; only the toast appears.
        if (!wifiConnected){
            AppDialogs.showToastRes(R.string.please_connect_uav);
        }else {
            // When CameraState.isVideoRecording is set, the change goes through a confirm dialog first;
            // Sure submits, and Cancel has no listener here.
            if (CameraState.isVideoRecording) {
                AppDialogs.showTwoButtonDialog(getActivity(), R.string.Setting_RecordingNow_ModifyingWiFiSSID, R.string.Sure, R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitWifiChange();
                    }
                });
            } else
                submitWifiChange();
        }
    }

    private void submitWifiChange(){
        // The name is trimmed but the password is not, so leading or trailing spaces count toward
        // the password's length and are sent.
        String name = wifiName.getText().toString().trim();
        String psw = wifiNewKey.getText().toString();
        // The checks run in this order: empty name, then password length, then SSID rules, then
        // password rules, and each failure shows its own toast. For example, name "Cam" with the
        // 7-character password "1234567" fails the length check and shows password_wrong. The !=
        // "" test adds nothing beyond length >= 8.
        if ((name.length() <= 0)) {
            AppDialogs.showToastRes(R.string.password_name_erro);
        } else if ((psw.length() >= 8) && (!psw.equals(""))) {
            // check illegal character and validity of ssid and password.
            if(!InputValidator.isValidSsid(name)){
                AppDialogs.showToastRes(R.string.wifi_ssid_regex_wrong_tips);
            }else if(!InputValidator.isValidPassword(psw)){
                AppDialogs.showToastRes(R.string.wifi_pwd_regex_wrong_tips);
            }else{
                // The send does not wait for a reply; success or failure arrives later as event
                // code 33.
                app.uavParaManager.sendWifiCredentials(name, psw);//发送wifi设置消息
            }

        } else {
            AppDialogs.showToastRes(R.string.password_wrong);
        }
    }

    @OnClick(R.id.delete_key)
    public void delete_key(){
        wifiNewKey.setText("");
    }

    @OnClick(R.id.delete_wifi_name)
    public void delete_wifi_name(){
        wifiName.setText("");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops events from reaching this fragment once its view is gone, which
        // matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so the toasts and the activity finish
     * below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            switch (eventCenter.getEventCode()) {
                case 2:
                    wifiConnected = true;
                    break;
                case 8:
                    wifiConnected = false;
                    break;
                case 33://设置wifi结果
                    // Event 33 carries a ResultModel as its data, and the cast relies on that; any
                    // other data type would throw a ClassCastException here.
                    ResultModel resultWifiModel = (ResultModel) eventCenter.getData();

                    if(resultWifiModel.result) {
                        AppDialogs.showToastRes(R.string.wifi_success);
                        // Finishes whichever activity is on top of ActivityStack, not this
                        // fragment's activity by reference; that closes the screen only when its
                        // host is the top entry.
                        ActivityStack.getInstance().finishTopActivity();
                    }else{
                        AppDialogs.showToastRes(R.string.wifi_failed);
                    }
                    break;
            }
        }
    }
}
