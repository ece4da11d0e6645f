/*
 * Lets the user crop one image file at a fixed aspect ratio and returns the saved result. onCreate
 * reads the source path and ratio type from the intent, and initViews loads a downsampled bitmap
 * into the CropImageView. The OK button saves the cropped bitmap on a pool thread. The handler
 * then closes the progress dialog and finishes with RESULT_OK and the saved path under
 * "image_path". Back finishes with no result set.
 */
package com.pridefen.cameratime.community.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.common.ui.imagecropper.CropImageView;
import com.pridefen.utility.core.DisplayUtils;
import com.pridefen.utility.core.FileUtils;
import com.pridefen.utility.core.ImageFileUtils;

import java.io.File;

/**
 * 图片裁剪页面
 *
 */
public class ImageCropActivity extends BaseFragmentActivity{

    private String imagePath = null;
    private CropImageView cropImageView;
    private ProgressDialog progressDialog2;
    private int ratioType  = 1;

    /**
     * Handler() attaches to the looper of the thread that constructs the activity, the main
     * thread. Messages with what == 1 sent from the save thread are therefore handled on the UI
     * thread, where the dialog can be dismissed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                if(progressDialog2 != null){
                    progressDialog2.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra("image_path", msg.obj.toString());
                ImageCropActivity.this.setResult(RESULT_OK,intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applyLanguage(getApplicationContext());
        setContentView(R.layout.image_crop_layout);
        Intent intent = getIntent();
        // Views are set up only when an intent is present.
        if(intent != null){
            imagePath = intent.getStringExtra("image_path");
            ratioType = intent.getIntExtra("image_path_wh_ratio",1);
            initViews();
        }


    }

    /**
     * 初始化页面
     */
    public void initViews(){
        CropClickListener clickListener = new CropClickListener();
        findViewById(R.id.iv_navigation_left).setOnClickListener(clickListener);

        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // 初始化裁切框信息
        cropImageView.setFixedAspectRatio(true);
        // Ratio code from the "image_path_wh_ratio" extra, default 1: 1 is square, 2 is twice as
        // wide as tall, and 3 is twice as tall as wide. Any other value leaves the view's own
        // ratio.
        switch (ratioType){
            case 1 : // 1 : 1
                cropImageView.setAspectRatio(5, 5);
                break;
            case 2 : // 2 : 1
                cropImageView.setAspectRatio(10, 5);
                break;
            case 3 : // 1 : 2
                cropImageView.setAspectRatio(5, 10);
                break;
        }

        int screenWidth = DisplayUtils.getScreenWidth(getApplicationContext());
        // The target bounds for decodeSampledBitmap are the screen width and a third of the screen
        // height; for example, a 1080x1920 screen gives 1080x640.
        int screenHeight = DisplayUtils.getScreenHeight(getApplicationContext()) / 3;
        Bitmap bitmap = ImageFileUtils.decodeSampledBitmap(imagePath, screenWidth, screenHeight);
        cropImageView.setImageBitmap(bitmap);

        findViewById(R.id.btnCropOk).setOnClickListener(clickListener);
    }

    private void saveCroppedImage(final Bitmap bitmap) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Every crop uses the same file name, crop_image.jpg, in the app photo directory.
                File saveFile = new File(FileUtils.getAppPhotoDir().getPath() + File.separator + "crop_image.jpg");
                String path = ImageFileUtils.saveBitmap(bitmap, saveFile ,ImageCropActivity.this);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = path;
                handler.sendMessage(message);
            }
        };
        ThreadPoolManager.getInstance().executeCached(runnable);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying attached to a destroyed activity's window.
        if(progressDialog2 != null){
            progressDialog2.dismiss();
            progressDialog2 = null;
        }
    }

    /**
     * 点击监听器
     */
    class CropClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btnCropOk : //点击OK按钮
                    // The crop is taken on the UI thread; only writing it to disk runs in the
                    // background behind the progress dialog.
                    Bitmap bitmap = cropImageView.getCroppedImage();
                    progressDialog2 = ProgressDialog.show(ImageCropActivity.this, AppDialogs.getString2(R.string.image_crop_save_action_tips), null, false);
                    saveCroppedImage(bitmap);
                    break;
                case R.id.iv_navigation_left:
                    finish();
                    break;
            }
        }
    }




}
