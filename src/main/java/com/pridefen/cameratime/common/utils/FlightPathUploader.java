package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.net.HttpClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.Call;

/**
 * 航迹文件上传
 */

public class FlightPathUploader {
	
	/** 上传的航迹文件列表 */
	private static LinkedList<File> dobbyFileList, hesperFileList;

	/** 上传参数 */
	private static Map<String, String> uploadParams;

	/** 用户名 */
	private static String userName;
	/** 业务根路径地址 */
	private static String hjRootDir = CameraState.filesRootPath + "HJ/"; 


	/**
	 * Reopened in append mode on every appendBytes call and closed in its finally block, so no
	 * stream stays open between calls.
	 */
	private static FileOutputStream outputStream;
	private static Context appContext;
	/**
	 * Null until the first append, which fixes one timestamped .hj path; later appends go to the
	 * same file until this is reset to null.
	 */
	public static String currentFilePath = null;

	public static void setContext(Context context) {
		appContext = context;
	}

	/**
	 * Second-resolution name; for example 2:05:09 PM on a day gives the date digits followed by
	 * "140509". Two files started within the same second get the same name.
	 */
	private static String buildTimeStamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss");
		return sdf.format(new Date()) + sdf2.format(new Date());
	}

	/**
	 * The context argument is not used; the directory comes from getUserHjDir.
	 */
	public static File ensureHjDir(Context context) {
		File file = new File(getUserHjDir());
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return file;
	}

	public static void writeBytes(byte[] data) {
		appendBytes(appContext, data);
	}

	/**
	 * The file path is chosen once, under the user's current device directory, on the first call
	 * after currentFilePath is null.
	 */
	public static void appendBytes(Context context, byte[] data) {
		String path;
		if (currentFilePath == null) {
			path = ensureHjDir(context) + "/";
			path += buildTimeStamp();
			path += ".hj";
			currentFilePath = path;
		}
		try {
			// Opened with append set to true, so each call adds data to the end of the file
			// instead of replacing it.
			outputStream = new FileOutputStream(currentFilePath, true);
			outputStream.write(data);
			outputStream.flush();
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		} finally {
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 获取用户导航文件存放路径
	 * 
	 * @return
	 */
	public static String getUserHjDir() {
		String hjDir = "";
		// Any deviceType other than 1 falls through to the hesper directory.
		if (CameraState.currentDeviceIndex == 1) { // set from the 0x51/DF device-type reply: 1 = Dobby
			hjDir = hjRootDir + PrefsStore.getValue(MyApplication.getAppContext(), "UserID", "").toString() + "/dobby/";
		} else {
			hjDir = hjRootDir + PrefsStore.getValue(MyApplication.getAppContext(), "UserID", "").toString() + "/hesper/";
		}
		return hjDir;
	}

	/**
	 * 获取用户导航文件存放路径 type 1 dobby, 2 hesper
	 * 
	 * @return
	 */
	public static String getHjPathDir(int type) {
		// Returns null for any type other than 1 or 2.
		String hjDir = null;
		switch (type) {
		case 1:
			hjDir = hjRootDir + PrefsStore.getValue(MyApplication.getAppContext(), "UserID", "").toString() + "/dobby/";
			break;
		case 2:
			hjDir = hjRootDir + PrefsStore.getValue(MyApplication.getAppContext(), "UserID", "").toString() + "/hesper/";
			break;
		default:
			break;
		}
		return hjDir;
	}

	public static File ensureDobbyZipDir() {
		String path = CameraState.filesRootPath + "HJZip/Dobby/";
		File file = new File(path);
		// This holds only when the path does not exist at all, so an existing plain file at this
		// path is left in place.
		if (!file.exists() && !file.isDirectory()) {
			file.mkdirs();
		}

		return file;
	}

	public static File ensureHesperZipDir() {
		String path = CameraState.filesRootPath + "HJZip/Hesper/";
		File file = new File(path);
		if (!file.exists() && !file.isDirectory()) {
			file.mkdirs();
		}

		return file;
	}

	/**
	 * 上传导航文件
	 * 
	 * @param uploadType
	 */
	public static void uploadHjFiles(int uploadType) {
		// Uploads run only when the user status is 1, and userName is read again on every call.
		if (UserUtils.getUserStatus() != 1) {
			return;
		}

		String currentUser = PrefsStore.getValue(MyApplication.getAppContext(), "UserID", "").toString();
		if (!currentUser.equals(userName)) {
			userName = currentUser;
			uploadParams = null;
		}

		LogUtils.logDebug("uploadHJFile  userName ："+userName);

		if (TextUtils.isEmpty(userName)) {
			return;
		}

		String dobbyHJPathDir = "";
		String hesperHJPathDir = "";

		switch (uploadType) {

		case 1:
			dobbyHJPathDir = getHjPathDir(uploadType);
			LogUtils.logDebug("uploadHJFile  dobbyHJPathDir :  " + dobbyHJPathDir);
			// The list is kept in a static field because the response callback removes uploaded
			// files from it and checks how many remain.
			dobbyFileList = FileListUtils.listFilesExcludingUpdone(dobbyHJPathDir);
			if (dobbyFileList != null && dobbyFileList.size() > 0) {
				for (File file : dobbyFileList) {
					String name = file.getName();
					if (!name.contains("_updone.hj")) {
						// The signed parameters are built once and reused until userName changes.
						if (uploadParams == null) {
							uploadParams = new HashMap<>();
							uploadParams.put("email", userName);
							uploadParams = HttpClient.signParams(uploadParams);
						}
						HttpClient.setNetMode(0);
						// Only the first pending file is sent here. Each success then calls
						// uploadHjFiles again while the list is not empty, which sends the next one.
						sendFlightFile(file, uploadType);
						break;
					}
				}
			}
			break;
		case 2:
			hesperHJPathDir = getHjPathDir(uploadType);
			LogUtils.logDebug("uploadHJFile  hesperHJPathDir :  " + hesperHJPathDir);
			hesperFileList = FileListUtils.listFilesExcludingUpdone(hesperHJPathDir);
			if (hesperFileList != null && hesperFileList.size() > 0) {
				for (File file : hesperFileList) {
					String name = file.getName();
					if (!name.contains("_updone.hj")) {
						if (uploadParams == null) {
							uploadParams = new HashMap<>();
							uploadParams.put("email", userName);
							uploadParams = HttpClient.signParams(uploadParams);
						}
						HttpClient.setNetMode(4);
						sendFlightFile(file, uploadType);
						break;
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 上传 航迹文件
	 * 
	 * @param file
	 * @param uploadType
	 */
	public static void sendFlightFile(final File file, final int uploadType) {
		LogUtils.logDebug("sendFlightPathInfo  航迹文件名称 ：" + file.getName());

		// The file name is used both as the form field name and as the uploaded file name.
		PostFormBuilder postFormBuilder2 = OkHttpUtils.post().addFile(file.getName(), file.getName(), file)
				.url(ApiEndpoints.flyUpdateUrl);

		postFormBuilder2.params(uploadParams).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtils.logDebug("sendFlightPathInfo  航迹文件上传失败 onError ： " + e);
			}

			@Override
			public void onResponse(String response, int id) {
				LogUtils.logDebug("sendFlightPathInfo  航迹文件上传成功 onResponse :  " + response.toString());

				String oldName, newName;
				switch (uploadType) {
				case 1:
					if (dobbyFileList != null && dobbyFileList.size() > 0) {
						String dobbyHJPathDir = getHjPathDir(uploadType);
						LogUtils.logDebug("sendFlightPathInfo  dobbyHJPathDir :  " + dobbyHJPathDir);

						oldName = file.getName();
						LogUtils.logDebug("sendFlightPathInfo  dobbyHJOldName :  " + oldName);

						// Marks the file as uploaded by renaming it, for example 20240101120000.hj
						// becomes 20240101120000_updone.hj, so later listings skip it.
						newName = StringUtils.substringBeforeLast(file.getName(), ".") + "_updone.hj";
						LogUtils.logDebug("sendFlightPathInfo  dobbyHJNewName :  " + newName);

						AssetUtil.renameFile(dobbyHJPathDir, oldName, newName);
						// Removing the file here decides whether another upload round starts.
						dobbyFileList.remove(file);

						if (dobbyFileList.size()>0) {
							uploadHjFiles(uploadType);
						}
					}
					
					break;

				case 2:
					if (hesperFileList != null && hesperFileList.size() > 0) {
						String hesperHJPathDir = getHjPathDir(uploadType);
						LogUtils.logDebug("sendFlightPathInfo  hesperHJPathDir :  " + hesperHJPathDir);

						oldName = file.getName();
						LogUtils.logDebug("sendFlightPathInfo  hesperHJOldName :  " + oldName);
						newName = StringUtils.substringBeforeLast(file.getName(), ".") + "_updone.hj";
						LogUtils.logDebug("sendFlightPathInfo  hesperHJNewName :  " + newName);

						AssetUtil.renameFile(hesperHJPathDir, oldName, newName);
						hesperFileList.remove(file);

						if (hesperFileList.size()>0) {
							uploadHjFiles(uploadType);
						}
					}
					
					break;

				default:
					break;
				}
			}
		});

	}

}
