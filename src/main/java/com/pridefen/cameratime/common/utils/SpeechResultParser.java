package com.pridefen.cameratime.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * json解析类
 * 
 *
 */
public class SpeechResultParser {

	/**
	 * 解析数据
	 * @param json
	 * @return
	 */
	public static String extractText(String json) {
		// Any parse error is logged and the text collected up to that point is returned, which may
		// be an empty string.
		StringBuffer contentBuffer = new StringBuffer();

		try {
			JSONObject jsonObject = new JSONObject(new JSONTokener(json));
			JSONArray wsArray = jsonObject.getJSONArray("ws");
			for (int i = 0; i < wsArray.length(); i++) {
				JSONObject wsObject = wsArray.getJSONObject(i);
				JSONArray cwArray = wsObject.getJSONArray("cw");
				// Only the first candidate in each "cw" list is used; the words are joined with no
				// separator.
				JSONObject cwObject = cwArray.getJSONObject(0);
				String str = cwObject.getString("w");
				contentBuffer.append(str);
			}
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		}

		return contentBuffer.toString();
	}
}
