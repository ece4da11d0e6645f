/*
 * Lets the user crop the image named by the "path" extra and returns the saved file's path in a
 * "path" result extra. Complete calls saveCroppedImage, which shows a cancellable progress dialog
 * and crops and saves the bitmap on a pooled thread. The worker posts message 0 to resultHandler
 * on the main looper, which sets RESULT_OK and finishes. The cropping flag links the threads:
 * cancelling the dialog clears it, so the worker posts nothing and the activity stays open.
 */
package com.pridefen.cameratime.community.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.widgets.LoadingProgressDialog;
import com.pridefen.cameratime.common.widgets.crop.CropImageLayout;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.utility.core.FileUtils;
import com.pridefen.utility.core.ImageFileUtils;

import java.io.File;

public class CropActivity extends Activity implements DialogInterface.OnCancelListener {
    @Bind(R.id.clip_image)
    CropImageLayout clip_image;

    private boolean cropping;
    private LoadingProgressDialog progressDialog;

    /**
     * Tied to the main looper, so dismissing the dialog, setResult and finish run on the UI thread
     * even though the worker sends the message.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    if (progressDialog != null) progressDialog.dismiss();
                    Intent intent = new Intent();
                    // The path is whatever ImageFileUtils.saveBitmap returned for the fixed crop
                    // file.
                    intent.putExtra("path", (String) msg.obj);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cancelled is the default result, so closing or pressing back returns RESULT_CANCELED
        // unless the handler replaces it.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_crop);
        ButterKnife.bind(this);

        // For "3:4", setScaleX gets 3 and setScaleY gets 4; a part with a non-digit is skipped, so
        // "3:a" sets only X, and a value that splits into other than two parts is ignored.
        String scale = getIntent().getStringExtra("scale");
        if (!TextUtils.isEmpty(scale)) {
            String[] scales = scale.split(":");
            if (scales.length == 2) {
                if (TextUtils.isDigitsOnly(scales[0])) {
                    clip_image.setScaleX(Integer.parseInt(scales[0]));
                }
                if (TextUtils.isDigitsOnly(scales[1])) {
                    clip_image.setScaleY(Integer.parseInt(scales[1]));
                }
            }
        }
        clip_image.setImageUrl(getIntent().getStringExtra("path"));
    }

    @OnClick(R.id.complete)
    public void onCropClick() {
        saveCroppedImage();
    }

    @OnClick(R.id.iv_navigation_left)
    public void onCloseClick() {
        finish();
    }

    private void saveCroppedImage() {
        cropping = true;
        // The dialog is built once and reused on later saves.
        if (progressDialog == null) {
            progressDialog = new LoadingProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(String.format(AppDialogs.getString2(R.string.crop_save_photo)));
            progressDialog.setOnCancelListener(this);
        }
        progressDialog.show();

        // Cropping and writing the file happen on a pool thread to keep the UI responsive.
        ThreadPoolManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                // Every save writes the same file name, so a later crop overwrites the earlier
                // one.
                File cropped = new File(FileUtils.getAppPhotoDir().getPath() + File.separator +
                    "crop_image.jpg");
                Bitmap bmp = clip_image.getCroppedBitmap();
                String path = ImageFileUtils.saveBitmap(bmp, cropped, CropActivity.this);
                // Recycled after saving, since the bitmap is no longer needed once written.
                bmp.recycle();

                // Checked only after the save, so a cancel during saving still writes the file but
                // delivers no result.
                if (cropping) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = path;
                    resultHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Read by the worker thread, which then skips sending the result message.
        cropping = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ButterKnife.unbind(this);
    }
}
