/*
 * Static helpers that run the vibrator through the platform Vibrator service. A global flag gates
 * only vibrateActivity.
 */
package com.pridefen.cameratime.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

	static Vibrator vibrator;
	static Vibrator activityVibrator;
	private static boolean enabled;

	/**
	 * This flag affects vibrateActivity only; vibratePattern and vibrate2 vibrate whatever it is
	 * set to.
	 */
	public static void setEnabled(boolean enabled) {
		VibratorUtils.enabled = enabled;
	}

	//震动milliseconds毫秒
	public static void vibrateActivity(Activity activity, long milliseconds) {
		// The service is fetched again on every enabled call and kept in activityVibrator.
		if (enabled) {
			activityVibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
			activityVibrator.vibrate(milliseconds);
		}
	}
	//按固定模式震动一次，不循环
	public static void vibratePattern(Context ctx) {
		Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);

		long[] pattern = {500, 500, 500, 500};
		// 等待与震动交替，repeat 为 -1 表示不循环
		vibrator.vibrate(pattern, -1);
	}
	//震动毫秒
	public static void vibrate2(Context ctx, long milliseconds) {
		// The service is fetched on each call and not kept.
		Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

	//取消震动
	public static void cancelVibrate() {
		// Cancels through the static vibrator field only, and does nothing while that field is
		// null.
		if(vibrator != null)
			vibrator.cancel();
	}


}
