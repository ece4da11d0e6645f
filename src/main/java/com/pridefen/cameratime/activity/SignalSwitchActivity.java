/*
 * Lets the user choose between a low and a high signal mode for the connected UAV, then returns to
 * the camera screen once a choice is confirmed. The current mode is read from the "signal_value"
 * preference (1 low, 2 high) and shown by which check mark is visible. Tapping the other row while
 * AppConfig reports a connection leads through one or two confirmation dialogs. Confirming writes
 * both preferences, posts an EventBus event, clears AppConfig.videoInProgress and closes the
 * screen through back2CameraActivity. An incoming event 126 whose bit 4 is clear also closes the
 * screen.
 */
package com.pridefen.cameratime.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.MyApplication;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config.AppConfig;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.utils.PrefUtils;
import com.pridefen.cameratime.utils.PreferenceUtils;
import com.pridefen.cameratime.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 信号切换
 */
public class SignalSwitchActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.back)
	// 返回按钮
	ImageView back;
	@Bind(R.id.commom)
	// 标题
	TextView commom;// 标题
	@Bind(R.id.rl_signal_low)
	// 信号低
	RelativeLayout rlSignalLow;
	@Bind(R.id.iv_signal_low)
	// 信号低
	ImageView iv_signal_low;
	@Bind(R.id.rl_signal_high)
	// 信号高
	RelativeLayout rlSignalHigh;
	@Bind(R.id.iv_signal_high)
	// 信号高
	ImageView iv_signal_high;

	private MyApplication app;
	private MaterialDialog lowDialog;// 低信号模式调频对话框
	private MaterialDialog highDialog;// 高信号模式调频对话框
	/**
	 * Loaded once in updateSignalView. Confirming a switch writes the preference but not this
	 * field, and then closes the screen.
	 */
	private int signalValue;

	/**
	 * 更新信号显示格式 1低2高
	 */
	private void updateSignalView() {
		 // 默认是低信号
		signalValue = (Integer) PreferenceUtils.get(this, "signal_value", 1);
		// The cast above assumes the preference holds an Integer. Values other than 1 or 2 leave
		// both check marks as the layout set them.
		switch (signalValue) {
		case 1: // 低信号
			iv_signal_low.setVisibility(View.VISIBLE);
			iv_signal_high.setVisibility(View.GONE);
			break;
		case 2: // 高信号
			iv_signal_low.setVisibility(View.GONE);
			iv_signal_high.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 *高信号调频确认对话框
	 */
	private void showHighSignalDialog() {

		// The dialog cannot be dismissed by tapping outside it or pressing back, so it ends only
		// through agree or cancel. Agreeing shows the high mark, writes both preferences and posts
		// event 11.
		highDialog = new MaterialDialogBuilderL(this).cancelable(false)
				.content(R.string.signal_swicth_note).positiveText(R.string.agree).onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						iv_signal_low.setVisibility(View.GONE);
						iv_signal_high.setVisibility(View.VISIBLE);
						PreferenceUtils.put(SignalSwitchActivity.this, "signal_value", 2);//高
						PrefUtils.put(SignalSwitchActivity.this, "userforceswicth2g",false);//切换为高信号
						EventBus.getDefault().post(new EventCenter<>(11));
						back2CameraActivity();
						AppConfig.videoInProgress =false;

					}

				})
				.negativeText(R.string.cancle).show();
	}

	/**
	 * 低信号调频确认对话框
	 */
	private void showLowSignalDialog() {
		lowDialog = new MaterialDialogBuilderL(this)
				.cancelable(false)
				.content(R.string.signal_swicth_hznote)
				.positiveText(R.string.agree)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// The UAV command is sent first, then the marks, the two preferences and
						// event 10 are set, and then the screen is closed.
						app.uavManager.setSignal((byte) 0, (byte) 2);
						iv_signal_low.setVisibility(View.VISIBLE);
						iv_signal_high.setVisibility(View.GONE);
						PreferenceUtils.put(SignalSwitchActivity.this, "signal_value", 1); //低
						PrefUtils.put(SignalSwitchActivity.this, "userforceswicth2g", true);//用户手动切换为低信号
						EventBus.getDefault().post(new EventCenter<>(10));

						back2CameraActivity();
						AppConfig.videoInProgress =false;

					}
				})
				.negativeText(R.string.cancle).show();
	}

	/**
	 * 检查无人机是否已连接
	 * @return
	 */
	private boolean checkUavConnected() {
		boolean isConnected = true;
		if (!AppConfig.uavConnected) {//提示用户连接无人机
			ToastUtils.showToast(R.string.please_connect_uav);
			isConnected = false;
		}
		return isConnected;
	}


	@Override
	protected void onEventReceived(EventCenter eventCenter) {
		int eventCode = eventCenter.getEventCode();
		Object data = eventCenter.getData();
		switch (eventCode) {
			case 126:
				// Operator precedence makes this (b >> 4) & 0x01, which is bit 4: 0x10 gives 1 and
				// the screen stays, while 0x05 gives 0 and it closes. The shift sign-extends
				// negative bytes but leaves bit 4 unchanged.
				byte inister_byte = ((Byte) data).byteValue();
				int language_rb = inister_byte >> 4 & 0x01;
				// 第4位为0时返回相机界面
				if(language_rb==0){
					back2CameraActivity();
				}
				break;
		}
	}

	@Override
	protected boolean isEventBusEnabled() {
		return true;
	}

	@OnClick(R.id.back)
	public void back2CameraActivity() {

		// These are two separate checks, so both dialogs are cancelled if both exist before
		// ActivityManager2 is asked to finish this activity class.
		if(highDialog!=null){
			highDialog.cancel();
		} if(lowDialog!=null){
			lowDialog.cancel();
		}
		ActivityManager2.getInstance().finishActivity(SignalSwitchActivity.class);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_signal_low:
			// The connection check runs first and shows a toast when no UAV is connected. A tap on
			// the mode already held in signalValue is then ignored.
			if (checkUavConnected()&&signalValue!=1) {
				//若视频录制中,提示用户是否继续
				if (AppConfig.videoInProgress){
				// While recording, confirming switches straight to low signal without the second
				// dialog.
				ToastUtils.showConfirmDialog(this, R.string.ornotinterruptvideo, R.string.agree, R.string.cancle, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						app.uavManager.setSignal((byte) 0, (byte) 2);
						PrefUtils.put(SignalSwitchActivity.this, "userforceswicth2g", true);
						iv_signal_low.setVisibility(View.VISIBLE);
						iv_signal_high.setVisibility(View.GONE);
						PreferenceUtils.put(SignalSwitchActivity.this, "signal_value", 1);
						EventBus.getDefault().post(new EventCenter<>(10));
						back2CameraActivity();
						AppConfig.videoInProgress =false;
					}
				});
			}else{
					showLowSignalDialog();
			}
			}
			break;
		case R.id.rl_signal_high:
			if (checkUavConnected()&&signalValue!=2) {

			//若视频录制中,提示用户是否继续
			if (AppConfig.videoInProgress) {
				// While recording, this first dialog only asks whether to interrupt; agreeing
				// opens the high-signal dialog as a second confirmation.
				ToastUtils.showConfirmDialog(this, R.string.ornotinterruptvideo_signal, R.string.agree, R.string.cancle, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showHighSignalDialog();
					}
				});
			}else{
				showHighSignalDialog();
			}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singnal);
		ButterKnife.bind(this);

		app = (MyApplication) getApplication();
		// The rows use this activity as their listener, so their clicks arrive in onClick. This
		// must come after ButterKnife.bind, which fills these fields.
		rlSignalLow.setOnClickListener(this);
		rlSignalHigh.setOnClickListener(this);

		updateSignalView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}

}
