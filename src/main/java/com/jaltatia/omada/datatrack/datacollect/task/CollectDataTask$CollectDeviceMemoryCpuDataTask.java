package com.jaltatia.omada.datatrack.datacollect.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceSystemStatusDTO;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventDataDTO;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Periodic collector that samples device system status and queues it as a getMemoryCpuData event
 * on the outer task's upload handler.
 */
@KeepClassNameAndSetter
 class CollectDataTask$CollectDeviceMemoryCpuDataTask extends ScheduledTask {
    final CollectDataTask collectDataTask;

    private long initDelay;
    private long delay;
    private TimeUnit timeUnit;
    /**
     * Volatile so a stop on one thread sees the future written by start on another.
     */
    private volatile Future future;

    public void start() {
        future = ThreadPools.scheduleWithFixedDelay(this, initDelay, delay, timeUnit);
    }

    public void stop() {
        if (future != null) {
            // Passing true interrupts a run in progress. Clearing the field makes a repeated stop
            // a no-op.
            future.cancel(true);
            future = null;
        }
    }

    @Override
    protected boolean processCycle() throws InterruptedException {
        CollectDataTask.logger.debug("getMemoryCpuData Task.");
        DeviceSystemStatusDTO deviceSystemStatusDTO = collectDataTask.dataCollectService.collectDeviceSystemStatus();

        EventDataDTO eventDataDTO = new EventDataDTO();
        eventDataDTO.setEid("getMemoryCpuData");
        // Ct is stamped after the collect call returns, in wall-clock milliseconds.
        eventDataDTO.setCt(System.currentTimeMillis());
        eventDataDTO.setEp(deviceSystemStatusDTO);
        collectDataTask.uploadDataHandler.addEvent(eventDataDTO);

        return true;
    }

    public void setInitDelay(long initDelay) {
        this.initDelay = initDelay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

     /**
      * The outer task supplies dataCollectService and uploadDataHandler when execute runs. If
      * either is unset at that point, execute fails with a NullPointerException.
      */
     CollectDataTask$CollectDeviceMemoryCpuDataTask(CollectDataTask collectDataTask) {
        super();
        this.collectDataTask = collectDataTask;
    }
}
