package com.pridefen.cameratime.common.utils;

import android.graphics.Bitmap;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.net.HttpClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 图片上传
 */
public class ImageUploader2 {

	private static final String imageTmpDir = CameraState.filesRootPath + "user/tmp";
	private static String userName;
	private static Map<String, String> uploadParams;
	private static String imagePath;
	private static String imageName;

	/**
	 * Returns null when the user status is not 1, when there is no user ID, when the photo
	 * directory is empty, or when the first photo was already uploaded last time.
	 */
	private static File prepareImageFile() {
		File image = null;
		if (UserUtils.getUserStatus() != 1) {
			return null;
		}
		String currentUser = PrefsStore.getValue(MyApplication.getAppContext(), "UserID", "").toString();
		if (!currentUser.equals(userName)) {
			userName = currentUser;
			uploadParams = null;
		}

		if (userName != null && !"".equals(userName)) {
			List<File> files = AssetUtil.listFiles(CameraState.getPhotoDirectory());
			if (files != null && files.size() > 0) {
				imagePath = files.get(0).getAbsolutePath();
				imageName = StringUtils.getFileName(imagePath);
				String lastFileName = (String) PreferenceUtils.getValue(AppDialogs.getAppContext(), "userfuckpickey", "");
				LogUtils.logDebug("ImageUpFileUtil  lastFileName ： "+lastFileName);
				// The stored name is replaced before the upload runs, so a failed upload is not
				// retried for the same photo.
				if (lastFileName.equals(imageName)) {
					return null;
				} else {
					PreferenceUtils.saveValue(AppDialogs.getAppContext(), "userfuckpickey", imageName);
				}
				// The photo is scaled down with the sizes 480 and 320, written to the temporary
				// directory, and then the bitmap is released.
				Bitmap b2 = ImageUtils.decodeScaledBitmap(imagePath, 480.0F, 320.0F);
				image = ImageUtils.saveBitmap(b2, imageTmpDir, imageName);
				ImageUtils.recycleBitmap(b2);
			}
		}
		return image;

	}

	/**
	 * 图片上传
	 */
	public static void uploadImage() {

		File imageFile = prepareImageFile();
		if (imageFile != null) {
			// The signed parameters are cached on the first upload and reused until userName
			// changes.
			if (uploadParams == null) {
				uploadParams = new HashMap<>();
				uploadParams.put("email", userName);
				uploadParams = HttpClient.signParams(uploadParams);
			}
			PostFormBuilder postFormBuilder2 = null;

			postFormBuilder2 = OkHttpUtils.post().addFile(imageName, imageName, imageFile).url(ApiEndpoints.imageUpdateUrl);

			postFormBuilder2.params(uploadParams).build().execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					LogUtils.logDebug("ImageUpFileUtil  pic上传erro ： " + e);
					// The temporary copy is deleted whether the upload fails or succeeds.
					AssetUtil.deleteFile(imageTmpDir + "/" + imageName);
				}

				@Override
				public void onResponse(String response, int id) {
					LogUtils.logDebug("ImageUpFileUtil  pic上传succeed :  " + response.toString());
					AssetUtil.deleteFile(imageTmpDir + "/" + imageName);
				}
			});
		}
	}

}
