package com.jaltatia.omada.datatrack.datacollect.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceStatusDTO;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventDataDTO;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Periodic collector that samples device status and queues it on the outer task's upload handler.
 */
@KeepClassNameAndSetter
 class CollectDataTask$CollectDeviceStatusDataTask extends ScheduledTask {
    final CollectDataTask collectDataTask;

    private long initDelay;
    private long delay;
    private TimeUnit timeUnit;
    private volatile Future future;

    public void start() {
        // initDelay, delay and timeUnit are read only here, so their setters must be called before
        // start.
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
    protected boolean processCycle() {
        CollectDataTask.logger.debug("getDeviceStatusData Task.");
        DeviceStatusDTO deviceStatus = collectDataTask.dataCollectService.collectDeviceStatus();

        EventDataDTO eventDataDTO = new EventDataDTO();
        eventDataDTO.setEid("getDeviceStatusData");
        eventDataDTO.setCt(System.currentTimeMillis());
        eventDataDTO.setEp(deviceStatus);
        // Only queues the event through addEvent. Sending is left to the handler.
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

     CollectDataTask$CollectDeviceStatusDataTask(CollectDataTask collectDataTask) {
        super();
        this.collectDataTask = collectDataTask;
    }
}
