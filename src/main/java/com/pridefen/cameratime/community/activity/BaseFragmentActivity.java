/*
 * Base activity for fragment screens. It applies the stored app language on creation, keeps at
 * most one progress spinner and looks up a multi-state view after each content change. On two key
 * codes, it reports the music-stream volume to a registered listener.
 */
package com.pridefen.cameratime.community.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.common.ui.layouts.MultiStateView;

public class BaseFragmentActivity extends FragmentActivity {
	protected ProgressDialog progressDialog;

	private MultiStateView multiStateView;

	public interface VolumeChangeListener {
		void onVolumeChanged(int volume);
	}
	private VolumeChangeListener volumeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved fragment state under the support library's key is cleared before
		// super.onCreate, so super.onCreate restores no fragments from the bundle.
		if (savedInstanceState != null) {
			savedInstanceState.putParcelable("android:support:fragments", null);
		}
		super.onCreate(savedInstanceState);
		LocaleUtils.applyLanguage(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    public void showProgressDialog(boolean cancelable, DialogInterface.OnCancelListener listener){
		// A new dialog is built only when none exists or the last one is no longer showing, so
		// repeated calls while it shows do nothing and keep its first settings.
		if (progressDialog == null
				|| !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(cancelable);
			progressDialog.setCanceledOnTouchOutside(false);
			if (listener != null) {
				progressDialog.setOnCancelListener(listener);
			}
			progressDialog.show();
		}
	}
    
    public void dismissProgressDialog(){
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field lets the next showProgressDialog call create a fresh dialog.
			progressDialog = null;
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs after each setContentView; findViewById gives null when the layout has no
		// multiStateView.
		multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
	}

	protected void launchActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// The event's action is not checked, so the listener gets the current music-stream volume
		// for both the press and the release of either key.
		if (keyCode == 25 || keyCode == 24) {
			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volumeListener != null) {
				volumeListener.onVolumeChanged(volume);
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	public void setVolumeListener(VolumeChangeListener volumeListener){
		this.volumeListener = volumeListener;
	}
}
