package com.jaltatia.omada.datatrack.datacollect.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceClientNumDTO;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventDataDTO;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Periodic collector that samples the device client count and queues it on the outer task's upload
 * handler. Nothing is sent from here.
 */
@KeepClassNameAndSetter
class CollectDataTask$CollectClientNumDataTask extends ScheduledTask {
    final CollectDataTask collectDataTask;

    private long initDelay;
    private long delay;
    private TimeUnit timeUnit;
    private volatile Future future;

    public void start() {
        // Only the latest future is kept, so stop cancels just the schedule from the last start.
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
        CollectDataTask.logger.debug("getClientNumData Task.");
        // The result goes into the event as it is, with no null check.
        DeviceClientNumDTO deviceClientNumDTO = collectDataTask.dataCollectService.collectDeviceClientNum();

        EventDataDTO eventDataDTO = new EventDataDTO();
        eventDataDTO.setEid("getClientNumData");
        eventDataDTO.setCt(System.currentTimeMillis());
        eventDataDTO.setEp(deviceClientNumDTO);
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

    CollectDataTask$CollectClientNumDataTask(CollectDataTask collectDataTask) {
        super();
        this.collectDataTask = collectDataTask;
    }
}
