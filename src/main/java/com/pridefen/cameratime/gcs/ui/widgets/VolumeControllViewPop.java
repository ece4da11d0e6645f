/*
 * Full-screen voice command popup that drives a VoiceCommandController through a repeating
 * listening cycle and shows its progress as text. show builds the popup, creates a Handler, then
 * sets up the controller, whose callbacks update the tip text and volume shape and schedule the
 * next round. Each round listens for 3 s. A missed command restarts listening 2 s later and a
 * result restarts it 3 s later. This repeats until dismiss removes pending callbacks, stops the
 * controller and unregisters it from EventBus. dismiss is reached from the back button, the
 * popup's own dismissal and the controller's onDismiss callback.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.base.BaseCameraActivity;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.community.service.CommunityManager;
import com.pridefen.cameratime.gcs.engine.flight.VoiceCommandController;
import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音控制界面
 */
public class VolumeControllViewPop implements View.OnClickListener {

    @Bind(R.id.iv_volume_controll)
    ImageView iv_volume_controll;
    @Bind(R.id.tv_result_tips)
    TextView tv_result_tips;
    @Bind(R.id.btn_back)
    Button btn_back;

    @Bind(R.id.volume_number)
    CustomVolumeShape volume_numbler;
    private PopupWindow popupWindow;
    private Context context;
    private VoiceCommandController voiceController;
    private MyApplication application;
    private BaseCameraActivity cameraActivity;
    /**
     * Created in show and set to null in dismiss; the callbacks check it for null, so no round is
     * scheduled after teardown.
     */
    private Handler handler;

    /**
     * Kept as a field so that dismiss can remove this exact runnable from the handler queue.
     */
    private Runnable restartListening = new Runnable() {
        @Override public void run() {
            startListening();
        }
    };

    public VolumeControllViewPop(Context context, MyApplication application, BaseCameraActivity cameraActivity) {
        LocaleUtils.applyLanguage(cameraActivity);
        this.context = context;
        this.application = application;
        this.cameraActivity = cameraActivity;
    }

    /**
     * 弹出语音控制界面
     *
     * @param paretnt
     */
    public void show(View paretnt) {
        // Tears down any earlier popup, handler and controller first, so a second show starts one
        // fresh cycle.
        dismiss();
        View volumne = UiUtils.inflateView(R.layout.volumne_controll_view, null, false);
        ButterKnife.bind(this, volumne);
        this.popupWindow = new PopupWindow(volumne, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // 点击其他区域消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Dismissal by an outside touch or the back key also runs the full teardown, not just
        // closing the window.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        popupWindow.showAtLocation(paretnt, Gravity.CENTER, 0, 0);
        // The handler must exist before setUpVoiceController runs, since startListening posts to
        // it without a null check.
        handler = new Handler();

        //点击返回按钮
        btn_back.setOnClickListener(this);

        setUpVoiceController();
    }

    private void setUpVoiceController() {
        voiceController = new VoiceCommandController(context, volume_numbler, application, cameraActivity,
                new VoiceCallback() {

                    @Override
                    public void onExecuting() {
                        tv_result_tips.setText(context.getResources().getString(R.string.execute_order));
                        volume_numbler.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRecognizing() {
                        tv_result_tips.setText(context.getResources().getString(R.string.recognizing));
                        volume_numbler.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onNotRecognized() {
                        tv_result_tips.setText(context.getResources().getString(R.string.not_recognized));
                        volume_numbler.setVisibility(View.INVISIBLE);
                        if (handler != null) {
                            // Example: listening starts at 0 ms and is stopped at 3000 ms. If no
                            // command is recognized, the next round starts 2000 ms after this
                            // callback.
                            handler.postDelayed(restartListening, 2000);
                        }
                    }

                    @Override
                    public void onCountdown(String text, long count) {
                        // Example: the action "Take off" with count 3 shows "Take off(3)".
                        tv_result_tips.setText(text + "(" + count + ")");
                        volume_numbler.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onUnavailable() {
                        tv_result_tips.setText(context.getResources().getString(R.string.function_isnot_available));
                    }

                    @Override
                    public void onResult(String result) {
                        tv_result_tips.setText(result);
                        if (handler != null) {
                            handler.postDelayed(restartListening, 3000);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        dismiss();
                    }
                });
        // The grammar and the recognizer are set up before the first round starts.
        voiceController.buildGrammar();
        voiceController.configureRecognizer();
        startListening();
    }

    private void startListening() {
        tv_result_tips.setText("");
        // The community notification is skipped only while AppDialogs reports first use of voice.
        if (!AppDialogs.isFirstUseVoice()) {
            CommunityManager.notifyVoiceControlStart();
        }
        voiceController.startListening();
        AnalyticsUtils.reportEventForDevice("5voicecontrol", CameraState.productCode);
        // 3秒后停止监听
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                voiceController.stopListening();
            }
        }, 3000);
    }

    private void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (handler != null) {
            handler.removeCallbacks(restartListening);
            // Clears every pending message and runnable, including the 3-second stop; the line
            // above removes only the restart runnable.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (voiceController != null) {
            voiceController.cancelCountdown();
            // release() would also destroy the speech utility that only a camera launch creates.
            voiceController.stopListening();
            // After unregistering, EventBus delivers no further events to this controller.
            EventBus.getDefault().unregister(voiceController);
            voiceController = null;
        }
    }

    /**
     * Unlike dismiss, this calls release on the controller and leaves the popup, handler and
     * controller reference in place.
     */
    public void stopListening() {
        if (voiceController != null) {
            voiceController.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                //发送关闭界面 取消语音识别
                dismiss();
                break;
        }
    }

    public boolean isShowing() {
        // Returns false when no popup exists, as after dismiss.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    /**
     * Callbacks from VoiceCommandController to this pop. The implementations here touch views
     * directly, so they must run on the UI thread.
     */
    public interface VoiceCallback {
        void onRecognizing();

        void onResult(String result);

        void onExecuting();

        void onNotRecognized();

        void onCountdown(String action,  long count);

        void onUnavailable();

        void onDismiss();
    }
}
