/*
 * Shows the image named by the "path" extra in a crop layout, passing it an optional "scale" extra
 * of the form width:height, and returns the path of the saved crop. Pressing complete shows a
 * cancelable progress dialog and saves on a worker thread. The worker posts the file path to a
 * main-looper handler, which dismisses the dialog, sets RESULT_OK and finishes. Cancelling the
 * dialog clears isSaving, which stops that message from being sent.
 */
package com.pridefen.cameratime.activity;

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
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.widgets.CropImageLayout;
import com.pridefen.cameratime.widgets.LoadingProgressDialog;
import com.pridefen.corelibrary.util.BitmapUtils;
import com.pridefen.corelibrary.util.FileSizeFormatter;

import java.io.File;

/**
 * CropActivity 裁剪图片
 */
public class CropActivity extends Activity implements DialogInterface.OnCancelListener {
    @Bind(R.id.clip_image)
    CropImageLayout clip_image;
    private LoadingProgressDialog progressDialog;
    /**
     * Bound to the main looper so the dialog and finish calls run on the UI thread, even though
     * the message comes from the save worker.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra("path", (String) msg.obj);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };
    /**
     * 是否保存图片中
     */
    private boolean isSaving;

    private void saveCroppedImage() {
        isSaving = true;
        // The dialog is built once and reused on later saves, with this activity as its cancel
        // listener.
        if (progressDialog == null) {
            progressDialog = new LoadingProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(String.format(
                    ToastUtils.getString(R.string.crop_save_photo)));
            progressDialog.setOnCancelListener(this);
        }
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = FileSizeFormatter.getImageDir();
                // Every save targets the same name, crop_image.jpg, in the image directory.
                File file = new File(dir.getPath() + File.separator + "crop_image.jpg");
                Bitmap bitmap = clip_image.getCroppedBitmap();
                String path = BitmapUtils.saveBitmap(bitmap, file, CropActivity.this);
                bitmap.recycle();
                // If the dialog was cancelled in the meantime, the file is still written but no
                // result is posted, so the activity stays open.
                if (isSaving) {
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = path;
                    resultHandler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        isSaving = false;
    }

    @OnClick(R.id.iv_navigation_left)
    public void onCloseClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelled is the default, so leaving through the close button or back reports
        // RESULT_CANCELED; only the handler sets RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        setContentView(R.layout.activity_crop);
        ButterKnife.bind(this);
        String scale = getIntent().getStringExtra("scale");
        if (!TextUtils.isEmpty(scale)) {
            // For example "16:9" splits into 16 and 9, which go to setScaleX and setScaleY; a
            // value with one part, such as "16", is ignored.
            String[] str = scale.split(":");
            if (str.length == 2) {
                if (TextUtils.isDigitsOnly(str[0])) {
                    clip_image.setScaleX(Integer.parseInt(str[0]));
                }
                if (TextUtils.isDigitsOnly(str[1])) {
                    clip_image.setScaleY(Integer.parseInt(str[1]));
                }
            }
        }

        clip_image.setImageUrl(getIntent().getStringExtra("path"));
    }

    @OnClick(R.id.complete)
    public void onCropClick() {
        saveCroppedImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
