/*
 * Periodically asks the roaming monitor service to remove expired clients, using a fixed-rate
 * thread-pool schedule that scheduleTask starts. The service arrives only through its setter and
 * is used without a null check, so it must be set before the first run, 60 seconds after
 * scheduling.
 */
package com.jaltatia.omada.roaming.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.roaming.RoamingMtrService;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class RoamingTask extends ScheduledTask {

    private final static Logger LOG = LoggerFactory.getLogger(RoamingTask.class);

    /**
     * These timing values are read only when scheduleTask runs, so changing them afterwards does
     * not alter a schedule already started.
     */
    private long initialDelay = 60L;

    private long period = 30L;

    private TimeUnit timeUnit = TimeUnit.SECONDS;

    private RoamingMtrService roamingMtrService;

    public void scheduleTask(){

        // The first sync runs 60 seconds after scheduling, then every 30 seconds.
        ThreadPools.scheduleAtFixedRate(this, initialDelay, period, timeUnit);
    }

    @Override
    protected boolean processCycle() {
        LOG.debug("Start roaming task.");
        // All roaming work is done by removeExpiredClients. This task only sets when it runs.
        roamingMtrService.removeExpiredClients();
        LOG.debug("Finish roaming task.");

        return true;
    }

    public void setRoamingMtrService(RoamingMtrService roamingMtrService) {
        this.roamingMtrService = roamingMtrService;
    }
}
