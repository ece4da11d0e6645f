/*
 * Shows an over-the-air upgrade screen with two panels: a version panel with the current and
 * server versions and an update button, and a progress panel with three step icons, a percent row
 * and a tip line. onViewCreated binds the views and builds an OtaUpgradePresenter; the
 * OtaUpgradeView methods then update the screen. showUpdating switches to the progress panel,
 * setStep and setPercent advance it, and showRestartTips ends it. The error dialogs let the user
 * retry or drop back to the version panel through resetUpdateState. handleBackPressed asks for
 * confirmation before leaving a running upgrade, and onDestroyView cancels the upgrade.
 */
package com.pridefen.cameratime.gcs.ui.fragment.otaupgrade;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;

/**
 * View half of the OTA upgrade screen; it holds no upgrade state itself and forwards every user
 * choice to the presenter, which attaches itself through accept.
 */
public class MoreOTAUpradeFragment extends Fragment implements OtaUpgradeContract.OtaUpgradeView {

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

    private final String tag = "MoreOTAUpradeFragment";
    /**
     * Step icons in display order, so showUpdating and setStep can address them by index 0 to 2;
     * the array stays null until onViewCreated.
     */
    private ImageView[] stepViews;
    private OtaUpgradeContract.OtaUpgradePresenter presenter;
    /**
     * Each error dialog is built on first use and then kept, so a repeated error reshows the same
     * instance instead of stacking a new one.
     */
    private MaterialDialog wifiErrorDialog;
    private MaterialDialog downloadErrorDialog;
    private MaterialDialog fileErrorDialog;
    private MaterialDialog updateFailedDialog;

    @Override
    public void accept(OtaUpgradeContract.OtaUpgradePresenter presenter) {
        // A null argument leaves any earlier presenter in place, and this class never clears the
        // field.
        if (null != presenter) {
            this.presenter = presenter;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_more_ota_upgrade, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Built after bind because the ivStep fields are null until then.
        stepViews = new ImageView[]{ivStep1, ivStep2, ivStep3};
        // The presenter is expected to register itself via accept; until it does, presenter
        // is null and onDestroyView or any dialog button would throw.
        new OtaUpgradePresenter(this, getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null; setters that check for null then do nothing if a
        // presenter call arrives late.
        ButterKnife.unbind(this);
        // Leaving the view cancels the upgrade whether or not one is running; isUpgrading is not
        // consulted here.
        presenter.cancelUpgrade();
    }

    @OnClick(R.id.tv_update)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_update:
                // The update button starts the download through restartDownload, the same call the
                // download and file error dialogs use for their retry button.
                presenter.restartDownload();
                break;

            default:
                break;
        }
    }

    @Override
    public void setServerVersion(String version) {
        // The fields are null once the view is unbound, so a version that arrives after that is
        // dropped.
        if (tvServerLastVersion != null) {
            tvServerLastVersion.setText(version);
        }
    }

    @Override
    public void setTips(String msg) {
        tvTips.setText(msg);
    }

    @Override
    public void setPercent(String progress) {
        if (tvPercent != null) {
            tvPercent.setText(progress);
        }
    }

    @Override
    public void setCurrentVersion(String version) {
        tvCurrentDobbyVersion.setText(version);
    }

    @Override
    public void setUpdateEnabled(boolean isEnabled) {
        if (tvUpdate != null) {
            tvUpdate.setEnabled(isEnabled);
            // For example, true enables the button with the ten_video_next_shape background and
            // color_bg_ffffff text; false disables it with the disable shape and color_666666
            // text.
            tvUpdate.setBackground(getResources().getDrawable(isEnabled ? R.drawable.ten_video_next_shape
                    : R.drawable.ten_video_next_disable_shape));
            tvUpdate.setTextColor(getResources().getColor(isEnabled ? R.color.color_bg_ffffff
                    : R.color.color_666666));
        }
    }

    /**
     * 显示升级页面
     */
    @Override
    public void showUpdating() {
        // Selects only step 0: for i = 0 setSelected(true), and for i = 1 and 2
        // setSelected(false), which clears any steps left selected by an earlier run.
        rlVersionInfo.setVisibility(View.GONE);
        rlUpdateProcess.setVisibility(View.VISIBLE);
        for (int i = 0; i < stepViews.length; i++) {
            if (i == 0) {
                stepViews[i].setSelected(true);
            } else {
                stepViews[i].setSelected(false);
            }
        }
    }

    /**
     * WIFI异常对话框
     */
    @Override
    public void showWifiError() {
        // On later calls show runs only when the dialog is not already on screen, so repeated wifi
        // errors leave one dialog.
        if (wifiErrorDialog ==null) {
            wifiErrorDialog = new MaterialDialogBuilderL(getActivity())
                    .content(AppDialogs.getString2(R.string.ota_upload_fail_checkwifi))
                    .cancelable(false)
                    .positiveText(R.string.upload_again)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Retry here calls startUpgrade, not restartDownload as in the
                            // download and file error dialogs, and then closes the dialog
                            // explicitly.
                            presenter.startUpgrade();
                            dialog.dismiss();
                        }
                    }).negativeText(R.string.Exit)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Exit returns to the version panel and clears the presenter's
                            // updating flag.
                            resetUpdateState();
                        }
                    }).show();
        } else if (!wifiErrorDialog.isShowing()){
            wifiErrorDialog.show();
        }
    }

    /**
     * Marks only the icon at index and never clears the others, so the steps add up: after
     * showUpdating, setStep(1) leaves icons 0 and 1 both selected. An index outside 0 to 2 matches
     * no icon and changes nothing.
     */
    @Override
    public void setStep(int index) {
        for (int i = 0; i < stepViews.length; i++) {
            if (i == index) {
                stepViews[i].setSelected(true);
            }
        }
    }

    @Override
    public void showDownloadError() {
        // Created once and reused like the wifi dialog; its retry button calls restartDownload.
        if (downloadErrorDialog == null) {
            downloadErrorDialog = new MaterialDialogBuilderL(getActivity())
                    .content(AppDialogs.getString2(R.string.ota_downloading_again))
                    .cancelable(false)
                    .positiveText(R.string.common_click_reload).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            presenter.restartDownload();
                        }
                    }).negativeText(R.string.Exit).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            resetUpdateState();
                        }
                    }).show();
        } else if (!downloadErrorDialog.isShowing()){
            downloadErrorDialog.show();
        }
    }

    /**
     * 更新包文件错误对话框
     */
    @Override
    public void showFileError() {
        // Same pattern as the download error dialog: it is reused once built, retry calls
        // restartDownload, and Exit resets the screen.
        if (fileErrorDialog == null) {
            fileErrorDialog = new MaterialDialogBuilderL(getActivity())
                    .content(AppDialogs.getString2(R.string.ota_file_wrong))
                    .cancelable(false).positiveText(R.string.common_click_reload)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            presenter.restartDownload();
                        }
                    }).negativeText(R.string.Exit).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            resetUpdateState();
                        }
                    }).show();
        } else if (!fileErrorDialog.isShowing()){
            fileErrorDialog.show();
        }
    }

    /**
     * 网络状态确认对话框
     */
    @Override
    public void showNetworkDialog() {
        // Unlike the error dialogs this one is not kept in a field, so each call builds and shows
        // a new dialog; confirming calls continueUpgrade, and cancelling resets to the version
        // panel.
        new MaterialDialogBuilderL(getActivity())
                .content(AppDialogs.getString2(R.string.network_status_check)).cancelable(false)
                .positiveText(R.string.Sure).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                presenter.continueUpgrade();
            }
        }).negativeText(R.string.Cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                resetUpdateState();
            }
        }).show();
    }

    @Override
    public void showRestartTips() {
        // Ends the progress panel: the tip switches to the restart text and the install-complete
        // label appears. The percent row is set to INVISIBLE, so it keeps its space and the layout
        // does not shift.
        tvTips.setText(AppDialogs.getString2(R.string.ota_two_restart_tips));
        tvInstallComplete.setVisibility(View.VISIBLE);
        llPercent.setVisibility(View.INVISIBLE);
    }

    /**
     * 升级失败
     */
    @Override
    public void showUpdateFailed() {
        // Its only button runs no code and it does not call resetUpdateState, so the progress
        // panel stays as it was behind the dialog.
        if (updateFailedDialog == null) {
            updateFailedDialog = new MaterialDialogBuilderL(getActivity())
                    .content(R.string.update_failed)
                    .positiveText(R.string.Sure)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                        }
                    })
                    .show();
        } else if (!updateFailedDialog.isShowing()) {
            updateFailedDialog.show();
        }
    }

    /**
     * 重置升级状态
     */
    private void resetUpdateState() {
        // Reverses the panel switch made by showUpdating; the step icons keep their selection
        // until the next showUpdating resets them.
        presenter.setUpdating(false);
        rlVersionInfo.setVisibility(View.VISIBLE);
        rlUpdateProcess.setVisibility(View.GONE);
    }

    /**
     * Kept in a field so that the exit dialog's callback, which runs later, calls the listener
     * passed in the most recent handleBackPressed call.
     */
    private ExitListener exitListener;
    /**
     * 返回处理（type 1：退出页面，type 2：不拦截返回）
     */
    public boolean handleBackPressed(int type, ExitListener exitListener) {
        this.exitListener = exitListener;
        LogUtils.logError("MoreOTAUpradeFragment", "\u8fd4\u56de\u5904\u7406-MoreOTAUpradeFragment");
        // With no presenter the method returns false and leaves the back press to the caller.
        if (presenter != null) {
            // When no upgrade is running, type 1 finishes the activity and returns true, and type
            // 2 returns false to let the press through; any other type falls through to the
            // confirmation dialog below.
            if (!presenter.isUpgrading()) {
                if (type == 1) {
                    getActivity().finish();
                    return true;
                } else if (type == 2) {
                    return false;
                }
            }
            // During an upgrade the press is consumed and the user must confirm: Exit cancels the
            // upgrade and then calls the listener, while Cancel does nothing, so the upgrade
            // continues.
            new MaterialDialogBuilderL(getActivity()).content(AppDialogs.getString2(R.string.ota_back_exit_update)).cancelable(false)
                    .positiveText(R.string.Exit).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            presenter.cancelUpgrade();
                            if (MoreOTAUpradeFragment.this.exitListener != null) {
                                MoreOTAUpradeFragment.this.exitListener.onExit();
                            }
                        }
                    }).negativeText(R.string.Cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    }).show();
            return true;
        }
        return false;
    }

    /**
     * Called after the user confirms leaving during an upgrade, once cancelUpgrade has run.
     */
    public interface ExitListener {
        void onExit();
    }
}
