/*
 * Keeps the Wi-Fi, battery and GPS indicator views up to date from EventBus events, and blinks
 * them when battery or GPS is in a warning state. The single instance registers itself on the
 * default EventBus. Event 8 marks the link as disconnected; event 35 carries flight controller
 * data and refreshes all three indicators. It also copies the battery percentage into shared
 * static fields. The views must be set through initWifi, setBatteryViews and setGpsViews before
 * these events arrive, because the update methods use them without null checks. Blinking uses a
 * Timer that posts message 1 every second to blinkHandler, which toggles the views according to
 * the batteryLow and gpsWarning flags.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.service.CommunityManager;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiBatteryGpsDisplay {

    /**
     * Built eagerly with the class, so the EventBus subscription begins the first time the class
     * is used.
     */
    private static final WifiBatteryGpsDisplay instance = new WifiBatteryGpsDisplay();

    private Timer timer;

    private int rssi;
    private ImageView wifiIcon;
    private WifiInfo wifiInfo = null;
    private WifiManager wifiManager = null;


    private TextView batteryText;
    private ImageView batteryIcon;

    private TextView gpsText;
    private ImageView gpsIcon;

    private TimerTask blinkTask;

    /**
     * blinking is true while the timer task is scheduled; the start paths check it so the same
     * TimerTask is not scheduled twice, which Timer refuses with an exception.
     */
    private boolean blinking;
    private boolean disconnected = false;
    /**
     * Separate phase flags let GPS and battery blink independently; when both warn,
     * batteryBlinkState alone drives both.
     */
    private boolean gpsBlinkState = true;
    private boolean batteryBlinkState = true;
    /**
     * These flags decide what blinkHandler toggles and when blinking may stop.
     */
    private boolean gpsWarning, batteryLow;
    private int gpsNumber;

    private WifiBatteryGpsDisplay() {
        EventBus.getDefault().register(this);
    }

    public static WifiBatteryGpsDisplay getInstance() {
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter event) {
        if (event == null) {
            return;
        }
        int eventCode = event.getEventCode();
        Object data = event.getData();
        switch (eventCode) {
            // Disconnection only forces the Wi-Fi icon to level 120; battery and GPS views keep
            // their last state.
            case 8:
                disconnected = true;
                updateWifiSignal();
                break;
            // 飞控数据
            case 35:
                // Any event 35 counts as proof the link is back, so the Wi-Fi icon goes back to
                // showing signal strength.
                disconnected = false;
                updateWifiSignal();
                FlyControllerEntity flyControllerEntity = (FlyControllerEntity) data;
                int batteryPercentage = flyControllerEntity.batteryPercentage;
                // updateBattery runs before updateGps, so the batteryLow value that updateGps
                // reads when deciding whether to stop blinking is already current.
                updateBattery(batteryPercentage);
                gpsNumber = flyControllerEntity.gpsNumber;
                updateGps(gpsNumber);
                CommunityManager.batteryPercentage = batteryPercentage;
                // The temperature field is stored into GlobalState.temperature, so readers of that
                // field see this value.
                GlobalState.temperature = flyControllerEntity.temperature;
                break;
        }
    }


    public void setBatteryViews(ImageView icon, TextView text) {
        batteryIcon = icon;
        batteryText = text;
    }

    public void setGpsViews(ImageView icon, TextView text) {
        gpsIcon = icon;
        gpsText = text;
    }

    /**
     * The icon starts at level 120, the same level used for no usable signal, until the first
     * event refreshes it.
     */
    public void initWifi(Context context, ImageView wifiImageBtn) {
        wifiIcon = wifiImageBtn;
        wifiIcon.setImageLevel(120);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Reads the current RSSI from WifiManager on every call, so it needs initWifi to have run
     * first.
     */
    private void updateWifiSignal() {
        wifiInfo = wifiManager.getConnectionInfo();
        rssi = wifiInfo.getRssi();
        LogUtils.logError("NOT_UAV_WIFI" + disconnected);
        // Level 120 wins while disconnected or while CameraState.isPreviewing is set. Otherwise
        // the RSSI band picks the level. For example, -65 falls between -50 and -70 and gives
        // level 70, while any value above 0 or below -100 gives 120.
        if (disconnected || CameraState.isPreviewing) {
            wifiIcon.setImageLevel(120);
        } else {
            // 信号强度在 0 到 -50 之间
            if (rssi <= 0 && rssi >= -50) {
                wifiIcon.setImageLevel(50);
                // 信号强度在 -50 到 -70 之间
            } else if (rssi < -50 && rssi >= -70) {
                wifiIcon.setImageLevel(70);
                // 信号强度在 -70 到 -100 之间
            } else if (rssi < -70 && rssi >= -100) {
                wifiIcon.setImageLevel(100);
                // 其他情况
            } else {
                wifiIcon.setImageLevel(120);
            }
        }
    }

    /**
     * The text always shows the raw value with a percent sign, even when the value is out of
     * range.
     */
    public void updateBattery(int value) {
        batteryText.setText(value + "%");
        // 0 to 20 inclusive counts as low: icon level 5, red text and blinking. For example, 20
        // gives level 5, 21 gives 4 and 35 also gives 4.
        if (value >= 0 && value <= 20) {
            batteryIcon.setImageLevel(5);
            batteryText.setTextColor(Color.parseColor("#ff0000"));
            if (!blinking) {
                startBlink(0l, 1000l);
            }
            batteryLow = true;
        } else if (value > 20 && value <= 40) {
            // Each band of 20 percent maps to one level, with higher charge giving a lower level,
            // down to 1 for 81 to 100.
            showBatteryLevel(4);
        } else if (value > 40 && value <= 60) {
            showBatteryLevel(3);
        } else if (value > 60 && value <= 80) {
            showBatteryLevel(2);
        } else if (value > 80 && value <= 100) {
            showBatteryLevel(1);
        } else {
            // A value below 0 or above 100 gets the low-battery icon and starts blinking; the text
            // colour is left as it was.
            batteryIcon.setImageLevel(5);
            if (!blinking) {
                startBlink(0l, 1000l);
                batteryLow = true;
            }
        }
    }

    /**
     * Clears the low flag and forces both views visible with white text, because the blink may
     * have left them hidden. It does not stop the timer; updateGps does that.
     */
    private void showBatteryLevel(int level) {
        batteryLow = false;
        batteryIcon.setImageLevel(level);
        batteryIcon.setVisibility(View.VISIBLE);
        batteryText.setVisibility(View.VISIBLE);
        batteryText.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * More than 6 satellites clears the GPS warning, and 6 or fewer sets it and starts blinking.
     * For example, 7 shows level 4 with white text "7", while 3 shows level 3 with red text "3".
     */
    private void updateGps(int value) {
        if (value > 6) {
            // 98 is handled apart from real counts: the number is hidden and level 1 is shown.
            if (value == 98) {
                gpsText.setVisibility(View.INVISIBLE);
                gpsIcon.setImageLevel(1);
            } else if (value >= 7) {
                gpsIcon.setImageLevel(4);
                gpsText.setVisibility(View.VISIBLE);
                gpsText.setTextColor(Color.parseColor("#ffffff"));
                gpsText.setText("" + value);
            }
            gpsWarning = false;
            gpsIcon.setVisibility(View.VISIBLE);
            // Blinking stops only when neither warning is active; a low battery keeps the timer
            // running.
            if (!batteryLow && blinking) {
                stopBlink();
            }
        } else {
            // A value of 0 hides the number and shows level 2. Negative values match neither
            // branch but still set the warning.
            if (value == 0) {
                gpsText.setVisibility(View.INVISIBLE);
                gpsIcon.setImageLevel(2);
            } else if (value >= 1 && value <= 6) {
                gpsIcon.setImageLevel(3);
                gpsText.setTextColor(Color.parseColor("#ff0000"));
                gpsText.setText("" + value);
            }
            if (!blinking) {
                startBlink(0l, 1000l);
            }
            gpsWarning = true;
        }
    }

    /**
     * Runs on the looper of the thread that created the instance; the timer thread only posts
     * messages here, so every visibility change happens on that thread.
     */
    Handler blinkHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With both warnings active, all views toggle together on one phase flag so
                    // they blink in step.
                    if (batteryLow && gpsWarning) {
                        if (batteryBlinkState) {
                            batteryBlinkState = false;
                            batteryIcon.setVisibility(View.INVISIBLE);
                            gpsIcon.setVisibility(View.INVISIBLE);
                            // When gpsNumber is 0 the count text was hidden by updateGps, so it is
                            // left out of the toggle and stays hidden.
                            if (gpsNumber != 0) {
                                gpsText.setVisibility(View.INVISIBLE);
                            }
                            batteryText.setVisibility(View.INVISIBLE);
                        } else {
                            batteryBlinkState = true;
                            batteryIcon.setVisibility(View.VISIBLE);
                            gpsIcon.setVisibility(View.VISIBLE);
                            if (gpsNumber != 0) {
                                gpsText.setVisibility(View.VISIBLE);
                            }
                            batteryText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With at most one warning active, each indicator toggles on its own flag,
                        // and a view without a warning is left as it is.
                        if (gpsWarning) {
                            if (gpsBlinkState) {
                                gpsBlinkState = false;
                                gpsIcon.setVisibility(View.INVISIBLE);
                                if (gpsNumber != 0) {
                                    gpsText.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                gpsBlinkState = true;
                                gpsIcon.setVisibility(View.VISIBLE);
                                if (gpsNumber != 0) {
                                    gpsText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        if (batteryLow) {
                            if (batteryBlinkState) {
                                batteryBlinkState = false;
                                batteryIcon.setVisibility(View.INVISIBLE);
                                batteryText.setVisibility(View.INVISIBLE);
                            } else {
                                batteryBlinkState = true;
                                batteryIcon.setVisibility(View.VISIBLE);
                                batteryText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The timer and task are created lazily and kept until stopBlink. With delay 0 and period 1000
     * the first toggle comes at once and then one follows each second.
     */
    private void startBlink(long delay, long period) {
        blinking = true;
        if (timer == null) {
            timer = new Timer();
        }
        if (blinkTask == null) {
            blinkTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        Message message = new Message();
                        message.what = 1;
                        blinkHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logError(e.getMessage());
                    }

                }
            };
        }
        if (timer != null && blinkTask != null)
            timer.schedule(blinkTask, delay, period);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the timer and task are dropped and rebuilt
     * by the next startBlink. Visibility is not restored here; showBatteryLevel and updateGps make
     * the views visible again.
     */
    public void stopBlink() {
        blinking = false;

        if (timer != null) {
            timer.cancel();
            timer = null;
            blinkTask = null;
            // Removes toggles already queued so none runs after stopping.
            blinkHandler.removeMessages(1);
        }
    }
}
