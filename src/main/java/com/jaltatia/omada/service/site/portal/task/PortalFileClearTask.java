/*
 * Periodic cleanup that, once start hands it to the shared fixed-delay scheduler, runs three
 * cleanup services in a fixed order on every cycle. The schedule settings and all three services
 * arrive only through setters, so they must be set before start. Each cycle uses the same
 * services, and no state is carried between runs.
 */
package com.jaltatia.omada.service.site.portal.task;

import com.jaltatia.omada.backup.overdue.cache.TempMapPictureClearService;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.service.site.portal.PortalPageService;
import com.jaltatia.omada.service.site.portal.PortalPictureService;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clears portal pictures, then portal pages, then temporary map pictures, on an injected schedule.
 */
@KeepClassNameAndSetter
public class PortalFileClearTask extends ScheduledTask {
    private static final Logger logger = LoggerFactory.getLogger(PortalFileClearTask.class);
    /**
     * initDelay and delay are 0 until their setters are called.
     */
    private int initDelay;
    private int delay;
    /**
     * timeUnit has no default, unlike the two delays, and is read only when start runs.
     */
    private TimeUnit timeUnit;
    private PortalPictureService portalPictureService;
    private PortalPageService portalPageService;
    private TempMapPictureClearService tempMapPictureClearService;

    /**
     * The values are read once here, so setters called after start do not change the running
     * schedule.
     */
    public void start() {
        ThreadPools.scheduleWithFixedDelay(this, initDelay, delay, timeUnit);
    }

    /**
     * There is no exception handling here. A failure in one step skips the later steps for that
     * run.
     */
    protected boolean processCycle() {
        // The results of the clear calls are not checked, and the run returns true whenever all
        // three steps finish.
        portalPictureService.clearPictures();
        logger.debug("Finished to clear portal pictures.");
        portalPageService.clearPages();
        logger.debug("Finished to clear portal pages.");
        // If its setter was never called, this step fails only after pictures and pages were
        // already cleared.
        tempMapPictureClearService.clearTempMapPictures();
        logger.debug("Finished to clear tem map pictures.");
        return true;
    }

    public void setPortalPictureService(PortalPictureService portalPictureService) {
        this.portalPictureService = portalPictureService;
    }

    public void setPortalPageService(PortalPageService portalPageService) {
        this.portalPageService = portalPageService;
    }

    public void setInitDelay(int initDelay) {
        this.initDelay = initDelay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    public void setTempMapPictureClearService(TempMapPictureClearService tempMapPictureClearService) {
        this.tempMapPictureClearService = tempMapPictureClearService;
    }
}
