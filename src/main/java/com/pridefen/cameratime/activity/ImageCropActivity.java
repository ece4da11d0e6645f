/*
 * Lets the user crop an image passed in by path and returns the saved crop to the caller. onCreate
 * reads the path and a ratio type from the launching intent, then initCropView loads a
 * screen-sized bitmap into the crop view with a fixed aspect ratio. Tapping OK takes the cropped
 * bitmap, shows a blocking progress dialog and saves it on a worker thread. The worker posts the
 * saved path to the handler, which dismisses the dialog, sets the result and finishes.
 */
package com.pridefen.cameratime.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.utils.AppInitializer;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.common.ui.imagecropper.CropImageView;
import com.pridefen.corelibrary.utils.BitmapUtils;
import com.pridefen.corelibrary.utils.FileSizeFormatter;
import com.pridefen.corelibrary.utils.ScreenUtils;

import java.io.File;

public class ImageCropActivity extends BaseFragmentActivity {

	private String imagePath = null;
	
	private CropImageView cropView;
	
	private int ratioType = 1;
	
	private ProgressDialog progressDialog2;

	/**
	 * Created on the main thread, so handleMessage runs there and can touch the dialog and finish
	 * the activity after the worker thread's save.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if(progressDialog2 != null) {
					progressDialog2.dismiss();
				}
				Intent data = new Intent();
				data.putExtra("image_path", msg.obj.toString());
				// -1 is Activity.RESULT_OK; the caller reads the saved path from the "image_path"
				// extra.
				setResult(-1, data);
				finish();
			}
		}
	}; 

	private void saveCroppedImage(Bitmap bmap) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every save uses the same file name, so each crop overwrites the previous one.
				File saveFile = new File(FileSizeFormatter.getStorageDir().getPath() + File.separator + "crop_image.jpg");
				String savePath = BitmapUtils.saveBitmap(bmap, saveFile, ImageCropActivity.this);
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = savePath;
				handler.sendMessage(msg);
			}
		}).start();

	}

	public void initCropView() {
		CropClickListener listener = new CropClickListener();
		View leftNavigation = findViewById(R.id.iv_navigation_left);
		leftNavigation.setOnClickListener(listener);
		
		cropView = (CropImageView) findViewById(R.id.CropImageView);
        cropView.setFixedAspectRatio(true);
        // 1: square, 2: wide, 3: tall
        switch(ratioType){
        case 1:
        	cropView.setAspectRatio(5, 5);
        	break;
        case 2:
        	cropView.setAspectRatio(10, 5);
        	break;
        case 3:
        	cropView.setAspectRatio(5, 10);
        	break;
        }
		int destWidth = ScreenUtils.getScreenWidth(getApplicationContext());
		// Loading is bounded by screen width and a third of screen height, e.g. 1080x1920 gives a
		// 1080x640 target.
		int destHeight = ScreenUtils.getScreenHeight(getApplicationContext()) / 3;
        Bitmap bitmap = BitmapUtils.loadBitmap(imagePath, destWidth, destHeight);
        cropView.setImageBitmap(bitmap);
		
	    View okBtn = findViewById(R.id.btnCropOk);
		okBtn.setOnClickListener(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer.init(getApplicationContext());
		setContentView(R.layout.image_crop_layout);

		Intent resultIntent = getIntent();
		if (resultIntent != null) {
		    imagePath = resultIntent.getStringExtra("image_path");
		    // With no ratio extra, the crop stays square.
		    ratioType = resultIntent.getIntExtra("image_path_wh_ratio", 1);
		    initCropView();
		}
	}

	class CropClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.btnCropOk) {
				Bitmap bitmap = cropView.getCroppedImage();
				// Not cancelable, so the user cannot dismiss it mid-save; kept in a field so the
				// handler and onDestroy can close it.
				progressDialog2 = ProgressDialog.show(ImageCropActivity.this, ToastUtils.getString(R.string.image_crop_save_action_tips), null, false);
				saveCroppedImage(bitmap);
			}else if(viewId == R.id.iv_navigation_left) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still showing if the activity is destroyed before the save finishes.
		if (progressDialog2 != null) {
			progressDialog2.dismiss();
			progressDialog2 = null;
		}
	}
}
