/*
 * Decodes upgrade-related reply frames, choosing a branch by the sub-command byte at index 3, with
 * a key in bytes 4 and 5 and a status in byte 6. Decoded values go into static FlightInfo fields,
 * a saved preference and EventBus posts of EventCenter objects with numeric codes. In the main
 * handler the 0x11 branch checks the shared CommandQueue singleton and acts only on replies whose
 * key is still pending. The legacy handler decodes the same sub-commands but skips the status
 * check on sub-command 0 and the queue check on 0x11.
 */
package com.pridefen.cameratime.manager;

import android.content.Context;

import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.utils.PreferenceUtils;
import com.pridefen.cameratime.utils.ByteUtils;
import com.pridefen.cameratime.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 固件升级处理消息
 */

public class UpgradeFirmwareRevMsg {

    /**
     * Needed only to write the upgrade state into preferences in sub-command 0.
     */
    private Context context;

    /**
     * Shared singleton queue of sent commands, matched by key against 0x11 replies.
     */
    private CommandQueue firmwareHelper;

    public UpgradeFirmwareRevMsg(Context context) {
        this.context = context;

        firmwareHelper = CommandQueue.getInstance();

    }

    /**
     * The frame must be long enough for the chosen branch, up to index 14 for 0x10, or an
     * ArrayIndexOutOfBoundsException is thrown; unknown sub-commands fall through with no effect.
     */
    public void handleUpgradeMessage(byte[] message) {
        LogUtils.logData("upgrade", "receive = " + ByteUtils.toHexString(message));
        // Only the 0x11 branch uses this key, to find the pending command.
        int key = ByteUtils.bytesToInt(message[5], message[4]);
        switch (message[3]) {
            case 0:
                if (message[6] == 1) {
                    StringBuilder minorVersion = new StringBuilder();
                    // The minor version is zero-padded to two digits: major 2 with minor 5 gives
                    // "2.05", and minor 12 gives "2.12".
                    minorVersion.append(ByteUtils.toUnsignedInt(message[8]) < 10 ? "0" + ByteUtils.toUnsignedInt(message[8]) : String.valueOf(ByteUtils.toUnsignedInt(message[8])));

                    FlightInfo.firmwareVersion = ByteUtils.toUnsignedInt(message[7]) + "." + minorVersion.toString();

                    // The byte is signed before the int cast, so 0xFF is stored as "-1".
                    PreferenceUtils.putString(context, "upgradeState", String.valueOf((int) message[9]));
                    EventBus.getDefault().post(new EventCenter(205, message));
                }
                break;
            case 0x01:
                EventBus.getDefault().post(new EventCenter(206, message));
                break;
            case 0x10:
                if (message[6] == 1) {
                    // The eight bytes at indexes 7 to 14 hold the Linux version; they are logged
                    // as hex and converted to a long.
                    byte[] versionBytes = new byte[8];
                    System.arraycopy(message, 7, versionBytes, 0, 8);
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < versionBytes.length; i++) {

                        if (i == 0) {
                            // toHexString works on the sign-extended byte: -128 gives "ffffff80",
                            // trimmed to its last two digits "80", while 5 gives "5", kept as
                            // "0x5" without padding. The three branches differ only in the leading
                            // "[" and trailing "]".
                            String fg = Integer.toHexString(versionBytes[i]);
                            if (fg.length() >= 2) {
                                sb.append("[0x" + fg.substring(fg.length() - 2, fg.length()) + ",");
                            } else {
                                sb.append("[0x" + fg + ",");
                            }
                        } else if (i == versionBytes.length - 1) {
                            String fg = Integer.toHexString(versionBytes[i]);

                            if (fg.length() >= 2) {
                                sb.append("0x" + fg.substring(fg.length() - 2, fg.length()) + "]");
                            } else {
                                sb.append("0x" + fg + "]");
                            }

                        } else {
                            String fg = Integer.toHexString(versionBytes[i]);

                            if (fg.length() >= 2) {
                                sb.append("0x" + fg.substring(fg.length() - 2, fg.length()) + ",");
                            } else {
                                sb.append("0x" + fg + ",");
                            }
                        }

                    }
                    LogUtils.logMessage("msg", sb.toString());

                    // Set before event 121 is posted, so a handler of that event can read the new
                    // value from FlightInfo.
                    long uavLinuxVersion = ByteUtils.toLong(versionBytes);
                    FlightInfo.uavLinuxVersion = uavLinuxVersion;

                    EventBus.getDefault().post(new EventCenter(121, message));
                    LogUtils.logMessage("msg", uavLinuxVersion + " version");

                } else {
                    LogUtils.logMessage("msg", "get uav linux version failed.");
                }
                break;
            case (byte) 0x11:
                // Replies whose key is not pending are dropped; a matching entry is removed before
                // the result is posted.
                if (firmwareHelper.hasCommand(key)) {
                    firmwareHelper.removeCommand(key);
                    // Status 1 posts 211 with 0, status 0 with byte 7 equal to 1 posts 211 with 1,
                    // and any other pair posts nothing.
                    if (message[6] == 0x01) {
                        EventBus.getDefault().post(new EventCenter(211, 0));
                    } else if (message[6] == 0x00 && message[7] == 0x01) {
                        EventBus.getDefault().post(new EventCenter(211, 1));
                    }
                }
                break;

            case (byte) 0x12:
                LogUtils.logMessage("update msg", "0x12");
                // Status 1 posts 211 with 3, status 0 posts 211 with 4, and other values post
                // nothing.
                if (message[6] == 0x01) {
                    EventBus.getDefault().post(new EventCenter(211, 3));
                } else if (message[6] == 0x00) {
                    EventBus.getDefault().post(new EventCenter(211, 4));

                }
                break;
        }
    }

    /**
     * Same decoding as handleUpgradeMessage, except that sub-command 0 applies whatever byte 6
     * holds and 0x11 posts without checking or clearing the command queue, so the key is computed
     * but not read.
     */
    public void handleUpgradeMessageLegacy(byte[] message) {
        LogUtils.logData("upgrade", "receive = " + ByteUtils.toHexString(message));
        int key = ByteUtils.bytesToInt(message[5], message[4]);
        switch (message[3]) {
            case 0:
                // Without the status check, a reply with any byte 6 still overwrites the firmware
                // version and the saved upgrade state.
                StringBuilder minorVersion = new StringBuilder();
                minorVersion.append(ByteUtils.toUnsignedInt(message[8]) < 10 ? "0" + ByteUtils.toUnsignedInt(message[8]) : String.valueOf(ByteUtils.toUnsignedInt(message[8])));

                FlightInfo.firmwareVersion = ByteUtils.toUnsignedInt(message[7]) + "." + minorVersion.toString();

                PreferenceUtils.putString(context, "upgradeState", String.valueOf((int) message[9]));
                EventBus.getDefault().post(new EventCenter(205, message));
                break;
            case 0x01:
                EventBus.getDefault().post(new EventCenter(206, message));
                break;
            case 0x10:
                if (message[6] == 1) {
                    byte[] versionBytes = new byte[8];
                    System.arraycopy(message, 7, versionBytes, 0, 8);
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < versionBytes.length; i++) {

                        if (i == 0) {
                            String fg = Integer.toHexString(versionBytes[i]);
                            if (fg.length() >= 2) {
                                sb.append("[0x" + fg.substring(fg.length() - 2, fg.length()) + ",");
                            } else {
                                sb.append("[0x" + fg + ",");
                            }
                        } else if (i == versionBytes.length - 1) {
                            String fg = Integer.toHexString(versionBytes[i]);

                            if (fg.length() >= 2) {
                                sb.append("0x" + fg.substring(fg.length() - 2, fg.length()) + "]");
                            } else {
                                sb.append("0x" + fg + "]");
                            }

                        } else {
                            String fg = Integer.toHexString(versionBytes[i]);

                            if (fg.length() >= 2) {
                                sb.append("0x" + fg.substring(fg.length() - 2, fg.length()) + ",");
                            } else {
                                sb.append("0x" + fg + ",");
                            }
                        }

                    }
                    LogUtils.logMessage("msg", sb.toString());

                    long uavLinuxVersion = ByteUtils.toLong(versionBytes);
                    FlightInfo.uavLinuxVersion = uavLinuxVersion;

                    EventBus.getDefault().post(new EventCenter(121, message));
                    LogUtils.logMessage("msg", uavLinuxVersion + " version");

                } else {
                    LogUtils.logMessage("msg", "get uav linux version failed.");
                }
                break;
            case (byte) 0x11:

                // Posts even when no command with this key is pending.
                if (message[6] == 0x01) {
                    EventBus.getDefault().post(new EventCenter(211, 0));
                } else if (message[6] == 0x00 && message[7] == 0x01) {
                    EventBus.getDefault().post(new EventCenter(211, 1));
                }

                break;

            case (byte) 0x12:
                LogUtils.logMessage("update msg", "0x12");
                if (message[6] == 0x01) {
                    EventBus.getDefault().post(new EventCenter(211, 3));
                } else if (message[6] == 0x00) {
                    EventBus.getDefault().post(new EventCenter(211, 4));

                }
                break;
        }
    }


}
