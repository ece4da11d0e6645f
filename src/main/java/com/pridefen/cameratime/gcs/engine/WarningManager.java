/*
 * Turns each warning frame into on-screen warning messages and passes them to one listener.
 * update() takes the raw warning word from the model and forces bits 32 to 36 from local state:
 * frame timing, flight state, no-fly distance, location and GlobalState.isRunning. dispatch() then
 * decodes the word into warningMap, keyed by bit number, using per-bit pairing rules and one of
 * two string tables chosen by CameraState.hasTakenOff, and sends a ZOWarningResponseInfo. When no
 * warning is left, checkFallbackWarning() sends a positioning tip instead. The decoded bit array
 * is kept so that updateDroneInfo() can later mark self-check items from the same bits; until a
 * non-zero word has been decoded, that method does nothing.
 */
package com.pridefen.cameratime.gcs.engine;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.VibratorUtils;
import com.pridefen.cameratime.gcs.engine.flight.FlightConstants;
import com.pridefen.cameratime.gcs.engine.gallery.DownloadTaskManager;
import com.pridefen.cameratime.gcs.ui.bean.ZODroneInfoItem;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningMdel;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningResponseInfo;
import com.pridefen.cameratime.gcs.ui.callback.WarningListener;

import java.util.HashMap;
import java.util.Map;

public class WarningManager {

    /**
     * The shared instance. reset() sets it to null, so the next getInstance() builds a fresh
     * object.
     */
    private static WarningManager instance = null;
    /**
     * Each warningBitN constant is a bit position in the warning word and also the key used in
     * warningMap and in the string and self-check switches. Positions without a constant, such as
     * 14 or 26, reach only the default branches.
     */
    public final int warningBit32 = 32;

    public int gpsMode;
    public int visionMode;
    /**
     * The value of CameraState.hasTakenOff seen on an earlier dispatch. A change forces a rebuild,
     * because it selects the other string table.
     */
    private boolean lastFlightMode;

    /**
     * The distance passed with the previous update. A different value forces a rebuild in
     * dispatch.
     */
    private int lastForbidDistance;//禁飞区距离

    public final int warningBit34 = 34;

    private final int warningBit33 = 33;

    private final int warningBit1 = 1;
    private final int warningBit2 = 2;
    private final int warningBit3 = 3;
    private final int warningBit4 = 4;
    private final int warningBit5 = 5;
    private final int warningBit6 = 6;
    private final int warningBit7 = 7;
    private final int warningBit8 = 8;
    private final int warningBit9 = 9;
    private final int warningBit10 = 10;
    private final int warningBit11 = 11;
    private final int warningBit12 = 12;
    private final int warningBit13 = 13;
    private final int warningBit14 = 14;
    private final int warningBit15 = 15;
    private final int warningBit16 = 16;
    private final int warningBit17 = 17;
    private final int warningBit18 = 18;
    private final int warningBit19 = 19;
    private final int warningBit20 = 20;
    private final int warningBit21 = 21;
    private final int warningBit22 = 22;
    private final int warningBit23 = 23;
    private final int warningBit24 = 24;
    private final int warningBit25 = 25;

    private final int warningBit28 = 28;
    private final int warningBit29 = 29;
    private final int warningBit30 = 30;
    private final int warningBit31 = 31;

    public final int warningBit35 = 35;
    public final int warningBit36 = 36;

    /**
     * The last warning word seen, after the forced bits are applied; despite its name it holds no
     * time. A value of zero also lets clearBits() act.
     */
    private long lastTimestamp = 0;
    private WarningListener listener;
    /**
     * The decoded word, read as warningBits[n] for bit n. It is null until the first non-zero word
     * is decoded, and updateDroneInfo() reuses it.
     */
    private byte[] warningBits;
    /**
     * Milliseconds left in the bit-32 hold, reduced by 200 on each update and set back to 0 by
     * clearAll().
     */
    private long suppressCountdown = 0;
    /**
     * The active messages, keyed by bit number. HashMap iteration order is not defined, so the
     * joined text has no fixed order.
     */
    private HashMap<Integer, String> warningMap = new HashMap<Integer, String>(50);
    private StringBuilder messageBuilder = new StringBuilder();
    /**
     * A single response object that is changed in place and passed to the listener on every
     * notification, so listeners always receive the same instance.
     */
    private ZOWarningResponseInfo responseInfo = new ZOWarningResponseInfo();

    private WarningManager() {
    }

    public static WarningManager getInstance() {

        // The instance is created on the first call, under the class lock.
        synchronized (WarningManager.class) {
            if (null == instance) {
                instance = new WarningManager();
            }
        }

        return instance;
    }

    /**
     * 解析告警位，更新告警列表并通知监听者
     */
    public void update(ZOWarningMdel mdel) {
        // Order matters. Each step works on the previous step's result, and the clear helpers for
        // bits 32 to 35 also zero every bit above 35, so bit 36 must be decided last by
        // applySensorFlag.
        long bits = mdel.warning;
        bits = applyTimedFlag(bits);
        bits = applyTimeFlag(bits);
        bits = applyDistanceFlag(mdel, bits);
        bits = applyLocationFlag(mdel, bits);
        bits = applySensorFlag(bits);
        dispatch(bits, mdel.forbidAreaDistence);
        // Runs on every update, even when dispatch skipped the rebuild, so the tip is sent again
        // each time the map is empty.
        checkFallbackWarning();
    }

    /**
     * The raw word is made non-negative first. Then bit 32 is held on for 4000 / 200 = 20 updates
     * while warning frames are overdue or timerDelay is 1. Each such update restarts the full 20.
     */
    private long applyTimedFlag(long bits) {
        bits = Math.abs(bits);
        if (CameraState.isWarningFrameOverdue || CameraState.timerDelay == 1) {
            // Example: the update that sees the flag leaves 3800 and sets bit 32. The twentieth
            // update counts from 200 to 0 and still sets it, and the twenty-first clears it.
            suppressCountdown = 4000;
        }
        if (suppressCountdown > 0) {
            suppressCountdown -= 200;
            bits = WarningManager.getInstance().setBit32(bits);
        } else {
            bits = WarningManager.getInstance().clearBit32(bits);
        }
        return bits;
    }

    private long applyTimeFlag(long bits) {
        // Within 4000 ms of CameraState.lastModifiedTime, bit 33 keeps its value from the raw
        // word. After that it is set only when hasTakenOff is true and flightStateB is neither 0
        // nor 1. Example: flightStateB 2 sets it, and flightStateB 1 clears it.
        if (System.currentTimeMillis() - CameraState.lastModifiedTime >= 4000) {
            boolean show = CameraState.hasTakenOff && !(FlightConstants.flightStateB == 0 || FlightConstants.flightStateB == 1);
            if (show) {
                bits = WarningManager.getInstance().setBit33(bits);
            } else {
                bits = WarningManager.getInstance().clearBit33(bits);
            }
        }
        return bits;
    }

    private long applyDistanceFlag(ZOWarningMdel mdel, long bits) {
        // This reads bit 7 of someFlagBit: shift binds tighter than &, so the expression is
        // (someFlagBit >> 7) & 1.
        int alertDoing = mdel.someFlagBit >> 7 & 0x1;
        int fobidDistance = mdel.forbidAreaDistence;
        // Bit 34 is recomputed only when warningMap, as left by the previous update, is empty or
        // holds only bit 34; otherwise the raw bit 34 passes through. Example: a map of {34} has
        // size 1 and contains 34, so the bit is recomputed. A map of {5} or {5, 34} skips it.
        if ((warningMap.size() != 1 || warningMap.containsKey(warningBit34)) && warningMap.size() < 2) {
            // The bit is set for a distance from 0 to 100 inclusive while bit 7 is on. A negative
            // distance or one above 100 clears it.
            if (alertDoing == 1 && fobidDistance <= 100 && fobidDistance >= 0) {
                bits = WarningManager.getInstance().setBit34(bits);
            } else {
                bits = WarningManager.getInstance().clearBit34(bits);
            }
        }
        return bits;
    }

    private long applyLocationFlag(ZOWarningMdel mdel, long bits) {
        // This reads bit 5 of locationState, via mask 0x20.
        int isLocalTion = (mdel.locationState & 0x20) >> 5;
        int flyState = mdel.flyState;
        // A flyState of 0, 2, 3, 4 or 5 counts as located whatever bit 5 says, so bit 35 can be
        // set only for other flyState values while bit 5 is clear.
        switch (flyState) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
                isLocalTion = 1;
                break;
        }
        if (isLocalTion == 0) {
            bits = WarningManager.getInstance().setBit35(bits);
        } else {
            bits = WarningManager.getInstance().clearBit35(bits);
        }
        return bits;
    }

    private long applySensorFlag(long bits) {
        if (!GlobalState.isRunning) {
            bits = WarningManager.getInstance().setBit36(bits);
        } else {
            bits = WarningManager.getInstance().clearBit36(bits);
        }
        return bits;
    }

    /**
     * 只针对界面展示内容删除飞告飞禁（界面不显示）
     */
    public Map<Integer, String> getDisplayWarnings() {
        HashMap<Integer, String> map;
        if (warningMap != null) {
            // Returns a copy, so callers can change it without touching warningMap. Bit 34 is
            // removed only from the copy; it stays in warningMap and in the text joined for the
            // listener.
            map = new HashMap<>(warningMap);
            map.remove(warningBit34);
        } else {
            map = new HashMap<>();
        }
        return map;
    }

    private void dispatch(long bits, int forbidDistance) {
        // Work is redone only when the word changes, when hasTakenOff changes (which selects
        // the string set), or when the forbidden distance changes. Otherwise the listener is not
        // called.
        if (!isSameTimestamp(bits) || !updateFlightMode(CameraState.hasTakenOff) || lastForbidDistance != forbidDistance) {
            lastForbidDistance = forbidDistance;
            processBits(bits);
            HashMap<Integer, String> warnings = getWarnings();
            // When the map is empty, the response is cleared, vibration stops, and clearAll() also
            // ends the bit-32 hold. The listener still receives the cleared response below, and
            // then checkFallbackWarning sends a tip.
            if (warnings.size() == 0) {
                responseInfo.clear();
                VibratorUtils.cancelVibrate();
                WarningManager.getInstance().clearAll();
            } else {

                // Every message is followed by two spaces, including the last one.
                messageBuilder.delete(0, messageBuilder.length());
                for (String msg : warnings.values()) {
                    messageBuilder.append(msg).append("  ");
                }
                responseInfo.strWarning = messageBuilder.toString();
                responseInfo.isWarning = true;
                // isWarning is true and the red background is used only for real warnings; showTip
                // sends the same object with isWarning false.
                responseInfo.bgRes = R.mipmap.camera_top_red_bg;
            }

            if (listener != null) {
                listener.onWarning(responseInfo);
            }
        }
    }

    private void processBits(long bits) {
        // This must be stored before clearBits(), which acts only while lastTimestamp is 0. For a
        // zero word, the array is therefore always zeroed.
        lastTimestamp = bits;
        if (bits == 0) {
            // 清空预警信息列表和提示栏
            warningMap.clear();
            clearBits();
            VibratorUtils.cancelVibrate();
        } else {
            decodeBits(bits);
        }
    }

    // 每一位对应一个告警，共 38 位
    private void decodeBits(long bits) {
        // The whole word is decoded before the loop, so the pairing rules below can read any other
        // position of the same word.
        warningBits = ByteUtils.toBitArray(bits, 38);
        int size = warningBits.length;
        for (int warningIdx = 0; warningIdx < size; warningIdx++) {
            if ((warningBits[warningIdx] & 0x1) == 0x1) {
                applyFlaggedBit(warningIdx);
            } else {
                applyBitRules(warningIdx);
            }
        }
    }

    /**
     * For a clear bit, the warnings that depend on it are removed too. A clear bit 1 removes 1, 12
     * and 24, and adds 23 back if bit 23 is set. A clear bit 8 removes 25, and a clear bit 10
     * removes 17 and 18.
     */
    private void applyBitRules(int warningIdx) {
        switch (warningIdx) {
            case 1:
                removeWarning(warningBit1);
                removeWarning(warningBit12);
                removeWarning(warningBit24);
                if (warningBits[23] == 1) {
                    addWarning(warningBit23);
                }
                break;
            case 8:
                removeWarning(warningBit8);
                removeWarning(warningBit25);
                break;
            case 10:
                removeWarning(warningBit10);
                removeWarning(warningBit17);
                removeWarning(warningBit18);
                break;
            default:
                removeWarning(warningIdx);
                break;
        }
    }

    private void applyFlaggedBit(int warningIdx) {
        LogUtils.logDebug("WarningUtil", "WARNING_IMU_LOST = " + warningBits[warningBit17] + "  WARNING_IMU_ERROR = " + warningBits[warningBit18]);

        LogUtils.logDebug("WarningUtil", "index= " + warningIdx);

        // Each set bit is removed first and added back only if its pairing rule holds, so a
        // warning drops out when its partner bits change.
        removeWarning(warningIdx);
        switch (warningIdx) {
            // Example: with bits 1 and 12 set, 1 is not shown and 12 is shown with vibration. With
            // bits 1 and 24 set and bit 12 clear, only 24 is shown.
            case 1:
                if (warningBits[warningBit12] == 0 && warningBits[warningBit24] == 0) {
                    addWarning(warningIdx);
                }
                break;
            // Bit 8 is shown only while bit 25 is clear, and bit 25 only while bit 8 is set.
            case 8:
                if (warningBits[warningBit25] == 0) {
                    addWarning(warningIdx);
                }
                break;
            // Bit 10 is shown only while bits 17 and 18 are clear, and bits 17 and 18 only while
            // bit 10 is set.
            case 10:
                if (warningBits[warningBit17] == 0 && warningBits[warningBit18] == 0) {
                    addWarning(warningBit10);
                }
                break;
            case 12:
                if (warningBits[warningBit1] == 1) {
                    addWarning(warningIdx);
                    responseInfo.vibrate = true;
                }
                break;
            case 17:
                if (warningBits[warningBit10] == 1) {
                    addWarning(warningBit17);
                }
                break;
            case 18:
                if (warningBits[warningBit10] == 1) {
                    addWarning(warningBit18);
                }
                break;
            case 24:
                if (warningBits[warningBit1] == 1 && warningBits[warningBit12] == 0) {
                    addWarning(warningIdx);
                    responseInfo.vibrate = true;
                }
                break;
            case 25:
                if (warningBits[warningBit8] == 1) {
                    addWarning(warningIdx);
                }
                break;
            // Any other set bit, including positions with no constant such as 0 or 14, is added
            // and may request vibration.
            default:
                addWarning(warningIdx);
                vibrateForIndex(warningIdx);
                break;
        }
    }

    /**
     * hasTakenOff picks between the two resource tables. Bit 34 is formatted with
     * CameraState.forbidAreaValue as its argument.
     */
    private void addWarning(int warningBitIndex) {
        String message;
        if (CameraState.hasTakenOff) {
            message = AppDialogs.getString2(getStringRes(warningBitIndex));
            if (warningBitIndex == 34) {
                message = AppDialogs.getFormattedString(getStringRes(warningBitIndex), CameraState.forbidAreaValue);
            }
        } else {
            message = AppDialogs.getString2(getLandStringRes(warningBitIndex));
            if (warningBitIndex == 34) {
                message = AppDialogs.getFormattedString(getLandStringRes(warningBitIndex), CameraState.forbidAreaValue);
            }
        }
        putWarning(warningBitIndex, message);
    }

    /**
     * @param warningBitIndex 告警比特位
     * @param message         告警文字
     */
    private void putWarning(int warningBitIndex, String message) {
        // 加入map，warningBitIndex是map的key
        if (!"null".equals(message)) {
            // A message equal to the literal text "null" is dropped, so that bit adds nothing to
            // the map.
            warningMap.put(warningBitIndex, message);
        }
    }

    private void removeWarning(int warningBitIndex) {
        if (warningMap.containsKey(warningBitIndex)) {
            warningMap.remove(warningBitIndex);
        }
    }

    /**
     * The airborne table, used while hasTakenOff is true. Bits 15 and 16 share one string, bit 32
     * uses warning_33, and bit 33 uses optical_note. Bit 35 has no entry here and falls to
     * warning_default, unlike in the land table.
     */
    private int getStringRes(int warningBitIndex) {

        int resID = findOverrideRes(warningBitIndex);
        if (resID != -1) {
            return resID;
        }

        switch (warningBitIndex) {
            case warningBit1:
                return R.string.warning_1;
            case warningBit2:
                return R.string.warning_2;
            case warningBit3:
                return R.string.warning_3;
            case warningBit4:
                return R.string.warning_4;
            case warningBit5:
                return R.string.warning_5;
            case warningBit6:
                return R.string.warning_6;
            case warningBit7:
                return R.string.warning_7;
            case warningBit8:
                return R.string.warning_8;
            case warningBit9:
                return R.string.warning_9;
            case warningBit10:
                return R.string.warning_10;
            case warningBit11:
                return R.string.warning_11;
            case warningBit12:
                return R.string.warning_12;
            case warningBit13:
                return R.string.warning_13;
            case warningBit15:
            case warningBit16:
                return R.string.warning_15;
            case warningBit17:
                return R.string.warning_17;
            case warningBit18:
                return R.string.warning_18;
            case warningBit19:
                return R.string.warning_19;
            case warningBit22:
                return R.string.warning_22;
            case warningBit23:
                return R.string.warning_23;
            case warningBit24:
                return R.string.warning_24;
            case warningBit25:
                return R.string.warning_25;
            case warningBit32:
                return R.string.warning_33;
            case warningBit33:
                return R.string.optical_note;
            case warningBit34:
                return R.string.warning_34;
            case warningBit36:
                return R.string.warning_36;
            default:
                LogUtils.logDebug("LogUtil", " warningBitIndex  = " + warningBitIndex);
                return R.string.warning_default;
        }
    }

    /**
     * @param warningBitIndex 找到重载的资源Id
     * @return 重载的资源Id，-1 表示没有重载
     */
    @Nullable
    private int findOverrideRes(int warningBitIndex) {
        // Always returns -1, so both string tables always decide.
        return -1;
    }

    /**
     * The ground table has the same keys as getStringRes plus bit 35. Bits 1, 2, 3, 12, 19, 23 and
     * 24 use the _land strings instead.
     */
    private int getLandStringRes(int warningBitIndex) {
        int resID = findOverrideRes(warningBitIndex);
        if (resID != -1) {
            return resID;
        }

        switch (warningBitIndex) {
            case warningBit1:
                return R.string.warning_1_land;
            case warningBit2:
                return R.string.warning_2_land;
            case warningBit3:
                return R.string.warning_3_land;
            case warningBit4:
                return R.string.warning_4;
            case warningBit5:
                return R.string.warning_5;
            case warningBit6:
                return R.string.warning_6;
            case warningBit7:
                return R.string.warning_7;
            case warningBit8:
                return R.string.warning_8;
            case warningBit9:
                return R.string.warning_9;
            case warningBit10:
                return R.string.warning_10;
            case warningBit11:
                return R.string.warning_11;
            case warningBit12:
                return R.string.warning_12_land;
            case warningBit13:
                return R.string.warning_13;
            case warningBit15:
            case warningBit16:
                return R.string.warning_15;
            case warningBit17:
                return R.string.warning_17;
            case warningBit18:
                return R.string.warning_18;
            case warningBit19:
                return R.string.warning_19_land;
            case warningBit22:
                return R.string.warning_22;
            case warningBit23:
                return R.string.warning_23_land;
            case warningBit24:
                return R.string.warning_24_land;
            case warningBit25:
                return R.string.warning_25;
            case warningBit32:
                return R.string.warning_33;
            case warningBit33:
                return R.string.optical_note;
            case warningBit34:
                return R.string.warning_34;
            case warningBit35:
                return R.string.warning_35;
            case warningBit36:
                return R.string.warning_36;
            default:
                LogUtils.logDebug("LogUtil", " warningBitIndex  = " + warningBitIndex + " " + lastTimestamp);
                return R.string.warning_default;
        }
    }

    /**
     * Bits 2, 3, 8 and 25 always request vibration. Bit 32 does so only outside the 10 s action
     * interval, not while a capture is pending, not while the gallery is downloading, and only if
     * isInAir is set.
     */
    private void vibrateForIndex(int warningBitIndex) {
        switch (warningBitIndex) {
            case 2:
            case 3:
            case 8:
            case 25:
                responseInfo.vibrate = true;
                break;
            case warningBit32:
                if (AppDialogs.isWithinActionInterval(10000) || CameraState.isCapturePending || DownloadTaskManager.getInstance().countModels() > 0) {
                    break;
                }
                LogUtils.logDebug("vibrateWithTime 震动后10s内不再发起新的震动提醒 || 连拍的过程中 || 下载的过程中");
                if (CameraState.isInAir ||
                        (CameraState.isDownloading && CameraState.isInAir)) {
                    responseInfo.vibrate = true;
                    LogUtils.logDebug("vibrateWithTime 飞行状态为飞行中 或者 遥控指令！=1500的打舵情况 && 飞行状态为悬停中");
                }
                break;
        }
    }

    /**
     * Clears the map and the response and ends the bit-32 hold. warningBits and lastTimestamp are
     * kept, so if the next word is the same, dispatch still treats it as unchanged.
     */
    public void clearAll() {
        warningMap.clear();
        responseInfo.clear();
        suppressCountdown = 0;
    }

    private long setBit32(long bits) {
        // The set helpers OR in one bit using a long shift. The 1L matters: an int shift by 32 or
        // more uses only the low five bits of the count, so 1 << 32 would give 1.
        return bits | (1L << 32);
    }

    private long clearBit32(long val) {
        // The mask 0xEFFFFFFFF keeps bits 0 to 31 and 33 to 35, and zeroes bit 32 and every bit
        // from 36 up. clearBit33, clearBit34 and clearBit35 follow the same pattern for their own
        // bit.
        return val & 0xEFFFFFFFFL;
    }

    private long setBit33(long bits) {
        return bits | (1L << 33);
    }

    private long clearBit33(long val) {
        return val & 0xDFFFFFFFFL;
    }

    private long setBit34(long bits) {
        return bits | (1L << 34);
    }

    private long clearBit34(long val) {
        return val & 0xBFFFFFFFFL;
    }

    private long setBit35(long bits) {
        return bits | (1L << 35);
    }

    private long clearBit35(long val) {
        return val & 0x7FFFFFFFFL;
    }

    private long setBit36(long bits) {
        return bits | (1L << 36);
    }

    private long clearBit36(long val) {
        // This mask is ten hex digits wide. It keeps bits 0 to 35 and 37 to 39, and zeroes bit 36
        // and every bit from 40 up.
        long result = val & 0xEFFFFFFFFFL;
        return result;
    }

    private void checkFallbackWarning() {
        LogUtils.logDebug("WarningUtil", "getWarningMap().size() = " + getWarnings().size() + " GPS " + FlightConstants.flightStateA);
        // Runs only when the map is empty, and sends a tip chosen first by flightStateA and then
        // by flightStateB. Examples: A 98 gives the optical-flow tip on blue. A 7 with B 0 gives
        // the GPS tip on blue, and A 7 with B 2 gives the no-GPS tip on yellow. A of 0 to 4 gives
        // the unlocated tip on yellow.
        if (getWarnings().size() == 0) {
            if (FlightConstants.flightStateA == 0) {
                showTip(AppDialogs.getString2(R.string.alert_info_unLoca), R.mipmap.camera_top_yellow_bg);
            } else if (FlightConstants.flightStateA == 98) {
                showTip(AppDialogs.getString2(R.string.alert_info_optiflow), R.mipmap.camera_top_blue_bg);
            } else if (FlightConstants.flightStateA >= 5) {
                if (FlightConstants.flightStateB == 0) {//GPS定位
                    showTip(AppDialogs.getString2(R.string.alert_info_gps), R.mipmap.camera_top_blue_bg);
                } else if (FlightConstants.flightStateB == 1) {//光流定位
                    showTip(AppDialogs.getString2(R.string.alert_info_optiflow), R.mipmap.camera_top_blue_bg);
                } else {
                    showTip(AppDialogs.getString2(R.string.alert_info_ungps), R.mipmap.camera_top_yellow_bg);
                }
            } else {
                showTip(AppDialogs.getString2(R.string.alert_info_unLoca), R.mipmap.camera_top_yellow_bg);
            }
        }
    }

    private void showTip(String warnings, int bgRes) {
        // Only the text, background and isWarning are overwritten. Other fields of the shared
        // response, such as vibrate, keep whatever the last clear or warning left in them.
        responseInfo.strWarning = warnings;
        responseInfo.bgRes = bgRes;
        responseInfo.isWarning = false;
        if (listener != null) {
            listener.onWarning(responseInfo);
        }
    }

    public HashMap<Integer, String> getWarnings() {
        // Returns the live map, not a copy. Changes made by callers affect the next dispatch,
        // applyDistanceFlag and hasCriticalWarning.
        return warningMap;
    }

    private boolean isSameTimestamp(long bits) {
        // Returns true when the word equals the previous one, and stores the new word in either
        // case.
        boolean updated = lastTimestamp == bits;
        lastTimestamp = bits;
        return updated;
    }

    private boolean updateFlightMode(boolean mode) {
        // This returns true when the mode is unchanged. It stores CameraState.hasTakenOff
        // rather than the argument, and dispatch passes that same value.
        boolean updated = lastFlightMode == mode;
        lastFlightMode = CameraState.hasTakenOff;
        return updated;
    }

    public void setListener(WarningListener listener) {
        // Only one listener is kept. A new call replaces the old one, and null stops
        // notifications.
        this.listener = listener;
    }

    public void reset() {
        // Only the static reference is dropped. Holders of this object keep its map and bits,
        // while the next getInstance() returns a new, empty manager. The shared FlightConstants
        // states are also zeroed, which checkFallbackWarning reads as unlocated.
        listener = null;
        instance = null;

        gpsMode = 0;
        visionMode = 0;
        FlightConstants.flightStateA = 0;
        FlightConstants.flightStateB = 0;
    }

    public boolean hasCriticalWarning() {
        // True when bit 1, 4 or 10 currently has a message. This is judged after the pairing
        // rules, so a bit 1 hidden by bit 12 does not count.
        boolean isCriticalWarnings = warningMap != null && warningMap.size() > 0 && (warningMap.containsKey(warningBit1) || warningMap.containsKey(warningBit4) || warningMap.containsKey(warningBit10));

        return isCriticalWarnings;
    }

    public void clearBits() {
        // Acts only while lastTimestamp is 0; after a non-zero word it changes nothing.
        if (lastTimestamp == 0 && warningBits != null) {
            for (int i = 0; i < warningBits.length; i++) {
                warningBits[i] = 0;
            }
        }
    }

    /**
     * 更新自检飞行数据
     *
     * @param droneInfoItems 系统自检信息数据模型
     */
    public void updateDroneInfo(SparseArray<ZODroneInfoItem> droneInfoItems) {
        // Uses the bits from the last decode; before any non-zero word, warningBits is null and no
        // item changes. Items are looked up by fixed keys from 1 to 11 with SparseArray.get, which
        // returns null for a missing key, so each key used must be present.
        if (warningBits != null) {
            int size = warningBits.length;
            for (int warningIdx = 0; warningIdx < size; warningIdx++) {
                if ((warningBits[warningIdx] & 0x1) == 0x1) {
                    applyDroneInfoBit(warningIdx, droneInfoItems);
                } else {
                    clearDroneInfoWarning(warningIdx, droneInfoItems);
                }
            }
        }
    }

    /**
     * Follows the same pairing rules as applyFlaggedBit, but writes self-check items instead of
     * messages and requests no vibration.
     */
    private void applyDroneInfoBit(int warningIdx, SparseArray<ZODroneInfoItem> items) {
        LogUtils.logDebug("WarningUtil", "WARNING_IMU_LOST = " + warningBits[warningBit17] + "  WARNING_IMU_ERROR = " + warningBits[warningBit18]);
        LogUtils.logDebug("WarningUtil", "index= " + warningIdx);
        switch (warningIdx) {
            case 1:
                if (warningBits[warningBit12] == 0 && warningBits[warningBit24] == 0) {
                    setDroneInfoWarning(warningIdx, items);
                }
                break;
            case 8:
                if (warningBits[warningBit25] == 0) {
                    setDroneInfoWarning(warningIdx, items);
                }
                break;
            case 10:
                if (warningBits[warningBit17] == 0 && warningBits[warningBit18] == 0) {
                    setDroneInfoWarning(warningBit10, items);
                }
                break;
            case 12:
                if (warningBits[warningBit1] == 1) {
                    setDroneInfoWarning(warningIdx, items);
                }
                break;
            case 17:
                if (warningBits[warningBit10] == 1) {
                    setDroneInfoWarning(warningBit17, items);
                }
                break;
            case 18:
                if (warningBits[warningBit10] == 1) {
                    setDroneInfoWarning(warningBit18, items);
                }
                break;
            case 24:
                if (warningBits[warningBit1] == 1 && warningBits[warningBit12] == 0) {
                    setDroneInfoWarning(warningIdx, items);
                }
                break;
            case 25:
                if (warningBits[warningBit8] == 1) {
                    setDroneInfoWarning(warningIdx, items);
                }
                break;
            default:
                setDroneInfoWarning(warningIdx, items);
                break;
        }
    }

    private void setDroneInfoWarning(int warningBitIndex, SparseArray<ZODroneInfoItem> droneInfoItems) {
        ZODroneInfoItem item;
        // Several bits share one item: key 2 takes bits 1, 12, 23 and 24; key 10 takes 2 and 3;
        // key 7 takes 4 and 19; key 1 takes 5, 35 and 36; key 3 takes 7, 15 and 16; key 4 takes 8
        // and 25; and key 6 takes 10, 17 and 18. Positions are visited low to high, so the last
        // passing bit writes last. Example: with bits 5 and 36 set, item 1 ends with the bit-36
        // title and content. Bits 2, 3 and 22 leave stateRes as it was.
        switch (warningBitIndex) {
            case warningBit1:
                item = droneInfoItems.get(2);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_1_land;
                item.dialogContentRes = R.string.drone_info_dialog_compass;
                item.isEnable = true;
                break;
            case warningBit2:
                item = droneInfoItems.get(10);
                item.dialogTitleRes = R.string.warning_2_land;
                item.dialogContentRes = R.string.drone_info_dialog_battery;
                item.isEnable = true;
                break;
            case warningBit3:
                item = droneInfoItems.get(10);
                item.dialogTitleRes = R.string.warning_3_land;
                item.dialogContentRes = R.string.drone_info_dialog_battery2;
                item.isEnable = true;
                break;
            case warningBit4:
                item = droneInfoItems.get(7);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_4;
                item.dialogContentRes = R.string.drone_info_dialog_alert;
                item.isEnable = true;
                break;
            case warningBit5:
                item = droneInfoItems.get(1);
                item.stateRes = R.string.drone_info_state_forbit;
                item.dialogTitleRes = R.string.drone_info_dialog_forbid;
                item.dialogContentRes = R.string.warning_5;
                item.isEnable = true;
                break;
            case warningBit6:
                item = droneInfoItems.get(5);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_6;
                item.dialogContentRes = R.string.drone_info_dialog_alert;
                item.isEnable = true;
                break;
            case warningBit7:
                item = droneInfoItems.get(3);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_7;
                item.dialogContentRes = R.string.drone_info_dialog_alert;
                item.isEnable = true;
                break;
            case warningBit8:
                item = droneInfoItems.get(4);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_8;
                item.dialogContentRes = R.string.drone_info_dialog_alert;
                item.isEnable = true;
                break;
            case warningBit9:
                item = droneInfoItems.get(8);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_9;
                item.dialogContentRes = R.string.drone_info_dialog_alert;
                item.isEnable = true;
                break;
            case warningBit10:
                item = droneInfoItems.get(6);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_10;
                item.dialogContentRes = R.string.drone_info_dialog_alert;
                item.isEnable = true;
                break;
            case warningBit11:
                // Bit 11 changes no item.
                break;
            case warningBit12:
                item = droneInfoItems.get(2);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_12_land;
                item.dialogContentRes = R.string.drone_info_dialog_compass2;
                item.isEnable = true;
                break;
            case warningBit13:
                item = droneInfoItems.get(9);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_13;
                item.dialogContentRes = R.string.drone_info_dialog_alert;
                item.isEnable = true;
                break;
            case warningBit15:
            case warningBit16:
                item = droneInfoItems.get(3);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_15;
                item.dialogContentRes = R.string.drone_info_dialog_alert;
                item.isEnable = true;
                break;
            case warningBit17:
                item = droneInfoItems.get(6);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_17;
                item.dialogContentRes = R.string.drone_info_dialog_alert;
                item.isEnable = true;
                break;
            case warningBit18:
                item = droneInfoItems.get(6);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_18;
                item.dialogContentRes = R.string.drone_info_dialog_alert;
                item.isEnable = true;
                break;
            case warningBit19:
                item = droneInfoItems.get(7);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_19_land;
                item.dialogContentRes = R.string.drone_info_dialog_gps_low2;
                item.isEnable = true;
                break;
            case warningBit22:
                item = droneInfoItems.get(11);
                item.dialogTitleRes = R.string.drone_info_dialog_tem;
                item.dialogContentRes = R.string.warning_22;
                item.isEnable = true;
                break;
            case warningBit23:
                item = droneInfoItems.get(2);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_23_land;
                item.dialogContentRes = R.string.drone_info_dialog_compass3;
                item.isEnable = true;
                break;
            case warningBit24:
                item = droneInfoItems.get(2);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_24_land;
                item.dialogContentRes = R.string.drone_info_dialog_compass4;
                item.isEnable = true;
                break;
            case warningBit25:
                item = droneInfoItems.get(4);
                item.stateRes = R.string.drone_info_state_abnormity;
                item.dialogTitleRes = R.string.warning_25;
                item.dialogContentRes = R.string.drone_info_dialog_barometer2;
                item.isEnable = true;
                break;
            case warningBit32:
            // Bits 32, 33 and 34 change no item.
            case warningBit33:
                break;
            case warningBit34:
                break;
            case warningBit35:
                item = droneInfoItems.get(1);
                item.stateRes = R.string.drone_info_state_forbit;
                item.dialogTitleRes = R.string.warning_35;
                item.dialogContentRes = R.string.drone_info_dialog_flyup;
                item.isEnable = true;
                break;
            case warningBit36:
                item = droneInfoItems.get(1);
                item.stateRes = R.string.drone_info_state_forbit;
                item.dialogTitleRes = R.string.warning_36;
                item.dialogContentRes = R.string.drone_info_dialog_nocamera;
                item.isEnable = true;
                break;
            default:
                LogUtils.logDebug("LogUtil", " warningBitIndex  = " + warningBitIndex);
                break;
        }
    }

    private void clearDroneInfoWarning(int warningIdx, SparseArray<ZODroneInfoItem> items) {
        ZODroneInfoItem item;
        // For a clear bit, a shared item is reset only when every bit that writes it here is
        // clear: bits 2 and 3, bits 4 and 19, or bits 7, 15 and 16. Item 2 is reset only through
        // bit 1, and becomes the bit-23 warning instead if bit 23 is set. Item 1 is reset through
        // bit 5 alone; a set bit 35 or 36 is visited later and writes it again. A reset changes
        // stateRes and isEnable, except item 10, which only loses isEnable, and leaves the dialog
        // texts in place.
        switch (warningIdx) {
            case 1:
                if (warningBits[warningBit23] == 1) {
                    setDroneInfoWarning(warningBit23, items);
                } else {
                    item = items.get(2);
                    item.stateRes = R.string.speed_normal;
                    item.isEnable = false;
                }
                break;
            case 2:
            case 3:
                if (warningBits[warningBit2] == 0 && warningBits[warningBit3] == 0) {
                    item = items.get(10);
                    item.isEnable = false;
                }
                break;
            case 4:
            case 19:
                if (warningBits[warningBit4] == 0 && warningBits[warningBit19] == 0) {
                    item = items.get(7);
                    item.stateRes = R.string.speed_normal;
                    item.isEnable = false;
                }
                break;
            case 5:
                item = items.get(1);
                item.stateRes = R.string.drone_info_state_allow;
                item.isEnable = false;
                break;
            case 6:
                item = items.get(5);
                item.stateRes = R.string.speed_normal;
                item.isEnable = false;
                break;
            case 7:
            case 15:
            case 16:
                if (warningBits[warningBit7] == 0 && warningBits[warningBit15] == 0 && warningBits[warningBit16] == 0) {
                    item = items.get(3);
                    item.stateRes = R.string.speed_normal;
                    item.isEnable = false;
                }
                break;
            case 8:
                item = items.get(4);
                item.stateRes = R.string.speed_normal;
                item.isEnable = false;
                break;
            case 9:
                item = items.get(8);
                item.stateRes = R.string.speed_normal;
                item.isEnable = false;
                break;
            case 10:
                item = items.get(6);
                item.stateRes = R.string.speed_normal;
                item.isEnable = false;
                break;
            case warningBit22:
                item = items.get(11);
                item.stateRes = R.string.drone_info_state_temp;
                item.isEnable = false;
                break;
            case warningBit13:
                item = items.get(9);
                item.stateRes = R.string.speed_normal;
                item.isEnable = false;
                break;
            case warningBit11:
            case warningBit32:
            case warningBit33:
            case warningBit34:
                break;
            // Bits 11, 32, 33 and 34 leave their items untouched when clear.
            default:
                // Clear positions with no case here, such as 12, 23 or 25, only log.
                LogUtils.logDebug("LogUtil", " warningBitIndex  = " + warningIdx);
                break;
        }
    }


}
