/*
 * Runs a photo-selection flow that ends in a crop. onCreate creates an empty, uniquely named JPEG
 * file and opens either the camera or the gallery picker. onActivityResult turns the returned
 * image into a file path, and the handler then opens CropActivity with that path and the aspect
 * ratio string. Results come back under request codes 100 (camera), 101 (gallery) and 102 (crop).
 * Every ending reports to the shared CropHelper instance, cropped or cancelled, and then clears
 * its callback; imageUri and scale are kept across recreation through the saved-instance bundle.
 */
package com.pridefen.cameratime.community.activity;

import android.app.Activity;
import android.content.Context;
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

import com.pridefen.cameratime.common.utils.CropHelper;
import com.pridefen.utility.core.FileUtils;

import java.io.File;
import java.util.UUID;

/**
 * 裁剪图片工具
 */
public class CropUtilsActivity extends Activity {

    /**
     * File URI of the JPEG created in onCreate; the camera writes its photo there.
     */
    private Uri imageUri = null;
    private String scale = "16:9";

    /**
     * Each message carries an image path in obj and starts the crop screen with request code 102,
     * so the launch runs on a later main-loop turn rather than inside onActivityResult.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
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
     * 创建临时文件
     */
    private File createImageFile() {
        // Returns null if the storage state is null or the folder cannot be made; otherwise it
        // returns a new UUID-named .jpg path in dtlcropimage under the public Pictures directory,
        // which is not yet created on disk.
        File imageFile = null;

        if (Environment.getExternalStorageState() != null) {
            File localFile = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "dtlcropimage");
            // mkdirs also returns false for a folder that already exists, so it is only tried when
            // no directory is there; a plain file with that name is deleted first.
            if (!localFile.isDirectory()) {
                if (localFile.exists()) {
                    localFile.delete();
                }

                if (!localFile.mkdirs()) {
                    return imageFile;
                }
            }

            imageFile = new File(localFile.getPath(), UUID.randomUUID().toString()
                    + ".jpg");
        }

        return imageFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity already has its camera or picker request outstanding, so it only
        // restores state and waits for that result.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            scale = savedInstanceState.getString("scale", scale);
            return;
        }

        File imageFile = createImageFile();
        if (imageFile == null) {
            finish();
            CropHelper.getInstance().notifyCancelled();
            CropHelper.getInstance().setCallback(null);
        } else {
            imageUri = Uri.fromFile(imageFile);

            if (getIntent().hasExtra("scale")) {
                scale = getIntent().getStringExtra("scale");
            }

            // true captures into imageUri under code 100; false or absent opens the image picker
            // under code 101.
            if (getIntent().getBooleanExtra("isCamera", false)) {
                Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(photoIntent, 100);
            } else {
                Intent libIntent = new Intent(Intent.ACTION_PICK);
                libIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                libIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(libIntent, 101);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putString("scale", scale);
    }

    /**
     * 从Intent数据中获取图片地址
     */
    private String getImagePathFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        Uri originalUri = null;
        try {
            originalUri = intent.getData();
            if (originalUri == null) {
                String originalPath = intent.getAction();
                if (originalPath != null) {
                    originalPath = originalPath.replace("file:///", "");
                }
                originalUri = Uri.fromFile(new File(originalPath));
            } else {
                // A failed query is ignored, leaving originalUri as the URI the picker returned.
                try {
                    Cursor cursor = getContentResolver().query(originalUri, null,
                            null, null, null);
                    String path = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                    } else {
                        path = originalUri.getPath();
                    }
                    originalUri = Uri.fromFile(new File(path));
                } catch (Exception ex) {
                }
            }

            if (originalUri == null) {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }

        Bitmap bitmap = null;

        try {
            // get bitmap information then
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(originalUri.getPath(), opts);
            if (opts.outMimeType.contains("image") && opts.outWidth != 0 && opts.outHeight != 0) {
                return originalUri.getPath();
            } else {
                return null;
            }
        } catch (Exception ex) {
            return null;
        } finally {
            if (bitmap != null) {
                try {
                    bitmap.recycle();
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Camera photos were written to imageUri, so the path comes from that URI, not from
            // the result intent.
            if (requestCode == 100) { // 拍照
                String imagePath = FileUtils.getPathFromUri(
                        (Context) CropUtilsActivity.this, imageUri);
                handler.sendMessage(handler.obtainMessage(0, imagePath));
            } else if (requestCode == 101) { // 选取图片
                String imagePath = getImagePathFromIntent(data);
                if (imagePath == null) {
                    CropHelper.getInstance().notifyCancelled();
                    CropHelper.getInstance().setCallback(null);
                    finish();
                } else {
                    // get bitmap information then
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Bounds are checked again on the resolved path; a zero width or height
                    // reports cancellation instead of cropping.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, opts);
                    if (opts.outWidth == 0 || opts.outHeight == 0) {
                        CropHelper.getInstance().notifyCancelled();
                        CropHelper.getInstance().setCallback(null);
                    } else {
                        handler.sendMessage(handler.obtainMessage(0, imagePath));
                    }
                }
            } else if (requestCode == 102) { // 裁剪
                finish();
                String imagePath = data.getStringExtra("path");

                // Notifying must come before setCallback(null), or no callback would be left to
                // receive the path; finish above only schedules the close.
                CropHelper.getInstance().notifyCropped(imagePath);
                CropHelper.getInstance().setCallback(null);
            }
        } else {
            finish();
            CropHelper.getInstance().notifyCancelled();
            CropHelper.getInstance().setCallback(null);
        }
    }
}
