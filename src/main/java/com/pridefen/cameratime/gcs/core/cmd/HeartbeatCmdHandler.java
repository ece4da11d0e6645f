/*
 * Handles packets with command ID 0xE0, which carry heartbeats, UAV clock replies and several
 * command acknowledgements; other IDs go to the next handler. dispatchPacket switches on
 * payload[3]. Most replies build a command id from payload[5] and payload[4], act only while the
 * shared CommandSender still has it pending, post an EventCenter code on success (payload[6] ==
 * 1), and then cancel it. Sub-command 0xC3 runs handleAck33 and then handleUavTime on the same
 * payload, and the heartbeat stamps HeartAliveModel.mReceiveTime before anything else is parsed.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;
import com.pridefen.cameratime.gcs.ui.bean.HeartAliveModel;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;

import org.greenrobot.eventbus.EventBus;

public class HeartbeatCmdHandler extends CommandHandler {
    private CommandSender tracker = CommandSender.getInstance();

    @Override
    public void handle(SocketPacketEntity packet) {
        if (packet.commondID == 0xE0) {
            dispatchPacket(packet.blockdata);
        } else {
            getNext().handle(packet);
        }
    }

    private void dispatchPacket(byte[] payload) {
        switch (payload[3]) {
            case (byte)0xC0:
                // Stamped for every heartbeat, whatever its content, before handleHeartbeat
                // inspects it.
                HeartAliveModel.mReceiveTime = System.currentTimeMillis();
                handleHeartbeat(payload);
                break;
            case (byte)0xC3: handleAck33(payload);
                // falls through to the UAV time reply
            case (byte)0xC1: handleUavTime(payload);
                break;
            case (byte)0xC2: handleAck34(payload);
                break;
            case (byte)0xC4: handleRawData73(payload);
                break;
            // Only the single byte at payload[4] is passed, and handleStatus acts on it without
            // any pending-command check.
            case (byte)0xC5: handleStatus(payload[4]);
                break;
            case (byte)0xC8: handleAck44(payload);
                break;
            case (byte)0xC9: handleAckOnly(payload);
                break;
            case (byte)0xCA: handleState79(payload);
                break;
        }
    }

    private void handleHeartbeat(byte[] payload) {
        // Event 214 with value 0 is posted only for packets longer than 5 bytes whose byte 4 is
        // zero; a nonzero byte 4 posts nothing.
        if (payload.length > 5 && payload[4] == 0) {
            EventBus.getDefault().post(new EventCenter(214, 0));
        }
    }

    private void handleUavTime(byte[] payload) {
        int cmdId = ByteUtils.combineBytes(payload[5], payload[4]);
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                // On success the time value read at offset 7 is converted and stored in the static
                // currentUavTime; a failure reply leaves the previously stored time in place.
                long timeValue = ByteUtils.readLong(payload, 7);
                HeartAliveModel.currentUavTime = ByteUtils.convertUavTime(timeValue);
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    private void handleState79(byte[] payload) {
        int cmdId = ByteUtils.combineBytes(payload[5], payload[4]);
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                // Success posts event 79 with payload[7] as its data; failure posts nothing.
                EventBus.getDefault().post(new EventCenter(79, new ResultModel(true, payload[7])));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    /**
     * Always posts event 39: a status of 1 gives a successful ResultModel, and any other value
     * gives a failed one whose message includes it, for example status 3 gives "error code = 3".
     */
    private void handleStatus(byte status) {
        EventBus.getDefault().post(new EventCenter(39,
            status == 1 ? new ResultModel(true, "success") : new ResultModel(false, "error code = " + status)));
    }

    /**
     * Unlike most handlers here, event 33 is posted for failures as well, carrying a ResultModel
     * built from the error code in payload[7], so subscribers see both outcomes.
     */
    private void handleAck33(byte[] payload) {
        int cmdId = ByteUtils.combineBytes(payload[5], payload[4]);
        if (tracker.hasPendingCommand(cmdId)) {
            EventCenter event = payload[6] == 1 ?
                new EventCenter(33, new ResultModel(true, "success")) :
                new EventCenter(33, new ResultModel("error code" + payload[7]));
            EventBus.getDefault().post(event);
            tracker.cancelCommand(cmdId);
        }
    }

    /**
     * Only settles the pending id; nothing is posted on either outcome.
     */
    private void handleAckOnly(byte[] payload) {
        int cmdId = ByteUtils.combineBytes(payload[5], payload[4]);
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] != 1) {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    /**
     * On success event 73 carries the entire payload array as its data, not just a status byte.
     */
    private void handleRawData73(byte[] payload) {
        int cmdId = ByteUtils.combineBytes(payload[5], payload[4]);
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                EventBus.getDefault().post(new EventCenter(73, new ResultModel(true, payload)));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    /**
     * Same shape as handleAck33, posting event 44 on both success and failure.
     */
    private void handleAck44(byte[] payload) {
        int cmdId = ByteUtils.combineBytes(payload[5], payload[4]);
        if (tracker.hasPendingCommand(cmdId)) {
            EventCenter event = payload[6] == 1 ?
                new EventCenter(44, new ResultModel(true, "success")) :
                new EventCenter(44, new ResultModel("error code" + payload[7]));
            EventBus.getDefault().post(event);
            tracker.cancelCommand(cmdId);
        }
    }

    private void handleAck34(byte[] payload) {
        int cmdId = ByteUtils.combineBytes(payload[5], payload[4]);
        if (tracker.hasPendingCommand(cmdId)) {
            // Success posts event 34 with no data; failure posts nothing.
            if (payload[6] == 1) {
                EventBus.getDefault().post(new EventCenter(34));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }
}
