/*
 * Runs DeviceTimeoutTask on its own single-thread scheduler every CHECK_PERIOD seconds, starting
 * immediately.
 */
package com.jaltatia.omada.device.net.context;

import com.jaltatia.omada.common.concurrent.ThreadPools;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DeviceTimeoutScheduler {

    /**
     * 设备有效探测时间检测间隔，单位秒
     */
    private static final int CHECK_PERIOD = 10;

    /**
     * Each call builds a new scheduler and keeps no reference to it, so nothing here can stop the
     * loop later.
     */
    public static void start() {
        ScheduledExecutorService deviceTimeoutScheduler = ThreadPools.newSingleThreadScheduler("device-timeout-service");
        deviceTimeoutScheduler.scheduleAtFixedRate(new DeviceTimeoutTask(), 0, CHECK_PERIOD, TimeUnit.SECONDS);
    }

}
