/*
 * Turns offline speech recognition into drone and camera actions. The constructor loads the
 * grammar asset, creates the recognizer and registers on the EventBus, and onEventMainThread then
 * keeps battery, status bits and flight state current. After startListening, each recognized
 * result is parsed into command, and a Handler reports a once-per-second countdown before
 * dispatchCommand matches keywords. Matched commands go to the photo, takeoff popup, land or
 * return-home handlers, and each handler checks flyState first. commandActive is set by
 * startListening and cleared by cancelCountdown, and it controls which callbacks react; release
 * unregisters and tears the recognizer down.
 */
package com.pridefen.cameratime.gcs.engine.flight;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.util.ResourceUtil;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.BaseCameraActivity;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.AssetUtil;
import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.common.utils.DroneUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.SpeechResultParser;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;
import com.pridefen.cameratime.gcs.engine.WarningManager;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningMdel;
import com.pridefen.cameratime.gcs.ui.widgets.CustomVolumeShape;
import com.pridefen.cameratime.gcs.ui.widgets.FlyAngleSelectedPop;
import com.pridefen.cameratime.gcs.ui.widgets.TipsPop;
import com.pridefen.cameratime.gcs.ui.widgets.VolumeControllViewPop;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceCommandController {
    // 语音识别对象
    private SpeechRecognizer recognizer;
    // 语法类型
    private final String grammarName = "bnf";
    /**
     * Filled from the command.bnf asset in the constructor and compiled by buildGrammar.
     */
    private String grammarContent = null;
    // 构建语法时使用的文本
    private String grammarText;
    // 返回的语音识别结果格式
    private String resultFormat = "json";
    // sd卡
    private String grammarBuildPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/test";
    // 当前Activity 上下文
    private Context context;

    /**
     * Set by startListening and cleared by stopListening; unlike commandActive, no callback here
     * reads it.
     */
    public boolean listening;
    /**
     * Gates the recognizer callbacks and the feedback in dispatchCommand; after cancelCountdown
     * clears it, late results are ignored until startListening runs again.
     */
    private boolean commandActive = false;

    // 飞行状态：1 为在地面，0 和 4 为在空中
    private int flyState = 1;
    /**
     * Holds the low two bits of the status byte from event 126, so it ranges from 0 to 3.
     */
    private int flagBits = 0x00;
    /**
     * Updated by event 35 and 0 until the first report, so checkLowBattery blocks takeoff until a
     * value above 10 arrives.
     */
    private int batteryPercentage;

    // IMU 状态位（状态字节第 5 位），为 1 时允许起飞
    private int imuReady;

    /**
     * Countdown length; countdown is reset to this after a dispatch or a cancel.
     */
    private int countdownSeconds = 5;
    private VolumeControllViewPop.VoiceCallback volumeCallback;
    private CustomVolumeShape volumeShape;
    MyApplication app;
    BaseCameraActivity activity;

    /**
     * Registers this instance on the default EventBus, so release is needed to unregister it.
     */
    public VoiceCommandController(Context context, CustomVolumeShape volumeShape, MyApplication app, BaseCameraActivity activity,
                                  VolumeControllViewPop.VoiceCallback callback){
        this.context = context;
        this.volumeShape = volumeShape;
        this.app = app;
        this.activity = activity;
        this.volumeCallback = callback;
        grammarContent = AssetUtil.readAsset(context, "command.bnf", "utf-8");
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        EventBus.getDefault().register(this);
    }

    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {

        }
    };

    /**
     * Build results, including errors, are discarded, so nothing here reports whether buildGrammar
     * succeeded.
     */
    private GrammarListener grammarListener = new GrammarListener() {
        @Override
        public void onBuildFinish(String grammarId, SpeechError error) {

        }
    };

    /**
     * Starts at countdownSeconds and is shared by countdownHandler and cancelCountdown.
     */
    int countdown = countdownSeconds;
    /**
     * Last recognized text; every matcher reads this field rather than a parameter.
     */
    String command;

    /**
     * Uses the default Handler constructor, so it runs on the looper of the thread that builds
     * this controller. While countdown is above zero, each message reports the value, posts the
     * next message one second later and decrements. At zero it dispatches and resets. With
     * countdownSeconds 5, a result posts the first message after 1 s, the callback sees 5, 4, 3,
     * 2, 1 from 1 s to 5 s, and dispatchCommand runs at 6 s.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdown == 0) {
                dispatchCommand(command);
                countdown = countdownSeconds;
            } else if (countdown > 0) {
                volumeCallback.onCountdown(command, countdown);
                countdownHandler.sendEmptyMessageDelayed(0x0, 1000);
                countdown--;
            }
        };
    };
    /**
     * Volume updates always run; the other callbacks act only while commandActive is true.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            volumeShape.setVolumeLevel(volume);
        }

        @Override
        public void onBeginOfSpeech() {
            if (commandActive) {
                AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.start_speak));
                volumeCallback.onExecuting();
            }
        }

        @Override
        public void onError(SpeechError err) {
            if (commandActive){
                AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.no_result_matched));
                volumeCallback.onNotRecognized();
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (commandActive){
                volumeCallback.onRecognizing();
            }
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            LogUtils.logError("LogUtil", "result = "+result + " isLast"+isLast);
            if (commandActive) {
                handleResult(result);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Only non-empty JSON results are handled: the parsed text replaces command and the countdown
     * starts one second later. Other formats are dropped.
     */
    private void handleResult(RecognizerResult result) {
        if (result != null) {
            if (!TextUtils.isEmpty(result.getResultString())) {
                if (resultFormat.equals("json")) {
                    command = SpeechResultParser.extractText(result.getResultString());
                    countdownHandler.sendEmptyMessageDelayed(0x0, 1000);
                }
            }
        }
    }

    /**
     * Each case casts data to the type its event code carries, so a payload of another type throws
     * ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            int eventCode = eventCenter.getEventCode();
            Object data = eventCenter.getData();
            switch (eventCode) {
                case 35:
                    FlyControllerEntity entity = (FlyControllerEntity) data;
                    batteryPercentage = entity.batteryPercentage;
                    break;
                case 126:
                    // Example: b = 0x23 gives flagBits = 0x23 & 0x03 = 3 and imuReady = (0x23 &
                    // 0x20) >> 5 = 1.
                    byte b = (byte) data;
                    flagBits = b & 0x03;
                    imuReady = (b & 0x20) >> 5;
                    break;
                case 107:
                     ZOWarningMdel mdel = (ZOWarningMdel)data;
                     // The land, takeoff and photo handlers gate on this value, so each command
                     // acts on the last reported state.
                     flyState = ByteUtils.getFlyStateValue(mdel.flyState);
                    break;
                case 52:
                    ResultModel model = (ResultModel)data;
                    if(model.result){
                        AppDialogs.showToast("EVENTBUS");
                    }
                    break;
            }
        }
    }

    /**
     * 打开语言识别资源接口
     */
    public void startListening() {
        try {
            // The flags are set before the recognizer starts, so the first callbacks are not
            // ignored; if the start throws, both flags stay true.
            commandActive = true;
            listening = true;
            recognizer.startListening(recognizerListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止识别
     */
    public void stopListening() {
        try {
            // commandActive stays true, so a result that arrives after stopping still starts the
            // countdown.
            listening = false;
            recognizer.stopListening();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 识别语法
     */
    public void buildGrammar() {
        try {
            // If grammarContent is null, this copy throws, the catch swallows the exception, and
            // no grammar is built.
            grammarText = new String(grammarContent);
            // Clearing params first drops earlier settings before the local build parameters are
            // applied.
            recognizer.setParameter("params", null);
            // 设置文本编码格式
            recognizer.setParameter("text_encoding", "utf-8");
            // 设置引擎类型
            recognizer.setParameter("engine_type", "local");
            // 设置语法构建路径
            recognizer.setParameter("grm_build_path", grammarBuildPath);
            // 设置资源路径
            recognizer.setParameter("asr_res_path", getAsrResourcePath());
            recognizer.buildGrammar("bnf", grammarText, grammarListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置识别器
     *
     * @return true配置成功 false配置失败
     */
    public boolean configureRecognizer() {
        // Returns false only if a setParameter call throws; settings applied before the failure
        // remain in place.
        boolean flag = true;
        try {
            // 清空参数
            recognizer.setParameter("params", null);
            // 设置识别引擎
            recognizer.setParameter("engine_type", "local");
            // 设置资源路径
            recognizer.setParameter("asr_res_path", getAsrResourcePath());
            // 设置语法构建路径
            recognizer.setParameter("grm_build_path", grammarBuildPath);
            // handleResult parses only when resultFormat is "json", so this setting and that check
            // must agree.
            recognizer.setParameter("result_type", resultFormat);
            recognizer.setParameter("local_grammar", "call");
            // 设置识别的门限值
            recognizer.setParameter("asr_threshold", CameraState.deviceId);
            // 设置静默时长
            recognizer.setParameter("vad_bos", "4000");
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 获取识别资源路径
     */
    private String getAsrResourcePath() {
        // If path generation throws, an empty string is returned and used as asr_res_path.
        StringBuffer tempBuffer = new StringBuffer();
        try {
            // 识别通用资源
            tempBuffer.append(ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "asr/common.jet"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempBuffer.toString();
    }

    /**
     * 释放资源
     */
    public void release(){
        SpeechUtility util = SpeechUtility.getUtility();
        EventBus.getDefault().unregister(this);
        // Removing pending countdown messages prevents a queued command from dispatching after
        // teardown.
        countdownHandler.removeMessages(0x0);
        // Recognizer cleanup runs only when both the recognizer and the utility exist; otherwise
        // the recognizer is not released.
        if (null != recognizer && null != util) {
            recognizer.cancel();
            recognizer.destroy();
            util.destroy();
        }
    }

    /**
     * 取消倒数和发指令
     */

    public void cancelCountdown(){
        commandActive = false;
        countdownHandler.removeMessages(0x0);
        // The next result then counts down from countdownSeconds instead of from a partial value.
        countdown = countdownSeconds;
    }

    /**
     * Stores its argument in command first because every matcher reads that field; command must be
     * non-null because each matcher calls contains on it.
     */
    public void dispatchCommand(String command){
        this.command = command;
        LogUtils.logError("LogUtil", "whatCommand = "+command);
        // Photo and cheers are checked first, so a phrase that also contains a flight keyword is
        // treated as a photo command.
        if (matchPhotoOrCheers()) {
            if (!CameraState.isVideoRecording) {
                handleStartAction();
            } else {
                if (commandActive) {
                    volumeCallback.onResult(context.getResources().getString(R.string.isrecording));
                }
            }
        } else if ((!matchTakeoff(false) && !matchDobbyGo(false))
                || !DroneUtils.isLimitEnabled() || !DroneUtils.isLimited(activity)){
            // Reached unless the text is a takeoff or matchDobbyGo phrase while DroneUtils reports
            // both the limit enabled and isLimited true; in that case the command is dropped
            // without feedback. The matchers in the condition run with display false, so toasts
            // come only from dispatchMatched.
            dispatchMatched();
        }
    }

    /**
     * Returns true when command contains a takeoff keyword. With display true it also toasts a
     * fixed English label for the transliterated forms and the raw text otherwise; matchLand,
     * matchDobbyGo and matchReturnHome follow the same pattern.
     */
    private boolean matchTakeoff(boolean display){
        boolean matched = false;
        if (command.contains("弗来阿破") || command.contains("弗来阿")) {
            matched = true;
            if(display){
                AppDialogs.showToast("Fly Up");
            }
        } else if (command.contains("起飞")){
            matched = true;
            if(display){
                AppDialogs.showToast(command);
            }
        }
        return matched;
    }

    private boolean matchLand(boolean display){
        boolean matched = false;
        if (command.contains("干特荡") || command.contains("干荡")) {
            matched = true;
            if(display){
                AppDialogs.showToast("Get Down");
            }
        } else if(command.contains("降落")){
            matched = true;
            if(display){
                AppDialogs.showToast(command);
            }
        }
        return  matched;
    }

    private boolean matchDobbyGo(boolean display){
        boolean matched = false;
        if (command.contains("刀比购")) {
            matched = true;
            if(display){
                AppDialogs.showToast("DOBBY Go");
            }
        } else if (command.contains("多比")){
            matched = true;
            if(display){
                AppDialogs.showToast(command);
            }
        }
        return matched;
    }

    /**
     * 匹配返航指令
     * @param display 是否提示识别结果
     * @return 是否匹配
     */
    private boolean matchReturnHome(boolean display){
        boolean matched = false;
        if (command.contains("刀比办科")) {
            matched = true;
            if(display){
                AppDialogs.showToast("DOBBY Back");
            }
        } else if(command.contains("回家")){
            matched = true;
            if(display){
                AppDialogs.showToast(command);
            }
        }
        return matched;
    }

    /**
     * Unlike the other matchers it has no display flag; it toasts unless smile detection is on,
     * even when recording later blocks the capture.
     */
    private boolean matchPhotoOrCheers(){
        boolean matched = false;
        if (command.contains("启而思")) {
            matched = true;
            if (!CameraState.isSmileDetect) {
                AppDialogs.showToast("Cheers");
            }
        } else if (command.contains("拍照")){
            matched = true;
            if (!CameraState.isSmileDetect) {
                AppDialogs.showToast(command);
            }
        }
      return matched;
    }

    /**
     * Battery is checked before the warnings, so a low battery shows only the TipsPop.
     */
    private void checkAndTakeOff() {
        if (!checkLowBattery()) {
            takeOffChecks();
        }
    }

    private void takeOffChecks() {
        // A non-empty warning map is checked by key in a fixed order: key 2, then key 3, then the
        // other keys.
        HashMap<Integer, String> hashMap = WarningManager.getInstance().getWarnings();
        if(hashMap.size() > 0){
            // With key 2 present, no other key is examined, and takeoff continues to the IMU check
            // unless the battery is now low.
            if (hashMap.containsKey(2)) {
                if (checkLowBattery()) {
                    return;
                }
            } else if (hashMap.containsKey(3)) {
                // 低电量不允许飞行
                AppDialogs.showToast(AppDialogs.getString2(R.string.low_battery_no_takeoff));
                return;
            } else {
                int warningSize = hashMap.size();
                // Only a map holding exactly key 34 opens the forbidden-area dialog; any other set
                // of keys without 2 or 3 shows the generic no-takeoff toast.
                if (warningSize ==1 && hashMap.containsKey(34)) {
                    // 只有这一条警告时仅调整亮度，不起飞
                    activity.showForbidAreaDialog(CameraState.forbidAreaValue);
                    return;
                } else {
                    AppDialogs.showToast(AppDialogs.getString2(R.string.error_not_take_off));
                    return;
                    // 不允许起飞
                }
            }
        }
        // Takeoff needs bit 5 of the last event-126 byte; imuReady is 0 until that event arrives,
        // so the IMU-preparing toast shows until then.
        if (imuReady == 1) {
            app.uavParaManager.takeOff();
            // isGpsTakeOff is set only when both low flag bits from event 126 are zero.
            if(flagBits == 0x00){
                CameraState.isGpsTakeOff = true;
            }else{
                CameraState.isGpsTakeOff = false;
            }
        } else {
            AppDialogs.showToast(AppDialogs.getString2(R.string.imu_preparing));
        }
    }

    /**
     * States 0 and 4 land and dismiss the panel. State 1 reports not taken off, but only while
     * commandActive. Every other value, including 2 and 3, reports unavailable.
     */
    private void handleLand() {
                if(flyState == 0
                        || flyState == 4){
                    app.uavParaManager.land();
                    volumeCallback.onDismiss();
                }else if(flyState == 1){
                    if (commandActive) {
                        volumeCallback.onResult(context.getResources().getString(R.string.notakeoff));
                    }
                }else if(flyState == 2 || flyState == 3){
                    volumeCallback.onUnavailable();
                }else {
                    volumeCallback.onUnavailable();
                }

    }

    /**
     * Uses the same state gating as handleLand, but the airborne action is sendRgbColorOff.
     */
    private void handleLandNow() {
                if(flyState == 0
                        || flyState == 4){
                    app.uavParaManager.sendRgbColorOff();
                    volumeCallback.onDismiss();
                }else if(flyState == 1){
                    if (commandActive) {
                        volumeCallback.onResult(context.getResources().getString(R.string.notakeoff));
                    }
                }else if(flyState == 2 || flyState == 3){
                    volumeCallback.onUnavailable();
                }else {
                    volumeCallback.onUnavailable();
                }
    }
    /**
     * On the ground (state 1) the angle popup opens, and checkAndTakeOff runs only after an angle
     * is selected. In the air (0 or 4) the already-flying message shows while commandActive. Other
     * states report unavailable.
     */
    private void showFlyAnglePop(){
        if(flyState == 1){
            FlyAngleSelectedPop flyAngleSelectedPop = new FlyAngleSelectedPop();
            flyAngleSelectedPop.setListener(new FlyAngleSelectedPop.FlyAngleListener() {
                @Override
                public void onAngleSelected() {
                    checkAndTakeOff();
                }
            });
            flyAngleSelectedPop.show(activity.getWindow().getDecorView());
            volumeCallback.onDismiss();
        }else if(flyState == 2 || flyState == 3){
            volumeCallback.onUnavailable();
        }else if(flyState == 0
                || flyState == 4){
            if (commandActive) {
                volumeCallback.onResult(context.getResources().getString(R.string.dorneisflying));
            }
        }else {
            volumeCallback.onUnavailable();
        }
    }

    /**
     * The order sets precedence and the first match wins, so text containing both 起飞 and 降落 opens
     * the takeoff popup. Each matcher here runs with display true; text that matches nothing shows
     * the speak_no_words toast.
     */
    private void dispatchMatched(){
        if(matchTakeoff(true)){
            showFlyAnglePop();
        }else if(matchDobbyGo(true)) {
            showFlyAnglePop();
        }else if(matchLand(true)){
            handleLand();
        }else if(matchReturnHome(true)){
            handleLandNow();
        }else {
            AppDialogs.showToast(AppDialogs.getString2(R.string.speak_no_words));
        }
    }

    /**
     * Photo capture is allowed in states 0, 1 and 4; any other state reports unavailable.
     */
    private void handleStartAction(){
        if(flyState == 1 || flyState == 0
        || flyState == 4){
            activity.startPhotoCapture();
            volumeCallback.onDismiss();
        }else if(flyState == 2) {
            volumeCallback.onUnavailable();
        }else {
            volumeCallback.onUnavailable();
        }
    }

    /**
     * The boundary is inclusive: 10 returns true and shows the popup, and 11 returns false.
     */
    private boolean checkLowBattery() {
        if (batteryPercentage <= 10) {
            TipsPop tipsPop = new TipsPop(activity,
                    AppDialogs.getAppContext().getString( R.string.low_battery_no_takeoff));
            tipsPop.show();
            return true;
        } else {
            return false;
        }
    }

}
