/*
 * Handles replies whose packet command ID is 0x51 as one link in a handler chain: handle either
 * consumes the packet or passes it unchanged to getNext(). dispatchPacket reads a sub-command from
 * payload[3] and a 16-bit command id from payload[5] and payload[4], then routes to one result
 * method per sub-command. Most result methods act only while the shared CommandSender still holds
 * that id as pending, read a status byte at payload[6] (1 means success), post a fixed EventCenter
 * code on success, and then cancel the id so a repeated reply is ignored. The device-type reply
 * skips the pending check and writes static application and camera state instead.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ResultModel;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;

import org.greenrobot.eventbus.EventBus;

public class AircraftCmdHandler extends CommandHandler {
    /**
     * Obtained from the CommandSender singleton, so ids registered as pending by the sending side
     * are the same ones checked and cancelled here; the other handlers in this package share that
     * instance.
     */
    private CommandSender tracker = CommandSender.getInstance();

    @Override
    public void handle(SocketPacketEntity packet) {
        // Any other command ID is handed on, so getNext() must return a handler for every packet
        // this one does not consume, or the call throws a NullPointerException.
        if (packet.commondID == 0x51) {
            dispatchPacket(packet.blockdata);
        } else {
            getNext().handle(packet);
        }
    }

    private void dispatchPacket(byte[] payload) {
        LogUtils.logError("&aboutFlyCmd-answerDeviceType&:" + ByteUtils.bytesToHex(payload));
        // Every packet is logged in hex first; the payload must be at least 6 bytes long, or
        // reading payload[5] throws before any sub-command is chosen.
        int cmdId = ByteUtils.combineBytes(payload[5], payload[4]);

        // payload[3] is a signed byte, so sub-command values above 0x7F only match when the case
        // constant is cast to byte, as with 0xDF below; values with no case are consumed and
        // dropped silently.
        switch (payload[3]) {
            case 0x01: handleCmd1Result(payload, cmdId); break;
            case 0x03: handleCmd3Result(payload, cmdId); break;
            case 0x14: handleCmd20Result(payload, cmdId); break;
            case 0x15: handleCmd21Result(payload, cmdId); break;
            case 0x16: handleCmd22Result(payload, cmdId); break;
            case 0x21: handleCmd33Result(payload, cmdId); break;
            case 0x22: handleCmd34Result(payload, cmdId); break;
            case 0x23: handleCmd35Result(payload, cmdId); break;
            case 0x24: handleCmd36Result(payload, cmdId); break;
            case 0x25: handleCmd37Result(payload, cmdId); break;
            case 0x26: handleCmd38Result(payload, cmdId); break;
            case 0x27: handleCmd39Result(payload, cmdId); break;
            case 0x28: handleCmd40Result(payload, cmdId); break;
            case 0x29: handleCmd41Result(payload, cmdId); break;
            case 0x2A: handleCmd42Result(payload, cmdId); break;
            case 0x2B: handleCmd43Result(payload, cmdId); break;
            case 0x31: handleCmd49Result(payload, cmdId); break;
            case 0x40: logHeight(payload, cmdId); break;
            case (byte)0xDF: handleDeviceType(payload, cmdId); break;
        }
    }

    /**
     * Sub-command 0x01: when command id cmdId is pending and payload[6] is 1, event 63 is posted
     * with no data; any other status takes the error branch, which reads the error code from
     * payload[7] and posts nothing. For example, payload[3]=0x01, payload[6]=1 posts event 63
     * once, and a second identical reply finds the id no longer pending and does nothing.
     */
    private void handleCmd1Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(63));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            // Cancelled after both branches, so a pending command is settled exactly once whether
            // it succeeded or failed.
            tracker.cancelCommand(cmdId);
        }
    }

    /**
     * Same pattern as handleCmd1Result; sub-command 0x03 posts event 51 on success.
     */
    private void handleCmd3Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(51));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    /**
     * Sub-commands 0x21 through 0x2B all follow the same pattern and map to consecutive event
     * codes, 0x21 to 52 up to 0x2B to 62, one per method below.
     */
    private void handleCmd33Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(52));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    private void handleCmd34Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(53));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    private void handleCmd35Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(54));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    private void handleCmd36Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(55));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    private void handleCmd37Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(56));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    private void handleCmd38Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(57));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    private void handleCmd39Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(58));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    private void handleCmd40Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(59));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    private void handleCmd41Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(60));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    private void handleCmd42Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(61));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    private void handleCmd43Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(62));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    /**
     * Sub-command 0x15 posts event 64, while 0x14 in handleCmd20Result posts 65, so the event
     * order is the reverse of the sub-command order.
     */
    private void handleCmd21Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(64));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    private void handleCmd20Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                new ResultModel(true, "success");
                EventBus.getDefault().post(new EventCenter(65));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    private void handleCmd22Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                // Unlike the fixed-code handlers, success here posts event 132 carrying a
                // ResultModel whose data is the raw byte at payload[7]; failure posts nothing.
                EventBus.getDefault().post(new EventCenter(132, new ResultModel(true, payload[7])));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    /**
     * Runs for sub-command 0xDF without consulting the pending tracker, so every such reply
     * updates state. The device type is decoded from the field taken at offset 7 (length 2) when
     * payload[6] is 1, and from offset 8 otherwise. Types 1, 2 and 3 all map to device index 0x01
     * and type 5 to 0x05; any other value, for example 4, leaves CameraState.currentDeviceIndex at
     * whatever it held before.
     */
    private void handleDeviceType(byte[] payload, int cmdId) {
        LogUtils.logError("&answerDeviceType&:" + ByteUtils.bytesToHex(payload));
        // Set before the status check, so a failed device-type reply still marks the application
        // as initialized.
        MyApplication.isInitialized = true;
        if (payload[6] == 1) {
            byte[] fieldData = ByteUtils.extractField(payload, 7, 2);
            int deviceType = ByteUtils.decodeField(fieldData, 2);

            if (deviceType == 1 || deviceType == 2 || deviceType == 3) {
                CameraState.currentDeviceIndex = 0x01;
            } else if (deviceType == 5) {
                CameraState.currentDeviceIndex = 0x05;
            }
        } else {
            // The failure layout places the field one byte later, at offset 8, and it is mapped
            // with the same type-to-index rules as the success branch.
            byte[] fieldData = ByteUtils.extractField(payload, 8, 2);
            int deviceType = ByteUtils.decodeField(fieldData, 2);

            if (deviceType == 1 || deviceType == 2 || deviceType == 3) {
                CameraState.currentDeviceIndex = 0x01;
            } else if (deviceType == 5) {
                CameraState.currentDeviceIndex = 0x05;
            }
        }
    }

    /**
     * Sub-command 0x31 posts event 83 with payload[7] as its data on success, and posts nothing on
     * failure.
     */
    private void handleCmd49Result(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            if (payload[6] == 1) {
                EventBus.getDefault().post(new EventCenter(83, new ResultModel(true, payload[7])));
            } else {
                new ResultModel("error code" + payload[7]);
            }
            tracker.cancelCommand(cmdId);
        }
    }

    /**
     * Sub-command 0x40 ignores the status byte entirely: it only logs the id and settles the
     * pending command, posting no event.
     */
    private void logHeight(byte[] payload, int cmdId) {
        if (tracker.hasPendingCommand(cmdId)) {
            LogUtils.logDebug("sendCmd", "height = receive " + cmdId);
            tracker.cancelCommand(cmdId);
        }
    }
}
