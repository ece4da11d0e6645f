/*
 * Handles upgrade-related replies with command ID 0xFF, switching on payload[3] to process
 * firmware version, OS version and upgrade-progress results. Version replies are saved through
 * PrefsStore, and the firmware version also through DroneUtils, before the EventCenter event is
 * posted, so subscribers can read the stored values. Only sub-command 0x11 consults the shared
 * CommandSender; every other reply is processed whether or not a matching command is pending.
 */
package com.pridefen.cameratime.gcs.core.cmd;

import com.pridefen.cameratime.common.utils.ByteUtils;
import com.pridefen.cameratime.common.utils.DroneUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.bean.SocketPacketEntity;

import org.greenrobot.eventbus.EventBus;

public class UpgradeCmdHandler extends CommandHandler {
    private CommandSender tracker = CommandSender.getInstance();

    @Override
    public void handle(SocketPacketEntity packet) {
        if (packet.commondID == 0xFF) {
            handlePacket(packet.blockdata);
        } else {
            getNext().handle(packet);
        }
    }

    public void handlePacket(byte[] payload) {
        LogUtils.logDebug("upgrade", "receive = " + ByteUtils.bytesToHex(payload));

        // Built for every reply but used only by sub-command 0x11.
        int cmdId = ByteUtils.combineBytes(payload[5], payload[4]);

        switch (payload[3]) {
            case 0x00:
                if (payload[6] == 1) {
                    String minorPart;
                    String firmwareStr;

                    // The minor number is zero-padded to two digits so the version string parses
                    // as a decimal: major 1 with minor 5 gives "1.05" and 1.05f, while minor 12
                    // gives "1.12". Using the signed byte in the padded branch gives the same
                    // digits, since that branch only runs for unsigned values 0 to 9.
                    if (ByteUtils.toUnsigned(payload[8]) < 10) {
                        minorPart = "0" + payload[8];
                    } else {
                        minorPart = String.valueOf(ByteUtils.toUnsigned(payload[8]));
                    }

                    // Stored from the signed byte, so a value of 0xFF is saved as "-1".
                    PrefsStore.saveValue(null, "upgradeState", String.valueOf(payload[9]));
                    firmwareStr = ByteUtils.toUnsigned(payload[7]) + "." + minorPart;
                    float firmwareVersion = Float.parseFloat(firmwareStr);
                    LogUtils.logError("&|||&MoreFTPUpgradePresenter", "获取到版本号：" + firmwareVersion);

                    DroneUtils.saveVersion(firmwareVersion);
                    PrefsStore.saveValue(null, "dobbyFTPVersionName", firmwareVersion);
                    // Event 205 carries the whole payload, and it is posted only after a
                    // successful version read.
                    EventBus.getDefault().post(new EventCenter(205, payload));
                }
                break;
            case 0x01:
                // Sub-command 0x01 forwards the whole payload under event 206 without checking its
                // status byte.
                EventBus.getDefault().post(new EventCenter(206, payload));
                break;
            case 0x10:
                if (payload[6] == 1) {
                    byte[] osVersionData = new byte[8];
                    // Copies eight bytes starting at offset 7, so the payload must be at least 15
                    // bytes long or arraycopy throws.
                    System.arraycopy(payload, 7, osVersionData, 0, 8);
                    StringBuffer hexBuffer = new StringBuffer();

                    for (int i = 0; i < osVersionData.length; ++i) {
                        if (i == 0) {
                            // Integer.toHexString sign-extends negative bytes, for example
                            // (byte)0xAB gives "ffffffab", so only the last two characters are
                            // kept. Values below 0x10 stay one digit, for example 5 gives "0x5",
                            // and the log line looks like "[0x01,0xab,...,0x5]".
                            String tmpStr = Integer.toHexString(osVersionData[i]);
                            if (tmpStr.length() >= 2) {
                                hexBuffer.append("[0x" + tmpStr.substring(tmpStr.length() - 2) + ",");
                            } else {
                                hexBuffer.append("[0x" + tmpStr + ",");
                            }
                        } else if (i == osVersionData.length - 1) {
                            String tmpStr = Integer.toHexString(osVersionData[i]);
                            if (tmpStr.length() >= 2) {
                                hexBuffer.append("0x" + tmpStr.substring(tmpStr.length() - 2) + "]");
                            } else {
                                hexBuffer.append("0x" + tmpStr + "]");
                            }
                        } else {
                            String tmpStr = Integer.toHexString(osVersionData[i]);
                            if (tmpStr.length() >= 2) {
                                hexBuffer.append("0x" + tmpStr.substring(tmpStr.length() - 2) + ",");
                            } else {
                                hexBuffer.append("0x" + tmpStr + ",");
                            }
                        }
                    }
                    LogUtils.logError("msg", hexBuffer.toString());

                    // The same eight bytes are combined into a long by ByteUtils, saved, and
                    // announced as event 121 with the full payload.
                    long osVersion = ByteUtils.bytesToLong(osVersionData);
                    PrefsStore.saveValue(null, "dobbyOSversion", osVersion);
                    EventBus.getDefault().post(new EventCenter(121, payload));
                    LogUtils.logError("msg", osVersion + " version");
                } else {
                    LogUtils.logError("msg", "get uav linux version failed.");
                }
                break;
            case 0x11:
                // The pending id is cancelled before the status is examined. Success posts event
                // 211 with value 0; status 0 with payload[7] equal to 1 posts value 1; any other
                // combination settles the command silently.
                if (tracker.hasPendingCommand(cmdId)) {
                    tracker.cancelCommand(cmdId);
                    if (payload[6] == 1) {
                        EventBus.getDefault().post(new EventCenter(211, 0));
                    } else if (payload[6] == 0 && payload[7] == 1) {
                        EventBus.getDefault().post(new EventCenter(211, 1));
                    }
                }
                break;
            case 0x12:
                LogUtils.logError("update msg", "0x12");
                // Sub-command 0x12 has no pending check: status 1 posts event 211 with value 3,
                // status 0 posts value 4, and any other status posts nothing.
                if (payload[6] == 1) {
                    EventBus.getDefault().post(new EventCenter(211, 3));
                } else if (payload[6] == 0) {
                    EventBus.getDefault().post(new EventCenter(211, 4));
                }
                break;
        }
    }
}
