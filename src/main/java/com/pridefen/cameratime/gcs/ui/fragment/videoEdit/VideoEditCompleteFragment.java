/*
 * Full-screen dialog shown once a video edit is finished, offering return, close, preview and
 * share. Sharing runs as a callback loop: share hands the path to SharePresenter.selectVideo, and
 * the presenter calls back through the UploadView methods here. Those methods open a network and
 * order picker, confirm mobile-data use, drive an UpgradeDialog with progress, and offer a retry
 * after failure. The useMobileNet flag chosen in the picker is read later by the progress and
 * retry code, and every progress callback shares the upgradeDialog field. setVideoPath must run
 * before share or preview, since both read videoPath.
 */
package com.pridefen.cameratime.gcs.ui.fragment.videoEdit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.pridefen.cameratime.community.activity.ZOPlayVideoActivity;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.engine.SortOrder;
import com.pridefen.cameratime.gcs.engine.share.UploadView;
import com.pridefen.cameratime.gcs.engine.share.SharePresenter;
import com.pridefen.cameratime.gcs.ui.callback.StateListener;
import com.pridefen.cameratime.gcs.ui.widgets.ShareSelectDialog;
import com.pridefen.cameratime.gcs.ui.widgets.UpgradeDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class VideoEditCompleteFragment extends DialogFragment implements UploadView {
    @Bind(R.id.display)
    TextView display;
    @Bind(R.id.video_edit_share) TextView videoEditShare;
    @Bind(R.id.video_edit_preview) TextView videoEditPreview;
    @Bind(R.id.video_edit_complete_return) ImageView videoEditCompleteReturn;
    @Bind(R.id.video_edit_complete_shutdown) ImageView videoEditCompleteShutdown;

    /**
     * Set from outside through setVideoPath and null until then; playVideo passes it to new File,
     * which throws on null.
     */
    private String videoPath;
    /**
     * Network choice made in the ShareSelectDialog. It picks between the processing tip and the
     * uploading text, and chooses which retry route onClear's button takes.
     */
    private boolean useMobileNet;
    /**
     * Created in onCreate with this fragment as its UploadView.
     */
    SharePresenter presenter;
    /**
     * Replaced by each showUploadProgress call. The other progress methods null-check it because
     * they can run before the first call.
     */
    private UpgradeDialog upgradeDialog;
    /**
     * Built on the first onClear and reused afterwards, so its retry callback is created once and
     * reads the current useMobileNet each time.
     */
    private MaterialDialog uploadFailDialog;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The language is applied before inflating so the layout's strings resolve in the chosen
        // locale.
        LocaleUtils.applyLanguage(getActivity());
        View view = inflater.inflate(R.layout.video_edit_complete_frg, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen black theme with no title bar makes this dialog cover the whole screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // getActivity is non-null here because a fragment's onCreate runs after it is attached.
        presenter = new SharePresenter(this, getActivity());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Released and dropped with the view; nothing recreates it until onCreate runs again, so the
        // fragment cannot be reused after its view is destroyed.
        if (null != presenter) {
            presenter.release();
        }
        presenter = null;
    }

    @OnClick({
        R.id.video_edit_complete_return, R.id.video_edit_complete_shutdown, R.id.video_edit_share, R.id.video_edit_preview
    })
    public void onClick(View view) {
        // Return only dismisses. Shutdown first posts an EventCenter with code 308 on the default
        // EventBus so subscribers elsewhere can react, then dismisses.
        switch (view.getId()) {
            case R.id.video_edit_complete_return:
                dismiss();
                break;
            case R.id.video_edit_complete_shutdown:
                EventBus.getDefault().post(new EventCenter<>(308));
                dismiss();
                break;
            case R.id.video_edit_share:
                share();
                break;
            case R.id.video_edit_preview:
                playVideo(videoPath);
                break;
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void share() {
        LogUtils.logError("shareshare", "goToShare videoPath == " + getVideoPath());
        // selectVideo is the entry point from which the presenter reaches the UploadView callbacks
        // below.
        presenter.selectVideo(getVideoPath());
    }

    @Override
    public View getProgressView() {
        return display;
    }

    public void playVideo(String videoPath) {
        LogUtils.logError("VideoEditComplete", "videoPath == " + videoPath);
        File file = new File(videoPath);
        // A missing file is only logged, and the user sees no message.
        if (file.exists()) {
            ZOPlayVideoActivity.launch(getActivity(), videoPath, "");
        } else {
            LogUtils.logError("VideoEditComplete", "videoPath is not exist " + videoPath);
        }
    }

    @Override
    public void showText(String text) {
        // text is treated as a file path, and its byte length is given to the picker. For a path
        // that does not exist, File.length returns 0.
        ShareSelectDialog dialog = new ShareSelectDialog(getActivity());
        dialog.setFileSize(new File(text).length());
        dialog.setStateListener(new StateListener() {
            @Override
            public void onStateChanged(boolean useMobileNet, SortOrder order) {
                // The flag is stored before requesting the upload so that showUploadProgress,
                // reached later, knows which text to show.
                VideoEditCompleteFragment.this.useMobileNet = useMobileNet;
                presenter.requestUpload(useMobileNet, order);
            }
        });
        dialog.show();
    }

    @Override
    public void setVisible(final boolean useMobileNet) {
        // cancelable(false) blocks closing with back or an outside tap. Only the positive button
        // starts the upload with the flag passed in; the negative button just closes the dialog.
        new MaterialDialogBuilderL(getActivity())
            .content(R.string.video_share_mobile_net_tips)
            .cancelable(false)
            .positiveText(R.string.video_share_upload)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    presenter.startUpload(useMobileNet);
                }
            })
            .negativeText(R.string.Cancel)
            .onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                }
            })
            .show();
    }

    @Override
    public void showUploadProgress() {
        // Each call creates a fresh dialog, so hideUploadProgress and setProgressMax always act on
        // the most recent one.
        upgradeDialog = new UpgradeDialog(getActivity());
        upgradeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling closes the dialog and releases the presenter. The presenter stays in
                // its field and is not recreated here.
                upgradeDialog.dismiss();
                presenter.release();
            }
        });
        upgradeDialog.show();
        // Mobile uploads show the processing text; other uploads show the uploading text with one
        // empty argument.
        if (useMobileNet) {
            showProcessingTip();
        } else {
            showFormatted("");
        }
    }

    @Override
    public void hideUploadProgress() {
        if (null != upgradeDialog) {
            upgradeDialog.dismiss();
        }
    }

    @Override
    public void setProgressMax(int i, int imageSize) {
        if (null != upgradeDialog) {
            upgradeDialog.setDownloadProgress(i, imageSize);
        }
    }

    @Override
    public void onClear() {
        if (null == uploadFailDialog) {
            // Cancel sits on the positive button and upload_again on the negative one. Only the
            // negative button gets a callback; the positive one just closes the dialog.
            uploadFailDialog = new MaterialDialogBuilderL(getActivity())
                .canceledOnTouchOutside(false)
                .customView(R.layout.dialog_upload_fail, true)
                .positiveText(R.string.Cancel)
                .negativeText(R.string.upload_again)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Clears the cancelled flag before reopening the progress dialog, then
                        // repeats the upload by the route chosen earlier: the image uploader for
                        // mobile data, uploadToOss otherwise.
                        presenter.setCancelled(false);
                        if (null != upgradeDialog) {
                            upgradeDialog.show();
                        }
                        if (useMobileNet) {
                            presenter.getImageUploader().uploadCurrentImage();
                        } else {
                            presenter.uploadToOss();
                        }
                    }
                })
                .build();
        }
        uploadFailDialog.show();
    }

    public void showProcessingTip() {
        if (null != upgradeDialog) {
            // Formats video_is_processing with a single empty argument.
            upgradeDialog.setText(AppDialogs.getFormattedString(R.string.video_is_processing, new Object[]{""}));
        }
    }

    @Override
    public void showFormatted(Object... args) {
        if (null != upgradeDialog) {
            upgradeDialog.setText(AppDialogs.getFormattedString(R.string.video_uploading, args));
        }
    }
}
