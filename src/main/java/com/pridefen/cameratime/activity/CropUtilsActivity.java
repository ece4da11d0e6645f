/*
 * Obtains a photo from the camera or the gallery, hands it to CropActivity, and reports the
 * outcome to the CropResultHolder singleton, clearing its listener after each notification.
 * onCreate prepares a target file and starts request 100 (camera) or 101 (pick). onActivityResult
 * turns the reply into a file path and posts it to a main-looper handler, which starts
 * CropActivity as request 102 with that path and the scale. The 102 result carries the cropped
 * path to the listener. imageUri and scale are saved in the instance state so a recreated activity
 * can still handle the pending result.
 */
package com.pridefen.cameratime.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.pridefen.cameratime.utils.CropResultHolder;
import com.pridefen.corelibrary.util.FileSizeFormatter;

import java.io.File;
import java.util.UUID;

/**
 * CropUtilsActivity 获取图片（拍照，系统相册） 打开裁剪
 */
public class CropUtilsActivity extends Activity {
    private Uri imageUri = null;
    /**
     * Crop ratio sent to CropActivity when the launching intent has no "scale" extra.
     */
    private String scale = "16:9";
    /**
     * Every message, whatever its what value, starts the crop screen with msg.obj as the image
     * path.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(CropUtilsActivity.this, CropActivity.class);
            intent.putExtra("path", (String) msg.obj);
            intent.putExtra("scale", scale);
            startActivityForResult(intent, 102);
        }
    };

    /**
     * Builds a path in the public Pictures folder under dtlcropimage with a random UUID name, so
     * each call gives a fresh name; the file itself is not created here. A plain file holding the
     * folder name is deleted first, and null comes back when mkdirs fails.
     */
    private File createImageFile() {
        File file = null;
        if (Environment.getExternalStorageState() != null) {
            File cropDir = new File(Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_PICTURES), "dtlcropimage");
            boolean success = true;
            if (!cropDir.isDirectory()) {
                if (cropDir.exists()) {
                    cropDir.delete();
                }
                success = cropDir.mkdirs();
            }
            if (success) {
                String imageFileName = UUID.randomUUID().toString() + ".jpg";
                file = new File(cropDir.getPath(), imageFileName);
            }
        }
        return file;
    }

    /**
     * Resolves the picked image to a file path and returns null unless a bounds-only decode
     * reports an image MIME type with nonzero width and height; any exception, such as a null
     * action handed to new File, also gives null.
     */
    private String getImagePath(Intent data) {
        try {
            if (data == null) {
                return null;
            }
            Uri uri = data.getData();
            if (uri == null) {
                String uriStr = data.getAction();
                if (uriStr != null) {
                    uriStr = uriStr.replace("file:///", "");
                }
                uri = Uri.fromFile(new File(uriStr));
            } else {
                try {
                    // A content URI is mapped through its DATA column; if the query throws, uri
                    // keeps its original value and the decode check below decides.
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images
                                .ImageColumns.DATA));
                        uri = Uri.fromFile(new File(filePath));
                    } else {
                        String filePath = uri.getPath();
                        uri = Uri.fromFile(new File(filePath));
                    }
                } catch (Exception e) {
                }
            }
            if (uri == null) {
                return null;
            }
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds mode reads only the header; outMimeType stays null for undecodable files,
                // and the resulting exception returns null.
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
                if (!options.outMimeType.contains("image")) {
                    return null;
                }
                if (options.outWidth == 0 || options.outHeight == 0) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (bitmap != null) {
                    try {
                        bitmap.recycle();
                    } catch (Exception e) {
                    }
                }
            }
            return uri.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // The camera wrote to imageUri, so the path comes from that URI rather than from
                // data.
                String filePath = FileSizeFormatter.getPathFromUri(CropUtilsActivity.this, imageUri);
                resultHandler.sendMessage(resultHandler.obtainMessage(0, filePath));
            } else if (requestCode == 101) {
                String filePath = getImagePath(data);
                // An unusable pick is reported as a cancel, and this activity closes.
                if (filePath == null) {
                    CropResultHolder.getInstance().notifyCancel();
                    CropResultHolder.getInstance().setListener((CropResultHolder.CropResultListener) null);
                    finish();
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);
                    if (options.outWidth == 0 || options.outHeight == 0) {
                        CropResultHolder.getInstance().notifyCancel();
                        CropResultHolder.getInstance().setListener((CropResultHolder.CropResultListener) null);
                    } else {
                        resultHandler.sendMessage(resultHandler.obtainMessage(0, filePath));
                    }
                }
            } else if (requestCode == 102) {
                finish();
                // The path from CropActivity is forwarded to the listener, which is then dropped
                // so the holder keeps no reference to it.
                String pathStr = data.getStringExtra("path");
                CropResultHolder.getInstance().notifyResult(pathStr);
                CropResultHolder.getInstance().setListener((CropResultHolder.CropResultListener) null);
            }
        } else {
            // Any non-OK reply finishes and reports a cancel, including backing out of the crop
            // screen, whose default result is cancelled.
            finish();
            CropResultHolder.getInstance().notifyCancel();
            CropResultHolder.getInstance().setListener((CropResultHolder.CropResultListener) null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation only the state is restored; returning here avoids launching a second
        // picker while the first result is still due.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            scale = savedInstanceState.getString("scale", scale);
            return;
        }
        File imgFile = createImageFile();
        if (imgFile == null) {
            finish();
            CropResultHolder.getInstance().notifyCancel();
            CropResultHolder.getInstance().setListener((CropResultHolder.CropResultListener) null);
        } else {
            imageUri = Uri.fromFile(imgFile);
            if (getIntent().hasExtra("scale")) {
                scale = getIntent().getStringExtra("scale");
            }
            if (getIntent().getBooleanExtra("isCamera", false)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, 100);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, 101);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putString("scale", scale);
    }
}
