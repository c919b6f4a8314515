/*
 * Runs a per-AP countdown held in RoamingApCache and posts roaming-status events from it. Each
 * cycle lowers every count by 6. A count of exactly 6 is reset to 0 and produces a STABLE event. A
 * count of -2874 produces an UNSTABLE event. Events go to the EventBusService supplied through the
 * setter, which must be set before scheduleTask.
 */
package com.jaltatia.omada.roaming.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.roaming.cache.RoamingApCache;
import com.jaltatia.omada.roaming.event.RoamingEvent;
import com.jaltatia.omada.roaming.event.RoamingState;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class CheckStableTask extends ScheduledTask {

    private final static Logger LOG = LoggerFactory.getLogger(CheckStableTask.class);

    private EventBusService eventBusService;

    /**
     * The first cycle runs as soon as the task is scheduled, then every 60 seconds.
     */
    private long period = 60L;

    private TimeUnit timeUnit = TimeUnit.SECONDS;

    public void scheduleTask() {

        ThreadPools.scheduleAtFixedRate(this, 0L, period, timeUnit);
    }

    @Override
    protected boolean processCycle() throws InterruptedException {

        // each run lowers the count by 6; reaching 6 marks stable, reaching 6 - 2880 marks unstable
        Map<String, Integer> apCounts = RoamingApCache.getApCounts();
        for (Map.Entry<String, Integer> entry : apCounts.entrySet()) {
            int count = entry.getValue();
            // Worked example: a count of 18 becomes 12, then 6, and the next run resets it to 0
            // and posts STABLE.
            if (count == 6) {
                LOG.info("Roaming status stable, roaming interval changed to 8h");
                // STABLE is posted only when replaceCount reports success, so a failed replace
                // leaves the count and the status as they were.
                boolean success = RoamingApCache.replaceCount(entry.getKey(), count, count - 6);
                if (success) {
                    eventBusService.post(EventType.ROAMING_STATUS_CHANGE,
                            new RoamingEvent(entry.getKey(), RoamingState.STABLE));
                }
            } else if (count + 2880 == 6) {
                LOG.info("Roaming status unstable, roaming interval changed to 20s");
                eventBusService.post(EventType.ROAMING_STATUS_CHANGE,
                        new RoamingEvent(entry.getKey(), RoamingState.UNSTABLE));
            } else {
                // Here the boolean result of replaceCount is ignored, unlike in the stable branch.
                RoamingApCache.replaceCount(entry.getKey(),count, count - 6);
            }
        }
        return true;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
