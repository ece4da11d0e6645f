/*
 * Handles camera replies with command ID 0xE1 and passes any other ID down the chain. Byte 3 names
 * the reply type, and bytes 4 and 5 form a sequence number that matches the Message what of a
 * command CommandSender is still resending. Most replies act only while that command is pending,
 * then cancel it so the retries stop, and report the outcome as numbered EventBus events. Some
 * replies also fill the CameraBaseParamModel or CameraDetailParamModel singletons. A reply whose
 * command was already cancelled or has used up its retries is ignored.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;
import com.pridefen.cameratime.gcs.ui.bean.CameraBaseParamModel;
import com.pridefen.cameratime.gcs.ui.bean.CameraDetailParamModel;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;
import com.pridefen.cameratime.gcs.ui.bean.ZOSpsPpsBean;

import org.greenrobot.eventbus.EventBus;

public class CameraCommandHandler extends CommandHandler {
    /**
     * Shared singleton; the pending checks here read the same retry queue that sendCmd fills.
     */
    private CommandSender sender = CommandSender.getInstance();

    @Override
    public void handle(SocketPacketEntity packet) {
        if (packet.commondID == 0xE1)
            dispatch(packet.blockdata);
        else
            getNext().handle(packet);
    }

    private void dispatch(byte[] buff) {
        // Computed for every type but not passed to the 0x03, 0x0E and 0x0F branches. Types not
        // listed reach default and are dropped.
        int seq = ByteUtils.bytesToInt(buff[5], buff[4]);
        switch (buff[3]) {
            case 0x01:
                handleRtpReply(buff, seq);
                break;
            case 0x02:
                handleRtpAck(buff, seq);
                break;
            case 0x03:
                handleSpsPpsReply(buff);
                break;
            case 0x04:
                handleBaseParamsReply(buff, seq);
                break;
            case 0x05:
                handleSimpleReply(buff, seq);
                break;
            case 0x06:
                handleNamedReply18(buff, seq);
                break;
            case 0x07:
                handleNamedReply19(buff, seq);
                break;
            case 0x08:
                handleQueryReply(buff, seq);
                break;
            case 0x09:
                handleNamedReply21(buff, seq);
                break;
            case 0x0A:
                handleValueReply(buff, seq);
                break;
            case 0x0B:
                handleCountReply(buff, seq);
                break;
            case 0x0E:
                handleStatusReply(buff);
                break;
            case 0x0F: {
                // No pending check here, and byte 4 is read as the result flag: 1 posts success,
                // and any other value posts that value as the error code.
                EventBus.getDefault().post(new EventCenter<>(85, buff[4] == 1 ? new ResultModel<>(true, "success") : new ResultModel<>(false, "error code = " + buff[4])));
            }
            break;
            case 0x10:
                handleCameraParamsResult(buff, seq);
                break;
            case 0x11:
                handleDetailParamsReply(buff, seq);
                break;
            default:
                break;
        }
    }

    private void handleStatusReply(byte[] buff) {
        // Recomputes the same sequence as dispatch. The success flag is byte 6 == 1, and byte 7 is
        // posted as the payload in both cases.
        int sequence = ByteUtils.bytesToInt(buff[5], buff[4]);
        if (sender.hasPendingCommand(sequence)) {
            EventBus.getDefault().post(new EventCenter<>(210, new ResultModel<>(buff[6] == 1,buff[7])));
            sender.cancelCommand(sequence);
        }
    }

    /**
     * Byte 6 is the success flag. On success the int that ByteUtils.readInt reads at offset 7 is
     * posted; otherwise byte 7 is posted as the error code. Both cases use event 20.
     */
    private void handleQueryReply(byte[] buff, int seq) {
        if (sender.hasPendingCommand(seq)) {
            if (buff[6] == 1) {
                EventBus.getDefault().post(new EventCenter<>(20, new ResultModel<Object>(true, ByteUtils.readInt(buff, 7))));
            } else {
                EventBus.getDefault().post(new EventCenter<>(20, new ResultModel<Object>(false, buff[7])));
            }
            sender.cancelCommand(seq);
        }
    }

    /**
     * On success, bytes 7 to 11 are stored into the detail model before event 28 is posted, so
     * subscribers read the new values from the singleton. On failure no event is posted and only
     * the pending command is cleared.
     */
    private void handleDetailParamsReply(byte[] buff, int seq) {
        if (sender.hasPendingCommand(seq)) {
            if (buff[6] == 1) {
                CameraDetailParamModel.getInstance().AWB = buff[7];
                CameraDetailParamModel.getInstance().ISO = buff[8];
                CameraDetailParamModel.getInstance().EV = buff[9];
                CameraDetailParamModel.getInstance().photonums = buff[10];
                CameraDetailParamModel.getInstance().delayTimes = buff[11];
                EventBus.getDefault().post(new EventCenter<>(28));
            } else {
                ResultModel model = new ResultModel("error code" + buff[7]);

            }
            sender.cancelCommand(seq);
        }
    }

    /**
     * Same pattern as the detail reply, but using bytes 7 to 10 and event 40. The FPV byte is also
     * saved through PrefsStore under base_para_fpv.
     */
    private void handleBaseParamsReply(byte[] buff, int seq) {
        if (sender.hasPendingCommand(seq)) {
            if (buff[6] == 1) {
                CameraBaseParamModel.getInstance().FPV = buff[7];
                CameraBaseParamModel.getInstance().video = buff[8];
                CameraBaseParamModel.getInstance().photoQuality = buff[9];
                CameraBaseParamModel.getInstance().photoModel = buff[10];
                EventBus.getDefault().post(new EventCenter<>(40));
                PrefsStore.saveValue(AppDialogs.getAppContext(), "base_para_fpv", buff[7]);
            } else {
                ResultModel model = new ResultModel("error code" + buff[7]);
            }
            sender.cancelCommand(seq);
        }
    }

    /**
     * Success posts the int read at offset 7 under event 23; failure posts no event.
     */
    private void handleCountReply(byte[] buff, int seq) {
        if (sender.hasPendingCommand(seq)) {
            if (buff[6] == 1) {
                EventBus.getDefault().post(new EventCenter<>(23, new ResultModel<Object>(true, ByteUtils.readInt(buff, 7))));
            } else {
                ResultModel model = new ResultModel("error code" + buff[7]);
            }
            sender.cancelCommand(seq);
        }
    }

    /**
     * Success posts the int read at offset 7 under event 22; failure posts no event.
     */
    private void handleValueReply(byte[] buff, int seq) {
        if (sender.hasPendingCommand(seq)) {
            if (buff[6] == 1) {
                EventBus.getDefault().post(new EventCenter<>(22, new ResultModel<Object>(true, ByteUtils.readInt(buff, 7))));
            } else {
                new ResultModel("error code" + buff[7]);
            }
            sender.cancelCommand(seq);
        }
    }

    /**
     * The named replies keep their success flag at byte 7 and their error code at byte 8, one byte
     * later than the other replies. On success the text from readName is posted under event 19.
     */
    private void handleNamedReply19(byte[] buff, int seq) {
        if (sender.hasPendingCommand(seq)) {
            if (buff[7] == 1) {
                EventBus.getDefault().post(new EventCenter<>(19, new ResultModel<Object>(true, readName(buff))));
            } else {
                EventBus.getDefault().post(new EventCenter<>(19, new ResultModel<Object>(false, buff[8])));
            }
            sender.cancelCommand(seq);
        }

    }

    /**
     * Same layout as handleNamedReply19, posted under event 18.
     */
    private void handleNamedReply18(byte[] buff, int seq) {
        if (sender.hasPendingCommand(seq)) {
            if (buff[7] == 1) {
                EventBus.getDefault().post(new EventCenter<>(18, new ResultModel<Object>(true, readName(buff))));
            } else {
                EventBus.getDefault().post(new EventCenter<>(18, new ResultModel<Object>(false, buff[8])));
            }
            sender.cancelCommand(seq);
        }
    }

    /**
     * Reports the result of a detail parameter write. Success posts event 27; failure is only
     * logged.
     */
    private void handleCameraParamsResult(byte[] buff, int seq) {
        if (sender.hasPendingCommand(seq)) {
            if (buff[6] == 1) {
                LogUtils.logDebug("相机详细参数设置成功");
                EventBus.getDefault().post(new EventCenter<>(27, new ResultModel<Object>(true, "success")));
            } else {
                LogUtils.logDebug("相机详细参数设置失败");
                ResultModel model = new ResultModel("error code" + (int) buff[7]);
            }
            sender.cancelCommand(seq);
        }
    }

    /**
     * Success posts the string success under event 17; failure posts byte 7 as the error code.
     */
    private void handleSimpleReply(byte[] buff, int seq) {
        if (sender.hasPendingCommand(seq)) {
            if (buff[6] == 1)
                EventBus.getDefault().post(new EventCenter<>(17, new ResultModel<Object>(true, "success")));
            else
                EventBus.getDefault().post(new EventCenter<>(17, new ResultModel<Object>(false, buff[7])));
            sender.cancelCommand(seq);
        }
    }

    /**
     * Same layout as handleNamedReply19, posted under event 21.
     */
    private void handleNamedReply21(byte[] buff, int seq) {
        if (sender.hasPendingCommand(seq)) {
            if (buff[7] == 1) {
                EventBus.getDefault().post(new EventCenter<>(21, new ResultModel<Object>(true, readName(buff))));
            } else {
                EventBus.getDefault().post(new EventCenter<>(21, new ResultModel<Object>(false, buff[8])));
            }
            sender.cancelCommand(seq);
        }
    }

    /**
     * Byte 8 is read unsigned as the text length, and the text starts at byte 9. The length is
     * clipped to the bytes actually present: a 20-byte buffer with byte 8 = 0x20 gives min(32, 11)
     * = 11 bytes. The bytes are decoded with the platform default charset.
     */
    private static String readName(byte[] buff) {
        int len = Math.min(buff[8] & 0xFF, Math.max(0, buff.length - 9));
        return new String(buff, 9, len);
    }


    /**
     * Logs the raw reply both before and after the pending check. Success posts event 13 with no
     * payload; failure posts no event.
     */
    private void handleRtpReply(byte[] buff, int seq) {
        LogUtils.logDebug("rtp_", "receive sendRtp = " + ByteUtils.toHexString(buff));
        if (sender.hasPendingCommand(seq)) {
            if (buff[6] == 1) {
                new ResultModel<Object>(true, "success");
                EventBus.getDefault().post(new EventCenter<>(13));
            } else {
                ResultModel model = new ResultModel("error code" + buff[7]);
            }
            sender.cancelCommand(seq);
            LogUtils.logDebug("rtp_", "receive sendRtp2 = " + ByteUtils.toHexString(buff));

        }
    }

    /**
     * Only clears the pending command; no event is posted for either result.
     */
    private void handleRtpAck(byte[] buff, int seq) {
        if (sender.hasPendingCommand(seq)) {
            if (buff[6] == 1)
                new ResultModel<Object>(true, "success");
            else
                new ResultModel("error code" + buff[7]);
            sender.cancelCommand(seq);
        }

    }

    /**
     * Not tied to a pending command. On success, byte 7 is the SPS length, so the PPS starts right
     * after the SPS at 8 + spsL; for example, spsL = 10 puts the PPS at byte 18. spsL is a signed
     * byte. Any exception raised while extracting from short or malformed data is swallowed, and
     * then nothing is posted.
     */
    private void handleSpsPpsReply(byte[] buff) {
        LogUtils.logDebug("rtp_", "replyGetSpsPpsRep = " + buff[6]);
        try {
            if (buff[6] == 1) {
                int spsL = buff[7];
                byte[] sps = ByteUtils.extractSps(buff, 7);
                byte[] pps = ByteUtils.extractPps(buff, 8 + spsL);
                // The bean takes the PPS first and the SPS second.
                EventBus.getDefault().post(new EventCenter<>(15, new ZOSpsPpsBean(pps, sps)));
            }
        } catch (Exception e) {

        }
    }

}
