/*
 * Once a day, asks ApMtrService, OswMtrService and OsgMtrService to sync time for every site in
 * the repository. start() schedules this task on the shared pool, and each cycle runs
 * syncAllSites, which calls the three services in that order for each site. The three services
 * come in through setters and must be set before the first cycle, which comes a day after start().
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

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class DeviceTimeSyncTask extends ScheduledTask {
    private static final Logger logger = LoggerFactory.getLogger(DeviceTimeSyncTask.class);
    /**
     * Both values are in minutes: 1440, so the first run comes one day after start() and runs then
     * repeat every 1440 minutes.
     */
    private static final int initialDelayMinutes = 60 * 24;
    private static final int periodMinutes = 60 * 24;

    @Autowired
    private SiteRepository siteRepository;
    private ApMtrService apMtrService;
    private OswMtrService oswMtrService;
    private OsgMtrService osgMtrService;

    public void start() {
        ThreadPools.scheduleAtFixedRate(this, initialDelayMinutes, periodMinutes, TimeUnit.MINUTES);
    }

    protected boolean processCycle() {
        //获取所有SITE
        syncAllSites();
        return true;
    }

    /**
     * With no sites it only logs a warning. An exception from any service call ends the loop,
     * skipping the remaining sites that cycle.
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
}
