/*
 * Base FragmentActivity that applies the user's chosen language to its resources at creation. It
 * also gives subclasses a spinner progress dialog, a navigation helper and a reference to the
 * multiStateView of each content layout. Clearing the saved fragment state before super.onCreate
 * stops the support library from restoring old fragments.
 */
package com.pridefen.cameratime.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.utils.LanguageManager;
import com.pridefen.common.ui.layouts.MultiStateView;

import java.util.Locale;

public class BaseFragmentActivity extends FragmentActivity {

	protected ProgressDialog progressDialog;
	protected boolean isDialogEnabled = true;
	private MultiStateView multiStateView;

	@Override
	protected void onCreate(Bundle arg0) {
		if (arg0 != null) {
			// Must run before super.onCreate, which is where FragmentActivity restores fragments
			// from this key.
			arg0.putParcelable("android:support:fragments", null);
		}
		super.onCreate(arg0);
		updateLocale();
	}

	/**
	 * 显示加载对话框
	 */
	public void showProgressDialog(boolean cancelable,
			OnCancelListener listner) {
		// A new dialog is built only when none exists or the last one is hidden; a call while one
		// is showing does nothing, and its arguments are ignored.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(cancelable);
			progressDialog.setCanceledOnTouchOutside(false);

			if (listner != null) {
				progressDialog.setOnCancelListener(listner);
			}

			progressDialog.show();
		}
	}
	protected void updateLocale() {
		String language = LanguageManager.getInstance().getLanguage(this);
		// Same fallback rules as in BaseActivity.updateLocale.
		if(!"".equals(language)) {
			Resources resources = getResources();
			Configuration configuration = resources.getConfiguration();
			DisplayMetrics dm = resources.getDisplayMetrics();
			// hk and tw both map to Traditional Chinese; any other non-empty code falls through to
			// Simplified Chinese.
			if(language.equals("en")) {
				configuration.locale = Locale.US;
			} else if(language.equals("jp")) {
				configuration.locale = Locale.JAPAN;
			} else if(language.equals("ko")) {
				configuration.locale = Locale.KOREAN;
			} else if(language.equals("hk")) {
				configuration.locale = Locale.TRADITIONAL_CHINESE;
			} else if(language.equals("tw")) {
				configuration.locale = Locale.TRADITIONAL_CHINESE;
			} else {
				configuration.locale = Locale.SIMPLIFIED_CHINESE;
			}
			resources.updateConfiguration(configuration, dm);
		}
	}

	protected void navigateTo(Class<?> clz) {
		startActivity(new Intent(this, clz));
	}

	/**
	 * 销毁加载对话框
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field lets the next showProgressDialog build a fresh dialog.
			progressDialog = null;
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Looked up again after every setContentView; it is null if the layout has no
		// multiStateView id.
		multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
