/*
 * Detects jumps in the system wall clock by comparing how far System.currentTimeMillis moved
 * against how far JVM uptime moved between checks, which run every 30000 ms. When the two disagree
 * by more than driftToleranceMs, it pushes time to every site and posts a TIME_SYNC event. Syncs
 * are limited to one per 300000 ms of uptime; a jump seen inside that window sets syncPending and
 * is handled on a later check. processCycle updates all state while holding lock.
 */
package com.jaltatia.omada.device.monitor.time.task;

import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.device.OsgMtrService;
import com.jaltatia.omada.device.monitor.device.OswMtrService;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventChannel;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class SystemTimeCheckTask extends ScheduledTask {
    private static final Logger logger = LoggerFactory.getLogger(SystemTimeCheckTask.class);

    private static final long syncCooldownMs = 300000L;
    private static final int syncTimeoutMs = 120000;
    private static final int checkIntervalMs = 30000;
    /**
     * 210000 ms: 300000 − 120000 + 30000.
     */
    private static final long driftToleranceMs = syncCooldownMs - syncTimeoutMs + checkIntervalMs;

    private final Object lock = new Object();

    private final RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
    /**
     * previousSysTime is the expected wall-clock time at previousJvmTime, with 0 meaning not yet
     * initialised. lastTimeSyncJvmTime is the uptime of the last sync, with 0 meaning none yet.
     */
    private long previousJvmTime = 0L;
    private long previousSysTime = 0L;
    private long lastTimeSyncJvmTime = 0L;
    private boolean syncPending = false;

    @Autowired
    private SiteRepository siteRepository;
    private ApMtrService apMtrService;
    private OswMtrService oswMtrService;
    private OsgMtrService osgMtrService;
    private EventBusService eventBusService;

    public void start() {
        ThreadPools.scheduleAtFixedRate(this, 0, checkIntervalMs, TimeUnit.MILLISECONDS);
    }

    /**
     * run delegates straight to processCycle and drops its result.
     */
    @Override
    public void run() {
        processCycle();
    }

    protected boolean processCycle() {
        synchronized (lock) {
            // The first check only records the baseline, so no jump can be detected until the
            // second check 30000 ms later.
            if (previousSysTime == 0) {
                previousSysTime = System.currentTimeMillis();
                previousJvmTime = runtimeMXBean.getUptime();
                logger.debug("First check system time, set values. {}", this);
                return true;
            }

            long currentSysTime = System.currentTimeMillis();
            long currentJvmTime = runtimeMXBean.getUptime();
            logger.debug("Checking system time. {} currentJvmTime: [{}]; currentSysTime: [{}]; ", this, currentJvmTime, new Date(currentSysTime));
            boolean needUpdatePreviousTime = false;
            try {
                // A deferred sync runs once the cooldown since the last sync has passed, and this
                // branch skips the drift comparison either way, so further jumps while pending are
                // absorbed into the same sync.
                if (syncPending) {
                    logger.debug("Need to handle previous time sync.");
                    if (currentJvmTime - lastTimeSyncJvmTime > syncCooldownMs) {
                        syncAllSites();
                        needUpdatePreviousTime = true;
                        syncPending = false;
                        lastTimeSyncJvmTime = currentJvmTime;
                    } else {
                        logger.debug("Time sync need to wait next task execution.");
                    }
                    return true;
                }

                long sysDelta = Math.abs(previousSysTime - currentSysTime);
                long jvmDelta = Math.abs(previousJvmTime - currentJvmTime);
                logger.debug("sysDelta:[{}]; jvmDelta:[{}]", sysDelta, jvmDelta);

                // Example: if the clock is set forward 10 minutes between checks, sysDelta is
                // about 630000 and jvmDelta about 30000. Their difference of 600000 exceeds
                // 210000, so a sync is needed.
                if (Math.abs(sysDelta - jvmDelta) <= driftToleranceMs) {
                    logger.debug("Time is not changed, no need to handle time sync.");
                    return true;
                }

                // With no earlier sync, the first detected jump syncs at once; otherwise a sync
                // within 300000 ms of uptime of the last one is deferred.
                if (lastTimeSyncJvmTime == 0 || (currentJvmTime - lastTimeSyncJvmTime) > syncCooldownMs) {
                    syncAllSites();
                    needUpdatePreviousTime = true;
                    syncPending = false;
                    lastTimeSyncJvmTime = currentJvmTime;
                } else {
                    logger.debug("Need time sync, wait next task execution.");
                    syncPending = true;
                }

                return true;
            } finally {
                if (needUpdatePreviousTime) {
                    previousSysTime = currentSysTime;
                    previousJvmTime = currentJvmTime;
                } else {
                    previousSysTime += (currentJvmTime - previousJvmTime);
                    previousJvmTime = currentJvmTime;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "previousJvmTime: [" + previousJvmTime + "]; " + "previousSysTime: [" + new Date(previousSysTime) + "]; " + "lastTimeSyncJvmTime: [" + lastTimeSyncJvmTime + "]; ";
    }

    /**
     * Calls the three services for each site, then posts TIME_SYNC with an empty payload object.
     * With no sites it only warns and posts nothing.
     */
    private void syncAllSites() {
        List<SiteDO> sites = siteRepository.findAll();
        if (CollectionUtils.isEmpty(sites)) {
            logger.warn("Cannot find any site.");
            return;
        }
        for (SiteDO site : sites) {
            apMtrService.syncSiteTime(site);
            oswMtrService.syncSiteTime(site);
            osgMtrService.syncSiteTime(site);
        }
        eventBusService.post(EventChannel.TIME_SYNC, new Object());
    }

    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }

    public void setOswMtrService(OswMtrService oswMtrService) {
        this.oswMtrService = oswMtrService;
    }

    public void setOsgMtrService(OsgMtrService osgMtrService) {
        this.osgMtrService = osgMtrService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    /**
     * Exposes the monitor processCycle holds, so code synchronizing on it cannot interleave with a
     * check.
     */
    public Object getLock() {
        return lock;
    }

    public RuntimeMXBean getRuntimeMXBean() {
        return runtimeMXBean;
    }

    public long getPreviousJvmTime() {
        return previousJvmTime;
    }

    public long getPreviousSysTime() {
        return previousSysTime;
    }

    public long getLastTimeSyncJvmTime() {
        return lastTimeSyncJvmTime;
    }

    public boolean isSyncPending() {
        return syncPending;
    }

    public SiteRepository getSiteRepository() {
        return siteRepository;
    }

    public ApMtrService getApMtrService() {
        return apMtrService;
    }

    public OswMtrService getOswMtrService() {
        return oswMtrService;
    }

    public OsgMtrService getOsgMtrService() {
        return osgMtrService;
    }

    public EventBusService getEventBusService() {
        return eventBusService;
    }
}
