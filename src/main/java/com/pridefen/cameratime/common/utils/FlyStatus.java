/*
 * Caches the latest flight readings taken from EventBus events and answers safety and battery
 * checks from them. The one instance registers itself on the default EventBus when the class is
 * initialised. onEventMainThread then copies fields from event 35 (flight controller data) and
 * event 107 (warning state) on the main thread. The query methods only read these cached fields,
 * so their answers change only when the next matching event arrives.
 */
package com.pridefen.cameratime.common.utils;

import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.engine.WarningManager;
import com.pridefen.cameratime.gcs.ui.bean.FlyControllerEntity;
import com.pridefen.cameratime.gcs.ui.bean.ZOWarningMdel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlyStatus {

    private static final FlyStatus instance = new FlyStatus();
    private int gpsNumber;
    private int flyMode;
    private int batteryPercentage;
    private byte flyState;
    private byte backState;


    /**
     * The instance is created eagerly by the static field, so registration happens the first time
     * the class is used, and it is never unregistered.
     */
    private FlyStatus() {
        EventBus.getDefault().register(this);
    }

    public static FlyStatus getInstance() {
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
            // 飞控数据
            case 35:
                // data is cast without a check, so an event with code 35 must carry a
                // FlyControllerEntity.
                FlyControllerEntity entity = (FlyControllerEntity) data;
                batteryPercentage = entity.batteryPercentage;
                gpsNumber = entity.gpsNumber;
                flyMode = entity.currentFlyMode;
                break;
            // 警告状态
            case 107:
                ZOWarningMdel warning = (ZOWarningMdel) data;
                backState = warning.backState;
                flyState = warning.flyState;
                break;
        }
    }


    /**
     * 卫星数不足或飞行状态异常时返回true
     *
     * @return
     */
    public boolean isGpsUnsafe() {
        // Any one condition makes this true. Before the first events every field is 0, so
        // gpsNumber 0 <= 6 and flyState 0 != 4 both report unsafe. gpsNumber 98 is unsafe even
        // though it is above 6. Because || short-circuits, hasCriticalWarning is called only when
        // all the cached checks pass.
        return gpsNumber <= 6 || gpsNumber == 98 || flyMode == 16 || flyState != 4 || backState == 2 || WarningManager.getInstance().hasCriticalWarning();
    }

    /**
     * Before any event 35 batteryPercentage is 0, so all three battery checks report true. The
     * thresholds are strict, so a value of exactly 20 is not below 20.
     */
    public boolean isBatteryBelow20() {
        return batteryPercentage < 20;
    }

    public boolean isBatteryBelow40() {
        return batteryPercentage < 40;
    }

    public boolean isBatteryBelow50() {
        return batteryPercentage < 50;
    }

}
