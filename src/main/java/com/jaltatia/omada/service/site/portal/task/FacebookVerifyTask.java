/*
 * Runs a repeating job that expires Facebook-based authentication records through FacebookService,
 * then clears expired entries from FacebookSettingCache. start hands the task to ThreadPools using
 * initDelay, delay and timeUnit, so the setters must be called before it.
 */
package com.jaltatia.omada.service.site.portal.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.client.cache.FacebookSettingCache;
import com.jaltatia.omada.service.auth.FacebookService;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class FacebookVerifyTask extends ScheduledTask {
    private static final Logger logger = LoggerFactory.getLogger(FacebookVerifyTask.class);

    /**
     * Both delays default to 5, but timeUnit has no default, so setTimeUnit is needed before
     * start.
     */
    private long initDelay = 5;
    private long delay = 5;
    private TimeUnit timeUnit;

    private FacebookService facebookService;

    /**
     * Only the scheduling happens here; the work itself runs in processCycle on each run.
     */
    public void start() {
        logger.debug("Starting facebook-scheduler...");

        ThreadPools.scheduleWithFixedDelay(this, initDelay, delay, timeUnit);

        logger.debug("Started facebook-scheduler.");
    }

    protected boolean processCycle() {
        // Errors are logged and the run still returns true. If expireFacebookAuthRecords throws,
        // FacebookSettingCache.clearExpired is skipped for that run.
        try {
            logger.debug("Handling all facebook authRecord...");
            facebookService.expireFacebookAuthRecords();
            logger.debug("Handling all facebook auth cache...");
            FacebookSettingCache.clearExpired();
            logger.debug("Finished handle facebook auth data.");
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
        return true;
    }

    /**
     * Must be set before the first run. processCycle calls it without a null check, and the
     * resulting exception would only be logged.
     */
    public void setFacebookService(FacebookService facebookService) {
        this.facebookService = facebookService;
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
}
