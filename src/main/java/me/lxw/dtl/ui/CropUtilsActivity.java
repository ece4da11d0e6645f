/*
 * Gets an image from the camera or the gallery, sends it to CropActivity, and reports the cropped
 * path or a cancel through PickResultHolder. The callback is cleared each time a result or cancel
 * is reported. The isCamera extra selects request 100 (camera) or 101 (pick). Either result
 * forwards a file path to CropActivity as request 102. The output URI and the aspect scale are
 * saved across recreation, so a result arriving after a restart still finds them.
 */
package me.lxw.dtl.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;

import com.pridefen.utility.core.ImageFileUtils;
import me.lxw.dtl.a.PickResultHolder;

public class CropUtilsActivity extends Activity {
  private Uri outputUri = null;
  /**
   * Aspect ratio handed to CropActivity when the intent has no "scale" extra.
   */
  private String aspectScale = "16:9";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // After recreation, only the state is restored. The pending camera or pick result will still
    // arrive in onActivityResult, so nothing is relaunched.
    if (savedInstanceState != null) {
      outputUri = savedInstanceState.getParcelable("outputUri");
      aspectScale = savedInstanceState.getString("scale", aspectScale);
      return;
    }
    File file = ImageFileUtils.getOutputFile();
    if (file == null) {
      finish();
      PickResultHolder.getInstance().notifyCancel();
      PickResultHolder.getInstance().setCallback((PickResultHolder.Callback) null);
      return;
    }
    // The camera writes its image to this URI, and request 100 later reads the path back from here
    // rather than from the result intent.
    outputUri = Uri.fromFile(file);
    if (getIntent().hasExtra("scale")) {
      aspectScale = getIntent().getStringExtra("scale");
    }
    if (getIntent().getBooleanExtra("isCamera", false)) {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
      startActivityForResult(intent, 100);
    } else {
      Intent intent = new Intent(Intent.ACTION_PICK);
      intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
      intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
      startActivityForResult(intent, 101);
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("outputUri", outputUri);
    outState.putString("scale", aspectScale);
  }

  /**
   * msg.obj carries the file path. The current aspectScale is read when the message is handled.
   */
  private Handler cropHandler = new Handler(Looper.getMainLooper()) {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      Intent intent = new Intent(CropUtilsActivity.this, CropActivity.class);
      intent.putExtra("path", (String) msg.obj);
      intent.putExtra("scale", aspectScale);
      startActivityForResult(intent, 102);
    }
  };

  private String getPickedPath(Intent action) {
    if (action == null) return null;
    Uri uri;
    try {
      uri = action.getData();
      if (uri == null) {
        String path2 = action.getAction();
        if (path2 != null) {
          path2 = path2.replace("file:///", "");
        }
        uri = Uri.fromFile(new File(path2));
      } else {
        try { // maybe content#/media/external/images/media/33573
          // If the query throws, the inner catch leaves uri as the original content URI, and its
          // path goes on to the image check.
          Cursor cursor = getContentResolver().query(uri, null, null, null, null);
          String path2 = null;
          if (cursor != null && cursor.moveToFirst()) {
            path2 = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
          } else {
            path2 = uri.getPath();
          }
          uri = Uri.fromFile(new File(path2));
        } catch (Exception e) {
        }
      }
      if (uri == null) return null;
      BitmapFactory.Options options = null;
      Bitmap bitmap = null;
      try {
        options = new BitmapFactory.Options();
        // A bounds-only decode fills outMimeType and the size fields without returning a bitmap.
        // If the file cannot be decoded, outMimeType is null, the contains call throws, and the
        // catch returns null.
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
        // check is image.
        if (!options.outMimeType.contains("image") ||
            options.outWidth == 0 ||
            options.outHeight == 0) {
          return null;
        }
      } catch (Exception e) {
        return null;
      } finally {
        if (bitmap != null) {
          try {
            bitmap.recycle();
          } catch (Exception ignore) {
          }
        }
      }
      return uri.getPath();
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent action) {
    // Any result other than RESULT_OK, from any of the three requests, finishes and reports a
    // cancel.
    if (resultCode == RESULT_OK) {
      if (requestCode == 100) {
        // The camera result intent may carry no data, so the path comes from the EXTRA_OUTPUT
        // file.
        String path = outputUri.getPath();
        cropHandler.sendMessage(cropHandler.obtainMessage(0, path));
      } else if (requestCode == 101) {
        String path = getPickedPath(action);
        if (path == null) {
          PickResultHolder.getInstance().notifyCancel();
          PickResultHolder.getInstance().setCallback((PickResultHolder.Callback) null);
          finish();
        } else {
          BitmapFactory.Options options = null;
          options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          // A second bounds check: zero width or height reports a cancel instead of opening
          // CropActivity.
          BitmapFactory.decodeFile(path, options);
          if (options.outWidth == 0 || options.outHeight == 0) {
            PickResultHolder.getInstance().notifyCancel();
            PickResultHolder.getInstance().setCallback((PickResultHolder.Callback) null);
          } else {
            cropHandler.sendMessage(cropHandler.obtainMessage(0, path));
          }
        }
      } else if (requestCode == 102) {
        finish();
        // CropActivity returns RESULT_OK only together with an intent holding "path", so action is
        // non-null here.
        String path = action.getStringExtra("path");
        PickResultHolder.getInstance().notifyResult(path);
        PickResultHolder.getInstance().setCallback((PickResultHolder.Callback) null);
      }
    } else {
      finish();
      PickResultHolder.getInstance().notifyCancel();
      PickResultHolder.getInstance().setCallback((PickResultHolder.Callback) null);
    }
  }
}
