/*
 * Lets a logged-in user change their password by entering the old one, a new one and a repeat of
 * the new one. Each field strips whitespace as it is typed. submitPassword validates the three
 * values locally, then posts uid, pwd and oldpwd to "/user/setpwd" through HttpClient under TAG
 * while a loading dialog is shown. A status of 1 logs the user out and opens LogInActivity.
 * Dismissing the dialog cancels the tagged request, and an EventBus event with code 318 closes the
 * screen. The register call in onCreate is paired with the unregister in onDestroy.
 */
package com.pridefen.cameratime.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.net.BeanCallback;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.utils.InputValidator;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.LoadingProgressDialog;
import com.pridefen.cameratime.community.bean.BaseHttpBean;
import com.pridefen.cameratime.community.bean.EventCenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ResetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener,
		LoadingProgressDialog.DismissCallback {
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText repeatPwdEdit;
	
	private ImageView backButton;
	private TextView completeButton;
	
	private String oldPwd;
	private String newPwd;
	private String repeatPwd;
	
	private LoadingProgressDialog loadingDialog;
	/**
	 * Reused for every submission and cleared before each request, so keys from an earlier attempt
	 * are never sent.
	 */
	private Map<String, String> params;
	
	/**
	 * Every request is tagged with this name so onDismiss and onDestroy can cancel them as a
	 * group.
	 */
	private final static String TAG = "ResetPasswordActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		// Must stay paired with the unregister in onDestroy, or the bus keeps a reference to a
		// finished activity.
		EventBus.getDefault().register(this);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsUtils.onPageStart(getClass().getSimpleName());
		AnalyticsUtils.onResumeTracking(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsUtils.onPageEnd(getClass().getSimpleName());
		AnalyticsUtils.onPauseTracking(this);
	}
	
	public void initViews() {
		if (params == null) {
			params = new HashMap<String, String>();
		}

		if (loadingDialog == null) {
			loadingDialog = new LoadingProgressDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
			// Making this activity the dismiss callback means any dismissal, including those after
			// a reply, runs onDismiss and cancels requests tagged TAG.
			loadingDialog.setDismissCallback(this);
		}

		oldPwdEdit = (EditText) findViewById(R.id.et_old);
		newPwdEdit = (EditText) findViewById(R.id.et_new);
		repeatPwdEdit = (EditText) findViewById(R.id.et_repeat);
		
		oldPwdEdit.addTextChangedListener(new WhitespaceFilterWatcher(oldPwdEdit));
		newPwdEdit.addTextChangedListener(new WhitespaceFilterWatcher(newPwdEdit));
		repeatPwdEdit.addTextChangedListener(new WhitespaceFilterWatcher(repeatPwdEdit));
		
		completeButton = (TextView) findViewById(R.id.btn_complete);
		backButton = (ImageView) findViewById(R.id.image_left);
		
		completeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	@Subscribe
	public void onEventMainThread(EventCenter eventCenter) {
		if (eventCenter != null) {
			switch (eventCenter.getEventCode()) {
			// The dialog is dismissed before finish so its window is not left open on a finishing
			// activity.
			case 318:
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_left:
			finish();
			break;

		case R.id.btn_complete:
			submitPassword();
			break;
		default:
			break;
		}
	}
	
	public void submitPassword() {
		oldPwd = oldPwdEdit.getText().toString().trim();
		newPwd = newPwdEdit.getText().toString().trim();
		repeatPwd = repeatPwdEdit.getText().toString().trim();

		// The check order decides which single toast appears: empty fields, then old equals new,
		// then repeat mismatch, then format. For example, old "abc123" and new "abc123" gives the
		// same-password toast even when the repeat differs.
		if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(repeatPwd)) {
			AppDialogs.showToast(AppDialogs.getString2(R.string.null_password));
		} else if (newPwd.equals(oldPwd)) {
			AppDialogs.showToast(AppDialogs.getString2(R.string.Setting_NewOldPW_Same));
		} else if (!newPwd.equals(repeatPwd)) {
			AppDialogs.showToast(AppDialogs.getString2(R.string.Setting_NewSurePW_Same));
		} else if (!InputValidator.isValidPassword(oldPwd) || !InputValidator.isValidPassword(newPwd)
				|| !InputValidator.isValidPassword(repeatPwd)) {
			AppDialogs.showToast(AppDialogs.getString2(R.string.please_input_more_6_pwd));
		} else {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}

			// Replaces any uid, pwd and oldpwd left from a previous attempt.
			params.clear();
			params.put("uid", UserUtils.getUserId());
			params.put("pwd", newPwd);
			params.put("oldpwd", oldPwd);

			HttpClient.postForm(TAG, //
					"/user/setpwd", //
					params, //
					new BeanCallback<BaseHttpBean>() {

						@Override
						public void onSuccess(BaseHttpBean baseHttpBean) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							// Only status 1 counts as success; any other status shows the server's
							// tips, if present, and leaves the form open for another try.
							if (baseHttpBean.getStatus() == 1) {
								
								if (!TextUtils.isEmpty(baseHttpBean.getTips())) {
									AppDialogs.showToast(baseHttpBean.getTips());
								}
								// Logging out before opening the login screen forces a sign-in
								// with the new password.
								UserUtils.logout();
								startActivity(new Intent(ResetPasswordActivity.this, LogInActivity.class));
								finish();
								
							} else {
								if (!TextUtils.isEmpty(baseHttpBean.getTips())) {
									AppDialogs.showToast(baseHttpBean.getTips());
								}
							}
						}

						@Override
						public void onFailure(String errorMsg) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							// A failed request gets no retry; the user must tap complete again.
							AppDialogs.showToast(errorMsg);
						}
					});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		EventBus.getDefault().unregister(this);
		// Drops any request still in flight so its callback cannot act on the destroyed activity.
		HttpClient.cancelRequests(TAG);
	}

	@Override
	public void onDismiss() {
		// Closing the loading dialog before a reply arrives abandons the request.
		HttpClient.cancelRequests(TAG);
	}

	// 输入的内容中包含空格或者回车换行
	class WhitespaceFilterWatcher implements TextWatcher {
		/**
		 * The field whose text this watcher rewrites; it must be the same EditText the watcher is
		 * attached to.
		 */
		private EditText editText;

		public WhitespaceFilterWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!TextUtils.isEmpty(s)) {
				String result = s.toString();
				// Strips every whitespace character, so typing "ab c" leaves "ab c" replaced by
				// "abc".
				String temp = s.toString().replaceAll("\\s", "")
						.replaceAll("\\t", "").replaceAll("\\n", "");
				// Rewrites only when something was removed; setText fires this watcher again, and
				// that second pass sees no change and stops here.
				if (!result.equals(temp)) {
					editText.setText(temp);
					// Moves the cursor to the end, because replacing the text would otherwise
					// reset it.
					editText.setSelection(temp.length());
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
