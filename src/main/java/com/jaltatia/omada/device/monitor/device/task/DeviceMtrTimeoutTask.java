/*
 * Starts the periodic device timeout scan. scheduleTimeoutTask creates a dedicated single-thread
 * scheduler and runs a DeviceTimeoutChecker bound to this instance, and the checker reaches the
 * two injected services through it. Both setters must run before a device first times out, because
 * the checker dereferences these services only at that point.
 */
package com.jaltatia.omada.device.monitor.device.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.DeviceTimeoutConstant;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.mesh.MeshSetMtrService;
import com.jaltatia.omada.manager.event.EventBusService;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时检查设备超时状态，处理设备
 */
@KeepClassNameAndSetter
public class DeviceMtrTimeoutTask {

    /**
     * Shared with DeviceTimeoutChecker, which logs through this logger rather than its own.
     */
    static final Logger logger = LoggerFactory.getLogger(DeviceMtrTimeoutTask.class);

    /**
     * 定时任务执行的初始延迟时间，默认 30 秒
     */
    private static final int startDelaySeconds = 30;

    /**
     * 定时任务执行间隔时间，默认 20 秒
     */
    private static final int periodSeconds = 20;

    /**
     * 设备重启超时时间，默认 5 分钟
     */
    private static final int rebootTimeoutMillis = 5 * 60 * 1000;

    /**
     * 设备升级超时时间
     */
    public static final int upgradeTimeoutMillis = DeviceTimeoutConstant.UPGRADE_TIMEOUT;

    EventBusService eventBusService;

    MeshSetMtrService meshSetMtrService;

    public void scheduleTimeoutTask() {
        ScheduledExecutorService executor =
                ThreadPools.newSingleThreadScheduler("device-monitor-timeout-task");

        // With a fixed delay, each scan starts 20 seconds after the previous one finishes, so
        // scans never overlap; the first runs 30 seconds after scheduling.
        executor.scheduleWithFixedDelay(
                new DeviceTimeoutChecker(this),
                startDelaySeconds, periodSeconds,
                TimeUnit.SECONDS);
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setMeshSetMtrService(MeshSetMtrService meshSetMtrService) {
        this.meshSetMtrService = meshSetMtrService;
    }

}
