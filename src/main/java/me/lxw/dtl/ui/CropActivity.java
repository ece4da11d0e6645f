/*
 * Shows an image in a CropImageLayout and saves the cropped bitmap as a new JPEG. The optional
 * "scale" extra in "w:h" form sets the crop proportions. Saving runs on a worker thread behind a
 * progress dialog. A main-looper Handler then returns the file path as the "path" extra with
 * RESULT_OK and finishes. Cancelling the dialog clears isSaving, so no result is delivered and the
 * preset RESULT_CANCELED stands.
 */
package me.lxw.dtl.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.UUID;

import me.lxw.dtl.R;
import com.pridefen.utility.core.ImageFileUtils;
import me.lxw.dtl.ui.widget.CropImageLayout;

public class CropActivity extends Activity implements DialogInterface.OnCancelListener {
  private Dialog progressDialog;
  CropImageLayout cropImageLayout;
  private boolean isSaving;

  private void saveCroppedImage() {
    // Set before the thread starts; onCancel clears it, which suppresses delivery of the result.
    isSaving = true;
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(CropActivity.this);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setTitle(R.string.crop_image_saving);
      progressDialog.setOnCancelListener(CropActivity.this);
    }
    progressDialog.show();
    new Thread(new Runnable() {
      @Override public void run() {
        // A random UUID name gives each save its own file inside the output directory.
        File path = new File(ImageFileUtils.getOutputFile().getPath(), UUID.randomUUID() + ".jpg");
        Bitmap bitmap = cropImageLayout.getCroppedBitmap();
        String result = ImageFileUtils.saveBitmap(bitmap, path);
        bitmap.recycle();
        // A save whose dialog was cancelled still writes the file, but the path is never sent
        // back.
        if (isSaving) {
          Message msg = Message.obtain();
          msg.what = 0; // save complete.
          msg.obj = result;
          resultHandler.sendMessage(msg);
        }
      }
    }).start();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Any exit other than a completed save, such as onBackClick, reports a cancel.
    setResult(RESULT_CANCELED);
    setContentView(R.layout.activity_crop);
    cropImageLayout = (CropImageLayout) findViewById(R.id.clip_image);
    String scale = getIntent().getStringExtra("scale");
    // 检测scale参数是否正确.
    if (!TextUtils.isEmpty(scale)) {
      // For example, "16:9" passes 16 and 9. A part that is not all digits is skipped. A string
      // without exactly two parts, such as "16:9:1", changes nothing.
      String[] px2 = scale.split(":");
      if (px2.length == 2) {
        if (TextUtils.isDigitsOnly(px2[0])) {
          cropImageLayout.setScaleX(Integer.parseInt(px2[0]));
        }
        if (TextUtils.isDigitsOnly(px2[1])) {
          cropImageLayout.setScaleY(Integer.parseInt(px2[1]));
        }
      }
    }
    cropImageLayout.setImageUrl(getIntent().getStringExtra("path"));
  }

  @Override public void onCancel(DialogInterface dialog) {
    isSaving = false;
  }

  public void onBackClick(View view) {
    finish();
  }

  /**
   * Bound to the main looper so dismissing the dialog, setting the result and finishing run on the
   * UI thread, even though the message comes from the worker thread.
   */
  private Handler resultHandler = new Handler(Looper.getMainLooper()) {

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0) {
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra("path", (String) msg.obj);
        setResult(RESULT_OK, intent);
        finish();
      }
    }
  };

  public void onSaveClick(View view) {
    saveCroppedImage();
  }
}
