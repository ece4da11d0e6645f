/*
 * Form for a new drone Wi-Fi name and password. `wifi_confirm` checks the link flag and the
 * recording state, then `submitWifiSettings` validates the entries and passes them to
 * `app.uavParaManager.sendWifiCredentials`. The outcome arrives as EventBus event 33: success
 * shows a toast and closes the top activity, and failure only shows a toast. Events 2 and 8 keep
 * the connected flag current while the view exists.
 */
package com.pridefen.cameratime.gcs.ui.fragment.devicefagment;

import android.app.Fragment;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.ChineseAwareLengthFilter;
import com.pridefen.cameratime.common.utils.InputValidator;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsConnectWifiFragment extends Fragment {

  @Bind(R.id.wifi_name) EditText wifiName;
  @Bind(R.id.wifi_new_key) EditText wifiNewKey;
  @Bind(R.id.seting_wifi_pw) TextView psAlert;
  @Bind(R.id.wifi_confirm) TextView wifiConfirm;


  private MyApplication app;
  private WifiManager wifiManager = null;
  private WifiInfo wifiInfo = null;
  /**
   * Starts true, so the form can submit before any link event arrives.
   */
  private boolean connected = true;

  /**
   * A null event is ignored. Event 33 must carry a `ResultModel`.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(EventCenter eventCenter) {
    if (eventCenter != null) {
      int eventCode = eventCenter.getEventCode();
      Object eventData = eventCenter.getData();
      switch (eventCode) {
        case 2:
          connected = true;
          break;
        case 8:
          connected = false;
          break;
        case 33:
          final ResultModel result = (ResultModel) eventData;

          if (result.result) {
            AppDialogs.showToastRes(R.string.wifi_success);
            // Closes whichever activity is on top of `ActivityStack`, which ends this screen when
            // its host is on top.
            ActivityStack.getInstance().finishTopActivity();
          } else {
            AppDialogs.showToastRes(R.string.wifi_failed);
          }
          break;
        default:
          break;
      }
    }
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    LocaleUtils.applyLanguage(getActivity());
    View view = UiUtils.inflateView(R.layout.modify_wifi_info_new, container, false);
    ButterKnife.bind(this, view);
    EventBus.getDefault().register(this);
    initViews();
    return view;
  }

  private void initViews() {
    app = (MyApplication) getActivity().getApplication();
    // Caps the SSID with `ChineseAwareLengthFilter` at 16, measured the way that filter counts
    // length.
    InputFilter[] wifiNameFilters = {
        new ChineseAwareLengthFilter(16)
    };
    wifiName.setFilters(wifiNameFilters);
    wifiName.setHint("Wi-Fi");
    AppDialogs.hidePassword(wifiNewKey);
    psAlert.setText(AppDialogs.getString2(R.string.Setting_wifi_pw));
  }

  @OnClick(R.id.wifi_confirm) public void wifi_confirm() {
    if (!connected) {
      AppDialogs.showToastRes(R.string.please_connect_uav);
    } else {

      // While recording, submission runs only from the prompt's listener.
      if (CameraState.isVideoRecording) {

        AppDialogs.showTwoButtonDialog(getActivity(), R.string.Setting_RecordingNow_ModifyingWiFiSSID,
            R.string.Sure,
            R.string.Cancel, new View.OnClickListener() {
              @Override public void onClick(View v) {
                submitWifiSettings();
              }
            }
        );
      } else {
        submitWifiSettings();
      }
    }
  }

  private void submitWifiSettings()
  {
    // The name is trimmed but the password is not, so spaces count toward the password's
    // 8-character minimum.
    String wifiString = wifiName.getText().toString().trim();
    String wifiPs = wifiNewKey.getText().toString();

    // Checks run in order and stop at the first failure: empty name, password under 8 characters,
    // SSID pattern, password pattern. Example: name " " with "abcdefgh" stops at the first check,
    // and "Home" with "abc" stops at the second.
    if (wifiString.length() <= 0) {
      AppDialogs.showToastRes(R.string.password_name_erro);
    } else if (wifiPs.length() < 8 || wifiPs.equals("")) {
      AppDialogs.showToastRes(R.string.password_wrong);
    } else {

      if (!InputValidator.isValidSsid(wifiString)) {
        AppDialogs.showToastRes(R.string.wifi_ssid_regex_wrong_tips);
      } else if (!InputValidator.isValidPassword(wifiPs)) {
        AppDialogs.showToastRes(R.string.wifi_pwd_regex_wrong_tips);
      } else {
        app.uavParaManager.sendWifiCredentials(wifiString, wifiPs);
      }
    }
  }

  @OnClick(R.id.delete_key) public void delete_key() {
    wifiNewKey.setText("");
  }

  @OnClick(R.id.delete_wifi_name) public void delete_wifi_name() {
    wifiName.setText("");
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Unregisters before unbinding, so no event can reach the handler after the fields are
    // cleared.
    EventBus.getDefault().unregister(this);
    ButterKnife.unbind(this);
  }
}
