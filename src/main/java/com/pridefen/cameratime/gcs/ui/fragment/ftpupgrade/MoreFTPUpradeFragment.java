/*
 * Shows the firmware upgrade screen: a version panel with an update button, and a progress panel
 * with three step images, a percent row and tips. onViewCreated binds the views and constructs
 * FtpUpgradePresenterImpl but keeps no reference to it, so the presenter field is filled only
 * through accept. From then on the presenter drives the display through the view methods, while
 * button and dialog clicks call back into the presenter. Failure dialogs are built once and
 * reused, and back navigation asks the presenter whether an update is running before leaving.
 */
package com.pridefen.cameratime.gcs.ui.fragment.ftpupgrade;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.DroneUtils;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.OsUpdateUtils;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;

public class MoreFTPUpradeFragment extends Fragment implements
    FtpUpgradeContract.FtpUpgradeView {

  @Bind(R.id.tv_current_dobby_version)
  TextView tvCurrentDobbyVersion;
  @Bind(R.id.tv_server_last_version)
  TextView tvServerLastVersion;
  @Bind(R.id.tv_update)
  TextView tvUpdate;
  @Bind(R.id.rl_version_info)
  RelativeLayout rlVersionInfo;
  @Bind(R.id.tv_install_complete)
  TextView tvInstallComplete;
  @Bind(R.id.iv_step1)
  ImageView ivStep1;
  @Bind(R.id.iv_step2)
  ImageView ivStep2;
  @Bind(R.id.iv_step3)
  ImageView ivStep3;
  @Bind(R.id.tv_percent)
  TextView tvPercent;
  @Bind(R.id.tv_tips)
  TextView tvTips;
  @Bind(R.id.rl_update_process)
  RelativeLayout rlUpdateProcess;
  @Bind(R.id.ll_percent)
  LinearLayout llPercent;

  /**
   * Set only through accept; most methods dereference it without a check, so accept must run
   * before any click, dialog button or onDestroyView.
   */
  private FtpUpgradeContract.FtpUpgradePresenter presenter;
  /**
   * Failure dialogs are created on first use and kept, so repeated calls re-show the same instance
   * rather than stacking new ones.
   */
  private MaterialDialog wifiFailDialog;
  private MaterialDialog downloadFailDialog;
  private MaterialDialog fileErrorDialog;
  private MaterialDialog redownloadDialog;
  private MaterialDialog loadingDialog;

  /**
   * Step images in display order; index 0 is the first step.
   */
  private ImageView[] stepViews;

  @Override
  public void accept(FtpUpgradeContract.FtpUpgradePresenter presenter) {
    // A null presenter is ignored, so an earlier one stays in place.
    if (presenter != null) {
      this.presenter = presenter;
    }
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LocaleUtils.applyLanguage(getActivity());
    View view = inflater.inflate(R.layout.fragment_more_ota_upgrade, container, false);
    LogUtils.logError("-当前飞机:"+ DroneUtils.getCurrentDrone());
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    // Built after ButterKnife.bind; built any earlier, the array would hold nulls.
    stepViews = new ImageView[]{ivStep1, ivStep2, ivStep3};
    new FtpUpgradePresenterImpl(this, getActivity());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
    // Runs after unbind, so release must not lead to view calls that skip null checks, such as
    // showTips or showUpdateProcess.
    presenter.release();
  }

  @OnClick({R.id.tv_update})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_update: {
        presenter.startDownload();
      }
      break;
    }
  }

  @Override
  public void showServerVersion(String version) {
    if (tvServerLastVersion == null) {
      return;
    }

    // A null or empty version leaves the previous text, so the layout's default stays until a real
    // version arrives.
    if (!TextUtils.isEmpty(version)) {
      tvServerLastVersion.setText(formatVersion(version));
    }
  }

  @Override
  public void showCurrentVersion(String version) {
    if (tvCurrentDobbyVersion == null) {
      return;
    }

    if (!TextUtils.isEmpty(version)) {
      tvCurrentDobbyVersion.setText(formatVersion(version));
    }
  }

  @Override
  public void showTips(String tips) {
    tvTips.setText(tips);
  }

  @Override
  public void showPercent(String percent) {
    if (tvPercent == null) {
      return;
    }
    tvPercent.setText(percent);
  }

  @Override
  public void setUpdateEnabled(boolean enabled) {
    // Returns quietly once the views are unbound. Otherwise it also switches back to the version
    // panel, so any call moves the screen out of the progress panel.
    if (tvUpdate == null || rlVersionInfo == null || rlUpdateProcess == null) {
      return;
    }

    rlVersionInfo.setVisibility(View.VISIBLE);
    rlUpdateProcess.setVisibility(View.GONE);

    tvUpdate.setEnabled(enabled);
    tvUpdate.setBackground(
        getResources().getDrawable(enabled ? R.drawable.ten_video_next_shape : R.drawable.ten_video_next_disable_shape));
    tvUpdate.setTextColor(
        getResources().getColor(enabled ? R.color.color_bg_ffffff : R.color.color_666666));
  }

  @Override
  public void showUpdateProcess() {
    rlVersionInfo.setVisibility(View.GONE);
    rlUpdateProcess.setVisibility(View.VISIBLE);
    // Resets the steps so that only the first image is selected; for example, on a retry, steps 2
    // and 3 are cleared again.
    for (int i = 0; i < stepViews.length; i++) {
      if (i == 0) {
        stepViews[i].setSelected(true);
      } else {
        stepViews[i].setSelected(false);
      }
    }
  }

  @Override
  public void showWifiFailDialog() {
    // Built and shown on the first call; later calls only re-show the same instance if it is
    // hidden. It is not cancelable, so the user must pick retry or Exit.
    if (wifiFailDialog == null) {
      wifiFailDialog = new MaterialDialogBuilderL(getActivity())
          .content(AppDialogs.getString2(R.string.ota_upload_fail_checkwifi))
          .cancelable(false)
          .positiveText(R.string.upload_again)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              presenter.retryUpload();
              dialog.dismiss();
            }
          })
          .negativeText(R.string.Exit)
          .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              backToVersionInfo();
            }
          })
          .show();
    } else {
      if (!wifiFailDialog.isShowing()) {
        wifiFailDialog.show();
      }
    }
  }

  @Override
  public void selectStep(int index) {
    // Marks only the given index selected and leaves earlier selections in place, so steps
    // accumulate: selectStep(1) after showUpdateProcess leaves images 0 and 1 selected. An index
    // outside 0 to 2 changes nothing.
    for (int i = 0; i < stepViews.length; i++) {
      if (i == index) {
        stepViews[i].setSelected(true);
      }
    }
  }

  @Override
  public void showDownloadFailDialog() {
    // Same build-once pattern as the upload failure dialog, but reload restarts through
    // startDownload rather than retryUpload.
    if (downloadFailDialog == null) {
      downloadFailDialog = new MaterialDialogBuilderL(getActivity())
          .content(AppDialogs.getString2(R.string.ota_downloading_again))
          .cancelable(false)
          .positiveText(R.string.common_click_reload)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              presenter.startDownload();
            }
          })
          .negativeText(R.string.Exit)
          .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              backToVersionInfo();
            }
          })
          .show();
    } else {
      if (!downloadFailDialog.isShowing()) {
        downloadFailDialog.show();
      }
    }
  }

  @Override
  public void showFileErrorDialog() {
    // Shares the reload and Exit actions of the download failure dialog and differs only in its
    // message.
    if (fileErrorDialog == null) {
      fileErrorDialog = new MaterialDialogBuilderL(getActivity())
          .content(AppDialogs.getString2(R.string.ota_file_wrong))
          .cancelable(false)
          .positiveText(R.string.common_click_reload)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              presenter.startDownload();
            }
          })
          .negativeText(R.string.Exit)
          .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              backToVersionInfo();
            }
          })
          .show();
    } else {
      if (!fileErrorDialog.isShowing()) {
        fileErrorDialog.show();
      }
    }
  }

  @Override
  public void showRedownloadDialog() {
    if (redownloadDialog == null) {
      redownloadDialog = new MaterialDialogBuilderL(getActivity())
          .content(R.string.ftp_redownload_tips)
          .cancelable(false)
          .positiveText(R.string.common_click_reload)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              presenter.startDownload();
            }
          })
          .negativeText(R.string.Exit)
          .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              backToVersionInfo();
            }
          })
          .show();
    } else {
      if (!redownloadDialog.isShowing()) {
        redownloadDialog.show();
      }
    }
  }

  @Override
  public void showNetworkCheckDialog() {
    // Unlike the failure dialogs, each call builds and shows a new dialog instead of reusing one.
    new MaterialDialogBuilderL(getActivity())
        .content(AppDialogs.getString2(R.string.network_status_check))
        .cancelable(false)
        .positiveText(R.string.Sure)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            // Confirming hands the decision to the presenter; Cancel returns to the version panel
            // and clears the updating flag.
            presenter.confirmNetworkCheck();
          }
        })
        .negativeText(R.string.Cancel)
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            backToVersionInfo();
          }
        })
        .show();
  }

  @Override
  public void showInstallComplete() {
    // The progress panel stays visible, but the percent row gives way to the completion text;
    // INVISIBLE keeps the row's space in the layout.
    tvTips.setText(AppDialogs.getString2(R.string.ftp_restart_tips));
    tvInstallComplete.setVisibility(View.VISIBLE);
    llPercent.setVisibility(View.INVISIBLE);
    // Also closes the update prompts held by AppDialogs and OsUpdateUtils.
    AppDialogs.dismissForceUpdateDialog();
    OsUpdateUtils.dismissUpdateDialog();
  }

  @Override
  public void showLoading() {
    if (loadingDialog == null) {
      loadingDialog = AppDialogs.showProgressDialog(getActivity(),
          AppDialogs.getString2(R.string.str_loading), true);
    }
    if (!loadingDialog.isShowing()) {
      loadingDialog.show();
    }
  }

  @Override
  public void hideLoading() {
    // Does nothing if the dialog was never created or is already hidden.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }


  /**
   * Shared by every dialog's Exit or Cancel button. It clears the presenter's updating flag first,
   * so a later back press is not intercepted, then returns to the version panel.
   */
  private void backToVersionInfo() {
    presenter.setUpdating(false);
    rlVersionInfo.setVisibility(View.VISIBLE);
    rlUpdateProcess.setVisibility(View.GONE);
  }

  private String formatVersion(String version) {
    // A version equal to the about_uav_version string is shown as is. Any other value is parsed as
    // a float and passed to AppDialogs.formatDecimal, so a different non-numeric string makes
    // Float.parseFloat throw NumberFormatException.
    if (!getActivity().getResources().getString(R.string.about_uav_version).equals(version)) {
      version = AppDialogs.formatDecimal(Float.parseFloat(version));
    }
    return version;
  }

  private final String tag ="&|||&MoreFTPUpradeFragment";

  /**
   * Replaced on each back press, so the confirm dialog's Exit button reaches the latest callback.
   */
  private ExitCallback exitCallback;

  /**
   * Returns true when the press is handled here, and false when there is no presenter. With no
   * update running, source 1 finishes the activity and source 2 returns false. Any other source,
   * or a running update, shows a confirm dialog and returns true at once, leaving the actual exit
   * to the dialog's Exit button.
   */
  public boolean onBackPressed(int source, ExitCallback callback) {
    this.exitCallback = callback;
    LogUtils.logError(tag,"返回处理-MoreFTPUpradeFragment");
    if (presenter != null) {
      if (!presenter.isUpdating()) {
        // Not updating: source 1 closes the activity, source 2 is left to the caller
        if (source == 1) {
          getActivity().finish();
          return true;
        } else if (source == 2) {
          return false;
        }
      }
      new MaterialDialogBuilderL(getActivity())
          .content(AppDialogs.getString2(R.string.ota_back_exit_update))
          .cancelable(false)
          .positiveText(R.string.Exit)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              // Releases the presenter before telling the caller to exit.
              presenter.release();
              if (exitCallback != null) {
                exitCallback.onExit();
              }
            }
          })
          .negativeText(R.string.Cancel)
          .onNegative(new MaterialDialog.SingleButtonCallback() {
            // Cancel takes no action of its own, so the update keeps running.
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
          })
          .show();
      return true;
    }
    return false;
  }


  /**
   * 点击返回键时,状态判断结束的回调
   */
  public interface ExitCallback {
    /**
     * 确定离开
     */
    void onExit();
  }

}
